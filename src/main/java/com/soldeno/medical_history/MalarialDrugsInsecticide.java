/*
 * Runs one page of the medical-history questionnaire with two yes/no/maybe questions, one about
 * antimalarial drugs and one about insecticide. onCreate hides next, restores stored answers
 * through loadPatient when caso is 3, then attaches the handlers. Each answer handler highlights
 * its chosen button, records a code and shows next once the other question also has an answer.
 * Next copies answers that differ from the loaded ones into the PatientDB from nextFirst, saves
 * the page and opens Documents.
 */
package com.soldeno.medical_history;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

import java.io.File;

public class MalarialDrugsInsecticide extends BasicActivity {
	ImageButton next;
	/**
	 * ok1, no1 and maybe1 answer the drug question; ok2, no2 and maybe2 answer the insecticide
	 * question.
	 */
	Button ok1,no1,maybe1,ok2,no2,maybe2;
	LinearLayout linearLayout1;
	File file=null;
	File dir;
	Uri imageUri=null;
	static Uri capturedImageUri;
	/**
	 * Current answers are coded -1 for none, 0 no, 1 yes and 2 maybe. The previous fields hold the
	 * stored values loaded by loadPatient, or -1 if nothing was loaded.
	 */
	private int antiMalarialDrug=-1;
	private int previousAntiMalarialDrug=-1;
	private int insecticide=-1;
	private int previousInsecticide=-1;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_history_malaria_prevention);
		setLayout(MalarialDrugsInsecticide.this,R.string.preventive_measures,-1,Constants.MEDICAL_HISTORY,Constants.malarialDrugsInsecticideRecord,R.raw.malarial_drugs_insecticide);

		next = (ImageButton) findViewById(R.id.next);
		// Next appears only when both questions have an answer, either loaded or clicked.
		next.setVisibility(View.INVISIBLE);
		ok1 = (Button) findViewById(R.id.ok1);
		no1 = (Button) findViewById(R.id.no1);
		ok2 = (Button) findViewById(R.id.ok2);
		no2 = (Button) findViewById(R.id.no2);
		maybe1 = (Button) findViewById(R.id.maybe);
		maybe2 = (Button) findViewById(R.id.maybe2);
		
    	if(caso==3){
    		loadPatient(patient);
    	}
		
		addListenerOnButton();

	}
	
	/**
	 * Restores both answers from the stored record and highlights the matching buttons. It is
	 * called from onCreate when caso is 3.
	 */
	public void loadPatient(PatientDB patient) {
		// Both the baseline and the current answer take the stored value. A stored pair therefore
		// lets next be pressed at once, and an untouched answer matches its baseline and is not
		// rewritten.
		this.previousAntiMalarialDrug=patient.getDrugForMalaria();
		this.previousInsecticide=patient.getInsecticide();
		if(previousAntiMalarialDrug!=-1){
			antiMalarialDrug=previousAntiMalarialDrug;
			// Any stored value besides -1, 0 and 1, such as 2, highlights maybe1.
			if(previousAntiMalarialDrug==0){
				 ok1.setBackgroundResource(R.drawable.ok);
	             no1.setBackgroundResource(R.drawable.no_sel);
	             maybe1.setBackgroundResource(R.drawable.maybe);
			}else if(previousAntiMalarialDrug==1){
           	 ok1.setBackgroundResource(R.drawable.ok_sel);
                no1.setBackgroundResource(R.drawable.no);
                maybe1.setBackgroundResource(R.drawable.maybe);
			}else{
           	 ok1.setBackgroundResource(R.drawable.ok);
                no1.setBackgroundResource(R.drawable.no);
                maybe1.setBackgroundResource(R.drawable.maybeactive);
			}
		}
		if(previousInsecticide!=-1){
			insecticide=previousInsecticide;
			if(previousInsecticide==0){
				 ok2.setBackgroundResource(R.drawable.ok);
	             no2.setBackgroundResource(R.drawable.no_sel);
	             maybe2.setBackgroundResource(R.drawable.maybe);
			}else if(previousInsecticide==1){
           	 ok2.setBackgroundResource(R.drawable.ok_sel);
                no2.setBackgroundResource(R.drawable.no);
                maybe2.setBackgroundResource(R.drawable.maybe);
			}else{
				 ok2.setBackgroundResource(R.drawable.ok);
	                no2.setBackgroundResource(R.drawable.no);
           	 maybe2.setBackgroundResource(R.drawable.maybeactive);
			}
		}
		// Example: a stored drug answer of 1 with insecticide -1 leaves next hidden until an
		// insecticide button is pressed.
		if(previousInsecticide!=-1 && previousAntiMalarialDrug!=-1){
    		next.setVisibility(View.VISIBLE);
    	}
	}
	
	

	public void addListenerOnButton() {
		ok1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				 ok1.setBackgroundResource(R.drawable.ok_sel);
                 no1.setBackgroundResource(R.drawable.no);
                 maybe1.setBackgroundResource(R.drawable.maybe);
                 antiMalarialDrug=1;
	        		// Each handler checks the other question, so with insecticide still -1 a drug
	        		// answer alone keeps next hidden; whichever question is answered second shows
	        		// it.
	        		if(insecticide!=-1)
	        		next.setVisibility(View.VISIBLE);
			}
		});
		no1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				 ok1.setBackgroundResource(R.drawable.ok);
                 no1.setBackgroundResource(R.drawable.no_sel);
                 maybe1.setBackgroundResource(R.drawable.maybe);
                 antiMalarialDrug=0;
	        		if(insecticide!=-1)
	        		next.setVisibility(View.VISIBLE);
			}
		});
		maybe1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				 ok1.setBackgroundResource(R.drawable.ok);
                 no1.setBackgroundResource(R.drawable.no);
                 maybe1.setBackgroundResource(R.drawable.maybeactive);
                 antiMalarialDrug=2;
	        		if(insecticide!=-1)
	        		next.setVisibility(View.VISIBLE);
			}
		});
		ok2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ok2.setBackgroundResource(R.drawable.ok_sel);
                no2.setBackgroundResource(R.drawable.no);
                maybe2.setBackgroundResource(R.drawable.maybe);
                insecticide=1;
	        		if(antiMalarialDrug!=-1)
	        		next.setVisibility(View.VISIBLE);
			}
		});
		no2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ok2.setBackgroundResource(R.drawable.ok);
                no2.setBackgroundResource(R.drawable.no_sel);
                maybe2.setBackgroundResource(R.drawable.maybe);
                insecticide=0;
	        		if(antiMalarialDrug!=-1)
	        		next.setVisibility(View.VISIBLE);
			}
		});
		maybe2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ok2.setBackgroundResource(R.drawable.ok);
                no2.setBackgroundResource(R.drawable.no);
                maybe2.setBackgroundResource(R.drawable.maybeactive);
                insecticide=2;
	        		if(antiMalarialDrug!=-1)
	        		next.setVisibility(View.VISIBLE);
			}
		});
		
		// THIS IS THE BUTTON IN UP TO GO TO THE NEXT ACTIVITY
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example: with a stored drug answer of 0 and insecticide 1, pressing maybe1 makes
				// only setDrugForMalaria(2) run and sets change to true. Pressing no1 instead
				// leaves change false, and saveDataOfPage still receives the record.
				PatientDB patientNew = nextFirst(Constants.MEDICAL_HISTORY,next);
				boolean change=false;
				if(antiMalarialDrug!= -1){
					if(antiMalarialDrug!=previousAntiMalarialDrug){
						patientNew.setDrugForMalaria(antiMalarialDrug);
						change=true;
					}
				}
				if(insecticide!= -1){
					if(insecticide!=previousInsecticide){
						patientNew.setInsecticide(insecticide);
						change=true;
					}
				}
				// The page is saved with the change flag before nextSecond opens Documents with
				// the same record.
				saveDataOfPage(getApplicationContext(),patientNew,Constants.malarialDrugsInsecticidePage,Constants.malarialDrugsInsecticideRecord,change);
				nextSecond(Documents.class,patientNew);
			}
		});
	}
	
	
	/************************************LO DE LA BARRA DE ARRIBA********************************************/
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes to the shared helper; other items fall through to the base class.
		switch (item.getItemId()) {
        	case android.R.id.home:
				return onOptionsItemSelectedPickInfoCase(item,MalarialDrugsInsecticide.this);
			default: return super.onOptionsItemSelected(item);
		}
	}
	
}
