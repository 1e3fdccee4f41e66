/*
 * Runs a five-question yes/no assessment screen, keeps each answer in an int field, and saves the
 * answers to the visit record before moving on to CheckMother. Each pair of ok/no buttons sets its
 * field to 1 or 0, swaps the two button backgrounds to show the choice, and calls checkNext, which
 * reveals the hidden next button only after all five fields have left -1. Tapping next calls
 * nextFirstDelivery and then nextPage, which decodes the JSON record in jsonObjectPNC, copies in
 * the answered fields, updates the database when anything was set, and re-encodes the record
 * before navigating.
 */
package com.soldeno.pnc;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PNC_DB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;

public class AssessMother extends BasicActivity{
	
	/**
	 * Each answer field uses -1 for unanswered, 1 for ok and 0 for no; nextPage writes only fields
	 * that are not -1, so an unanswered question leaves the stored value untouched.
	 */
	private int AMpallor = -1;
	
	

	private int AMuterineRetraction = -1;

	private int AMvulvaProblem = -1;

	private int AMOedema = -1;

	private int AMredBreast = -1;
	
	Button ok1;
	Button no1;
	Button ok2;
	Button no2;
	Button ok3;
	Button no3;
	Button ok4;
	Button no4;
	Button ok5;
	Button no5;
	ImageButton next;
	LinearLayout ll;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.pnc_assess_mother);
		setLayout(this,R.string.assess_the_mother_title, -1,
				Constants.MEDICAL_HISTORY,Constants.assessMotherRecord,R.raw.place_of_birth);
		
		ok1 =(Button)this.findViewById(R.id.ok1);
		no1 =(Button)this.findViewById(R.id.no1);
		ok2 =(Button)this.findViewById(R.id.ok2);
		no2 =(Button)this.findViewById(R.id.no2);
		ok3 =(Button)this.findViewById(R.id.ok3);
		no3 =(Button)this.findViewById(R.id.no3);
		ok4 =(Button)this.findViewById(R.id.ok4);
		no4 =(Button)this.findViewById(R.id.no4);
		ok5 =(Button)this.findViewById(R.id.ok5);
		no5 =(Button)this.findViewById(R.id.no5);
		next	= (ImageButton)this.findViewById(R.id.next);
		// Stays hidden until checkNext sees all five answers; no handler sets a field back to -1,
		// so once shown the button stays visible for the life of the activity.
		next.setVisibility(View.INVISIBLE);
		ll=(LinearLayout)this.findViewById(R.id.ll1);
		addListenerOnButton();
    }
    
    public void addListenerOnButton() {
		ok1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing ok here also brings up the referral prompt, as ok does on questions
				// three to five.
				AMpallor=1;
				ok1.setBackgroundResource(R.drawable.ok_sel);
				no1.setBackgroundResource(R.drawable.no);
				checkNext();
				UtilityFunctions.referToHospital(AssessMother.this);
			}
		});
		no1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AMpallor=0;
 				ok1.setBackgroundResource(R.drawable.ok);
 				no1.setBackgroundResource(R.drawable.no_sel);
 				checkNext();
			}
		});
		ok2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AMuterineRetraction=1;
				ok2.setBackgroundResource(R.drawable.ok_sel);
				no2.setBackgroundResource(R.drawable.no);
				checkNext();
			}
		});
		no2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AMuterineRetraction=0;
				ok2.setBackgroundResource(R.drawable.ok);
				no2.setBackgroundResource(R.drawable.no_sel);
				checkNext();
				// On this question the referral prompt follows the no answer (0), the reverse of
				// the other four questions.
				UtilityFunctions.referToHospital(AssessMother.this);
			}
		});
		ok3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AMvulvaProblem=1;
				ok3.setBackgroundResource(R.drawable.ok_sel);
 				no3.setBackgroundResource(R.drawable.no);
 				checkNext();
 				UtilityFunctions.referToHospital(AssessMother.this);
			}
		});
		no3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AMvulvaProblem=0;
 				ok3.setBackgroundResource(R.drawable.ok);
 				no3.setBackgroundResource(R.drawable.no_sel);
 				checkNext();
			}
		});
		ok4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AMOedema=1;
				ok4.setBackgroundResource(R.drawable.ok_sel);
 				no4.setBackgroundResource(R.drawable.no);
 				checkNext();
 				UtilityFunctions.referToHospital(AssessMother.this);
			}
		});
		no4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AMOedema=0;
 				ok4.setBackgroundResource(R.drawable.ok);
 				no4.setBackgroundResource(R.drawable.no_sel);
 				checkNext();
			}
		});
		ok5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AMredBreast=1;
				ok5.setBackgroundResource(R.drawable.ok_sel);
 				no5.setBackgroundResource(R.drawable.no);
 				checkNext();
 				UtilityFunctions.referToHospital(AssessMother.this);
			}
		});
		no5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AMredBreast=0;
 				ok5.setBackgroundResource(R.drawable.ok);
 				no5.setBackgroundResource(R.drawable.no_sel);
 				checkNext();
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// nextFirstDelivery is given the next button and runs before nextPage saves the
				// answers and navigates.
				nextFirstDelivery(next);
				nextPage();
			}
		});
    }
    
    private void checkNext(){
    	// Show the next button once every question has been answered
    	if ( AMpallor!=-1 && AMuterineRetraction!=-1 && AMvulvaProblem!=-1 && AMOedema!=-1 && AMredBreast!=-1 ){
    		// Example: with questions one to four answered the check still fails on AMredBreast ==
    		// -1; tapping either button of question five makes it pass and the button appears.
    		next.setVisibility(View.VISIBLE);
    	}
    }

	/**
	 * Passing the Control to CheckMother.class
	 */
	public void nextPage() {
		Gson gson = new Gson();
    	// The record is rebuilt from the JSON string on each call rather than kept as a live
    	// object, so edits made here persist only through the database update and the re-encoding
    	// below.
    	currentPNC = gson.fromJson(jsonObjectPNC, PNC_DB.class);
    	boolean change = false;
		if( this.AMpallor != -1){
			currentPNC.setAMpallor(this.AMpallor);
			change = true;
		}
		if( this.AMuterineRetraction != -1){
			currentPNC.setAMuterineRetraction(this.AMuterineRetraction);
			change = true;
		}
		if( this.AMvulvaProblem != -1){
			currentPNC.setAMvulvaProblem(this.AMvulvaProblem);
			change = true;
		}
		if( this.AMOedema != -1){
			currentPNC.setAMOedema(this.AMOedema);
			change = true;
		}
		if( this.AMredBreast != -1){
			currentPNC.setAMredBreast(this.AMredBreast);
			change = true;
		}
		// The recording path is built from Constants.assessMotherRecord and this visit's
		// identifier, the same record key given to setLayout in onCreate; it is stored only if
		// that file exists.
		String pathAssessMother = UtilityFunctions.getFilePathByFileName(getBaseContext(), Constants.assessMotherRecord, 0, 0, this.identifier);
		File fileAssessMother = new File(pathAssessMother);
		if(fileAssessMother.exists()){
			currentPNC.setAMrecord(pathAssessMother);
			change = true;
		}
		// The database is written only when at least one answer or the recording was found, so an
		// unchanged record is not updated.
		if(change){
			DBHelper pncAdl = DBHelper.getInstance(getBaseContext());
			PLog.d(getBaseContext(),"UtilityFunctions - Update delivery ..");
			pncAdl.updatePNC(currentPNC);
		}
		// Re-encoding before nextPNC keeps jsonObjectPNC in step with what was just saved at the
		// moment of navigation.
		jsonObjectPNC = gson.toJson(currentPNC);
		nextPNC(this.getBaseContext(), CheckMother.class);

    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home (up) button leaves the assessment for CloseVisit; any other item falls through
		// to the superclass.
		if (id == android.R.id.home) {
			nextPNC(this.getBaseContext(),CloseVisit.class);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
