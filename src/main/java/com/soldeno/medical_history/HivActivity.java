/*
 * Runs one page of a medical-history questionnaire that asks about HIV status and, after a yes,
 * about ARV treatment. onCreate finds the buttons, hides next and the treatment row, restores
 * stored answers through loadPatient when caso is 3, and then wires the click handlers. The answer
 * handlers record codes in hiv and hivDrug and decide when next is visible. Next writes only
 * answers that differ from the previous values into the PatientDB from nextFirst, saves the page
 * and moves on to TubercolosisActivity.
 */
package com.soldeno.medical_history;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class HivActivity extends BasicActivity {
	
	/**
	 * ok1, no1 and maybe answer the HIV question; ok2 and no2, labelled by drug, answer the
	 * treatment question, which is shown only after a yes.
	 */
	Button no1, ok1, ok2, no2,drug, maybe;
	ImageButton next;
	/**
	 * Answers given on this screen: -1 means none yet, 0 no, 1 yes, and for hiv 2 maybe. The next
	 * handler writes a value only when it is not -1.
	 */
	int hiv=-1,hivDrug=-1;
	/**
	 * Baselines that next compares against, so an answer equal to them is not written and does not
	 * count as a change.
	 */
	int previousHiv=-1,previousHivDrug=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_history_hiv);
        setLayout(HivActivity.this,R.string.hiv,R.drawable.icon1,Constants.MEDICAL_HISTORY,Constants.hivRecord,R.raw.hiv);
		
		ok1=(Button) findViewById(R.id.ok1);
		ok2=(Button) findViewById(R.id.ok2);
		no1=(Button) findViewById(R.id.no1);
		no2=(Button) findViewById(R.id.no2);
		maybe=(Button) findViewById(R.id.maybe);
		next=(ImageButton) findViewById(R.id.next);
		// Next stays hidden until an answer makes the page complete, and the treatment row stays
		// hidden until HIV is answered yes.
		next.setVisibility(View.INVISIBLE);
		drug=(Button) findViewById(R.id.drug);
		ok2.setVisibility(View.INVISIBLE);
        no2.setVisibility(View.INVISIBLE);
        drug.setVisibility(View.INVISIBLE);
    	// Stored answers are restored before the listeners are attached, so the loaded visibility
    	// is the starting state the handlers then change.
    	if(caso==3){
    		loadPatient(patient);
    	}
        addListenerOnButton();
    }

    /**
     * Restores button state from the stored record when caso is 3. A stored HIV value of 0 or 2
     * needs no follow-up, so next appears at once. A stored 1 shows the treatment row.
     */
    public void loadPatient(PatientDB patient) {
    	if(patient.getHiv()!=-1){
    		if(patient.getHiv()==0){
        		ok1.setBackgroundResource(R.drawable.ok);
                no1.setBackgroundResource(R.drawable.no_sel);
        		ok2.setVisibility(View.INVISIBLE);
                no2.setVisibility(View.INVISIBLE);
                drug.setVisibility(View.INVISIBLE);
                next.setVisibility(View.VISIBLE);
        	}else if(patient.getHiv()==2){
        		ok1.setBackgroundResource(R.drawable.ok);
                no1.setBackgroundResource(R.drawable.no);
                maybe.setBackgroundResource(R.drawable.maybeactive);
        		ok2.setVisibility(View.INVISIBLE);
                no2.setVisibility(View.INVISIBLE);
                drug.setVisibility(View.INVISIBLE);
                next.setVisibility(View.VISIBLE);
        	}else{
        		ok1.setBackgroundResource(R.drawable.ok_sel);
                no1.setBackgroundResource(R.drawable.no);
        		ok2.setVisibility(View.VISIBLE);
                no2.setVisibility(View.VISIBLE);
                drug.setVisibility(View.VISIBLE);
        	}
    	}
		if(patient.getARVTreatment()!=-1){
			if(patient.getARVTreatment()==0){
				ok2.setBackgroundResource(R.drawable.ok);
                no2.setBackgroundResource(R.drawable.no_sel);
			}else{
				ok2.setBackgroundResource(R.drawable.ok_sel);
                no2.setBackgroundResource(R.drawable.no);
			}
		}
        // A stored HIV yes leaves next hidden above; it becomes visible here only when a treatment
        // answer is also stored.
        if(patient.getARVTreatment()!=-1 && patient.getHiv()!=-1){
    		next.setVisibility(View.VISIBLE);
    	}
	}
	
	public void addListenerOnButton() {

		ok1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				ok1.setBackgroundResource(R.drawable.ok_sel);
                no1.setBackgroundResource(R.drawable.no);
				maybe.setBackgroundResource(R.drawable.maybe);
				// A yes opens the treatment question. Next is hidden here unless ok2 or no2 has
				// already been pressed or a loaded treatment answer is shown.
				if(hivDrug==-1 && (caso!=3 || patient.getARVTreatment()==-1)){
					next.setVisibility(View.INVISIBLE);
				}
				ok2.setVisibility(View.VISIBLE);
                no2.setVisibility(View.VISIBLE);
                drug.setVisibility(View.VISIBLE);
                //PRECAUCION
                DialogOneButton dialog = new DialogOneButton(HivActivity.this,getResources().getString(R.string.referhospital), Constants.MEDICAL_HISTORY);
        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		dialog.show();
				hiv=1;
			}

		});
		no1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				ok1.setBackgroundResource(R.drawable.ok);
                no1.setBackgroundResource(R.drawable.no_sel);
                maybe.setBackgroundResource(R.drawable.maybe);
				// No and maybe need no follow-up, so next appears right away. hivDrug keeps any
				// earlier value, which next saves only when HIV is not no or maybe.
				ok2.setVisibility(View.INVISIBLE);
				no2.setVisibility(View.INVISIBLE);
				drug.setVisibility(View.INVISIBLE);
				hiv=0;
        		next.setVisibility(View.VISIBLE);
			}

		});
		maybe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				ok1.setBackgroundResource(R.drawable.ok);
                no1.setBackgroundResource(R.drawable.no);
                maybe.setBackgroundResource(R.drawable.maybeactive);
				ok2.setVisibility(View.INVISIBLE);
				no2.setVisibility(View.INVISIBLE);
				drug.setVisibility(View.INVISIBLE);
				hiv=2;
        		next.setVisibility(View.VISIBLE);
			}

		});
		ok2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				ok2.setBackgroundResource(R.drawable.ok_sel);
                no2.setBackgroundResource(R.drawable.no);
				hivDrug=1;
        		next.setVisibility(View.VISIBLE);
			}

		});
		no2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				ok2.setBackgroundResource(R.drawable.ok);
                no2.setBackgroundResource(R.drawable.no_sel);
				hivDrug=0;
        		next.setVisibility(View.VISIBLE);
			}

		});
		
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The record from nextFirst receives only changed answers; change tells
				// saveDataOfPage whether anything was written, and the save happens before
				// nextSecond opens TubercolosisActivity.
				PatientDB patientNew = nextFirst(Constants.MEDICAL_HISTORY,next);
				boolean change=false;
				if(hiv!= -1){
					if(hiv!=previousHiv){
						patientNew.setHiv(hiv);
						change=true;
					}
				}
				// An hiv of -1 also passes this test: after a stored yes is loaded and no2 is
				// pressed, hiv stays -1 and hivDrug 0 is written.
				if(hivDrug!= -1 && hiv!=0 && hiv!=2){
					if(hivDrug!=previousHivDrug){
						patientNew.setARVTreatment(hivDrug);
						change=true;
					}
				}
				saveDataOfPage(getApplicationContext(),patientNew,Constants.hivPage,Constants.hivRecord,change);
				nextSecond(TubercolosisActivity.class,patientNew);
			}

		});
	}
	
    /************************************LO DE LA BARRA DE ARRIBA********************************************/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button is handed to the shared helper; every other item goes to the base class.
		switch (item.getItemId()) {
        	case android.R.id.home:
				return onOptionsItemSelectedPickInfoCase(item,HivActivity.this);
			default: return super.onOptionsItemSelected(item);
		}
	}
    
}
