/*
 * Gathers three tuberculosis answers: tb from ok and no, anti-TB drugs from ok1, no1 and maybe1,
 * and treatment from ok2, no2 and maybe2. Each is stored as 1, 0 or 2, with -1 for unanswered.
 * Answering tb yes reveals the ll0 section and answering anti-TB drugs yes reveals the ll section.
 * Next stays hidden until tb and anti-TB drugs are both answered, except that answering tb no
 * shows it at once. When caso is 3, loadPatient restores stored answers before the listeners are
 * wired; on next, each answer that differs from its loaded value is written, the change flag goes
 * to saveDataOfPage, and the record is handed on toward MalarialDrugsInsecticide.
 */
package com.soldeno.medical_history;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class TubercolosisActivity extends BasicActivity {

	ImageButton next;
	Button ok, no, ok1, ok2, no1, no2, maybe1,maybe2;
	LinearLayout tbLayout, antiTbDrugsLayout;
	/**
	 * Each answer has a previous value loaded from the patient, and the save step writes a field
	 * only when the current value is set and differs from it.
	 */
	private int antiTbDrugs = -1, previousAntiTbDrugs = -1;
	private int treatment = -1, previousTreatment =-1;
	private int tb = -1;
	private int previousTb = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_history_tubercolosis);
		setLayout(this, R.string.tuberculosis,R.drawable.tb_header,Constants.MEDICAL_HISTORY, Constants. tubercolosisRecord,R.raw.tuberculosis);
		
		next = (ImageButton) findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);
		ok = (Button) findViewById(R.id.ok);
		no = (Button) findViewById(R.id.no);
		ok2 = (Button) findViewById(R.id.ok2);
		no2 = (Button) findViewById(R.id.no2);
		ok1 = (Button) findViewById(R.id.ok1);
		no1 = (Button) findViewById(R.id.no1);
		maybe1 = (Button) findViewById(R.id.maybe1);
		maybe2 = (Button) findViewById(R.id.maybe2);
		tbLayout = (LinearLayout) findViewById(R.id.ll0);
		tbLayout.setVisibility(View.INVISIBLE);
		antiTbDrugsLayout = (LinearLayout) findViewById(R.id.ll);
		antiTbDrugsLayout.setVisibility(View.INVISIBLE);
		// case 3: an existing patient is being reviewed
		if(caso.intValue() == 3){
			loadPatient(patient);
		}
		addListenerOnButton();
		
	}
	
	/**
	 * Restores the answers in the order anti-TB drugs, tb, treatment. The order matters because a
	 * stored tb of 0 hides the ll section again even if anti-TB drugs was restored as 1. A stored
	 * tb other than 0 or 1 is copied into tb without changing any button or showing ll0.
	 */
	public void loadPatient(PatientDB p) {

		previousAntiTbDrugs=p.getAntiTbDrugs();
		previousTreatment=p.getTbTreatment();
		previousTb=p.getTb();
		Log.d("PANDA-DEBUG",previousAntiTbDrugs+", "+previousTreatment+", "+previousTb);
		if (previousAntiTbDrugs!= -1) {
			antiTbDrugs=previousAntiTbDrugs;
			if (previousAntiTbDrugs == 0) {
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no_sel);
				maybe1.setBackgroundResource(R.drawable.maybe);
				antiTbDrugsLayout.setVisibility(View.INVISIBLE);
			} else if (previousAntiTbDrugs == 1) {
				ok1.setBackgroundResource(R.drawable.ok_sel);
				no1.setBackgroundResource(R.drawable.no);
				maybe1.setBackgroundResource(R.drawable.maybe);
				antiTbDrugsLayout.setVisibility(View.VISIBLE);
				
			}else{
				// Any stored value other than 0 and 1, such as 2, is shown as maybe.
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no);
				maybe1.setBackgroundResource(R.drawable.maybeactive);
				antiTbDrugsLayout.setVisibility(View.INVISIBLE);
			}
			
		} 
		
		if (previousTb!= -1) {
			tb=previousTb;
			if (previousTb== 0) {
				ok.setBackgroundResource(R.drawable.ok);
				no.setBackgroundResource(R.drawable.no_sel);
				tbLayout.setVisibility(View.INVISIBLE);
				antiTbDrugsLayout.setVisibility(View.INVISIBLE);

			}
			else if (previousTb== 1) {
				ok.setBackgroundResource(R.drawable.ok_sel);
				no.setBackgroundResource(R.drawable.no);
				tbLayout.setVisibility(View.VISIBLE);
			}
		}
		
		if(previousTreatment!= -1){
			treatment=previousTreatment;
			if (previousTreatment== 0) {
				ok2.setBackgroundResource(R.drawable.ok);
				no2.setBackgroundResource(R.drawable.no_sel);
				maybe2.setBackgroundResource(R.drawable.maybe);
			}
			else if (previousTreatment== 1) {
				ok2.setBackgroundResource(R.drawable.ok_sel);
				no2.setBackgroundResource(R.drawable.no);
				maybe2.setBackgroundResource(R.drawable.maybe);
			}
			else{
				ok2.setBackgroundResource(R.drawable.ok);
				no2.setBackgroundResource(R.drawable.no);
				maybe2.setBackgroundResource(R.drawable.maybeactive);
			}
		}
		// Treatment is not required, so stored data shows next only when both tb and anti-TB drugs
		// were stored.
		if( previousTb!= -1 && previousAntiTbDrugs!=-1){
			next.setVisibility(View.VISIBLE);
		}
	}

	public void addListenerOnButton() {

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok.setBackgroundResource(R.drawable.ok_sel);
				no.setBackgroundResource(R.drawable.no);
				tbLayout.setVisibility(View.VISIBLE);
				tb = 1;
				// Next shows only if anti-TB drugs is already answered; otherwise the ok1, no1 or
				// maybe1 handlers show it later, since tb is now set.
				if(antiTbDrugs!=-1){
					next.setVisibility(View.VISIBLE);
				}
				
				// The referral dialog appears on every tap of ok, after tb has been recorded.
				DialogOneButton dd=new DialogOneButton(TubercolosisActivity.this, TubercolosisActivity.this.getResources().getString(R.string.referhospital),Constants.MEDICAL_HISTORY);
				dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dd.show();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok.setBackgroundResource(R.drawable.ok);
				no.setBackgroundResource(R.drawable.no_sel);


				// Saying no to tb hides both sections but leaves antiTbDrugs and treatment as they
				// were, so earlier answers to them are still saved on next.
				tb = 0;
				next.setVisibility(View.VISIBLE);

				tbLayout.setVisibility(View.INVISIBLE);
				antiTbDrugsLayout.setVisibility(View.INVISIBLE);
			}
		});
		ok2.setOnClickListener(new View.OnClickListener() {
			@Override
			
			public void onClick(View v) {
				// Treatment answers never change next visibility or either section.
				ok2.setBackgroundResource(R.drawable.ok_sel);
				no2.setBackgroundResource(R.drawable.no);
				maybe2.setBackgroundResource(R.drawable.maybe);
				treatment = 1;
				
			}
		});
		no2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok2.setBackgroundResource(R.drawable.ok);
				no2.setBackgroundResource(R.drawable.no_sel);
				maybe2.setBackgroundResource(R.drawable.maybe);
				treatment= 0;	
							
			}
		});
		maybe2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok2.setBackgroundResource(R.drawable.ok);
				no2.setBackgroundResource(R.drawable.no);
				maybe2.setBackgroundResource(R.drawable.maybeactive);
				treatment= 2;			
			}
		});

		ok1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok1.setBackgroundResource(R.drawable.ok_sel);
				no1.setBackgroundResource(R.drawable.no);
				maybe1.setBackgroundResource(R.drawable.maybe);
				antiTbDrugs = 1;
				// Only a yes to anti-TB drugs reveals the ll section; no and maybe hide it.
				antiTbDrugsLayout.setVisibility(View.VISIBLE);

				if(tb != -1){
					next.setVisibility(View.VISIBLE);
				}
				
			}
		});
		no1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no_sel);
				maybe1.setBackgroundResource(R.drawable.maybe);
				antiTbDrugs = 0;
				antiTbDrugsLayout.setVisibility(View.INVISIBLE);

				if(tb != -1){
					next.setVisibility(View.VISIBLE);
				}
			}
		});
		maybe1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no);
				maybe1.setBackgroundResource(R.drawable.maybeactive);					
				antiTbDrugs = 2;
				antiTbDrugsLayout.setVisibility(View.INVISIBLE);

				if(tb != -1){
					next.setVisibility(View.VISIBLE);
				}
				
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				PatientDB p = nextFirst(Constants.MEDICAL_HISTORY,next); 
				boolean modifica=false;
				Log.d("DEBUG", "valore antiTbDrugs: "+antiTbDrugs);
				// Example: loaded tb 1, anti-TB drugs 0 and treatment -1; if the user only taps
				// maybe2, treatment becomes 2, only setTbTreatment is called and modifica is true.
				if(antiTbDrugs!=-1 && antiTbDrugs!= previousAntiTbDrugs){
					p.setAntiTbDrugs(antiTbDrugs);
					modifica=true;
				}
				Log.d("DEBUG", "valore treatment: "+treatment);
				if(treatment!=-1 && treatment!= previousTreatment){
					p.setTbTreatment(treatment);
					modifica=true;
				}
				Log.d("DEBUG", "valore tb: "+tb);
				if(tb!=-1 && tb!=previousTb){
					p.setTb(tb);
					modifica=true;
				}
				saveDataOfPage(getApplicationContext(), p,Constants.tubercolosisPAge, Constants.tubercolosisRecord,modifica); 
				nextSecond(MalarialDrugsInsecticide.class,p);			
			}
		});

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
	    switch (item.getItemId()) {
         // The home button goes to the shared case-handling method, and every other item falls
         // back to the default handling.
         case android.R.id.home:
        	 return this.onOptionsItemSelectedPickInfoCase(item,this);
         default:
        	 return super.onOptionsItemSelected(item);
	    }

	}
}
