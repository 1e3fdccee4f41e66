/*
 * Collects a single tetanus answer from three buttons, stored as 1 for ok, 0 for no and 2 for
 * maybe, and writes it to the patient record when the page is left. onCreate hides next, prefills
 * the answer from the stored patient when caso is 3, then wires the listeners, and next appears
 * only once an answer exists. The next handler compares the answer with the value loaded at start,
 * so an unchanged answer is not written. It then passes the record and a change flag to
 * saveDataOfPage and hands the record to nextSecond with TubercolosisActivity.
 */
package com.soldeno.medical_history;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

public class TetanusActivity extends BasicActivity{
	EditText editText1;
	Button maybe, ok, no;
	ImageButton next;
	LinearLayout linearLayout1;
	long  sequentialId = -1;
	/**
	 * -1 means no answer yet; previousTetanus keeps the loaded value so the save step can tell
	 * whether the user changed it.
	 */
	private int tetanus = -1;
	private int previousTetanus = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_history_tetanus);
		setLayout(this, R.string.tetanus, -1,Constants.MEDICAL_HISTORY, Constants. tetanusRecord,R.raw.tetanus);

		
		next = (ImageButton) findViewById(R.id.next);
		maybe = (Button) findViewById(R.id.maybe);
		ok = (Button) findViewById(R.id.ok);
		no = (Button) findViewById(R.id.no);
		next.setVisibility(View.INVISIBLE);
		// case 3: an existing patient is being reviewed
		if(caso.intValue() == 3){
			loadPatient(patient);
		}
		
		addListenerOnButton();
		
	}
	
	/**
	 * Only stored values 1 and 0 are restored as a selection. Any other value, including 2 and -1,
	 * leaves all three buttons unselected, tetanus at -1 and next hidden, so the user must answer
	 * again.
	 */
	public void loadPatient(PatientDB p) {
		previousTetanus=p.getTetanus();
		if (previousTetanus == 1) {
			next.setVisibility(View.VISIBLE);
			tetanus = 1;
			ok.setBackgroundResource(R.drawable.ok_sel);
			no.setBackgroundResource(R.drawable.no);
			maybe.setBackgroundResource(R.drawable.maybe);

		} 
		else if (previousTetanus == 0) {
			next.setVisibility(View.VISIBLE);
			tetanus = 0;
			ok.setBackgroundResource(R.drawable.ok);
			no.setBackgroundResource(R.drawable.no_sel);
			maybe.setBackgroundResource(R.drawable.maybe);

		} 
		else {
			ok.setBackgroundResource(R.drawable.ok);
			no.setBackgroundResource(R.drawable.no);
			maybe.setBackgroundResource(R.drawable.maybe);
		}
		
		
	}

	public void addListenerOnButton() {

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok.setBackgroundResource(R.drawable.ok_sel);
				no.setBackgroundResource(R.drawable.no);
				maybe.setBackgroundResource(R.drawable.maybe);
				tetanus = 1;
				next.setVisibility(View.VISIBLE);				
			}
		});
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ok.setBackgroundResource(R.drawable.ok);
				no.setBackgroundResource(R.drawable.no_sel);
				maybe.setBackgroundResource(R.drawable.maybe);
				tetanus = 0;
				next.setVisibility(View.VISIBLE);
				// Both no and maybe show the referral dialog on every tap, after the selection has
				// already been recorded.
				DialogOneButton dd=new DialogOneButton(TetanusActivity.this, TetanusActivity.this.getResources().getString(R.string.referhospital),Constants.MEDICAL_HISTORY);
				dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dd.show();
			}
		});
		maybe.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ok.setBackgroundResource(R.drawable.ok);
				no.setBackgroundResource(R.drawable.no);
				maybe.setBackgroundResource(R.drawable.maybeactive);					
				tetanus = 2;
				next.setVisibility(View.VISIBLE);
				DialogOneButton dd=new DialogOneButton(TetanusActivity.this,TetanusActivity.this.getResources().getString(R.string.referhospital) ,Constants.MEDICAL_HISTORY);
				dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dd.show();
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				PatientDB p = nextFirst(Constants.MEDICAL_HISTORY,next);
				boolean modifica=false;
				Log.d("DEBUG", "valore tetano: "+tetanus);
				// Example: a loaded value of 1 with the user tapping ok again gives tetanus 1,
				// equal to previousTetanus, so nothing is set and modifica stays false.
				if(tetanus!=-1 && tetanus!=previousTetanus){
					p.setTetanus(tetanus);
					modifica=true;
				}
				// The end date is checked on the loaded patient but written onto p, and only when
				// it is null or empty, so an existing end date is kept.
				if(patient.getMedicalHistoryEndDate()== null || patient.getMedicalHistoryEndDate().equals("")){
					p.setMedicalHistoryEndDate(UtilityFunctions.getDateOfTodayString());
				}
				saveDataOfPage(getApplicationContext(), p, Constants.tetanusPage, Constants.tetanusRecord,modifica);  		
				nextSecond(TubercolosisActivity.class,p);			
			}			
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
	    switch (item.getItemId()) {
        // The home button goes to the shared case-handling method, and every other item falls back
        // to the default handling.
        case android.R.id.home:
       	 return this.onOptionsItemSelectedPickInfoCase(item,this);
        default:
       	 return super.onOptionsItemSelected(item);
	    }
	}
}
