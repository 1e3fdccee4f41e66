/*
 * Collects the newborn's vital signs and a yes/no navel answer, checks and screens them for
 * hospital referral, and saves them to the visit record before moving on to
 * TreatmentAndImmunization. Keyboard actions in any text field and taps on the ok/no pair both run
 * checkNext, which requires four readings plus an answer, range-checks temperature, shows or hides
 * the next button and may call UtilityFunctions.referToHospital. The next button calls nextPage,
 * which decodes jsonObjectPNC, copies in non-empty values and the answer, updates the database
 * when something was set, re-encodes the record and navigates.
 */
package com.soldeno.pnc;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PNC_DB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;

public class CheckNewborn extends BasicActivity{


	EditText ETTemperature;
	EditText ETweight;
	EditText ETrespiratoryRate;
	EditText ETPulse;
	EditText ETOther;
	ImageButton ok;
	ImageButton no;
	ImageButton next;
	LinearLayout ll;
	
	
	/**
	 * Holds -1 until ok or no is tapped, then 1 for ok and 0 for no; checkNext cannot pass while
	 * it is -1, and nextPage stores it only once answered.
	 */
	int nevelInfection = -1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.pnc_check_newborn);
		setLayout(this,R.string.check_the_newborn_title, -1,
				Constants.MEDICAL_HISTORY,Constants.checkNewborn,R.raw.place_of_birth);
		
		ETTemperature = (EditText)this.findViewById(R.id.ETtemperature);
		ETweight = (EditText)this.findViewById(R.id.ETweight);
		ETrespiratoryRate = (EditText)this.findViewById(R.id.ETrespiratoryRate);
		ETPulse	= (EditText)this.findViewById(R.id.ETpulse);
		ETOther = (EditText)this.findViewById(R.id.ETother);
		ok	= (ImageButton)this.findViewById(R.id.ok);
		no 	= (ImageButton)this.findViewById(R.id.no);
		next	= (ImageButton)this.findViewById(R.id.next);
		ll=(LinearLayout)this.findViewById(R.id.ll1);
		addListenerOnButton();
    }
    
    /**
     * Search, done or next on the keyboard run checkNext; a true result marks the action handled
     * so the default focus move is skipped, while false lets it proceed.
     */
    public boolean action(TextView v, int actionId, KeyEvent event){
    	if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ) {
            return checkNext();
        }
    	else return false;
    }
    
    public void addListenerOnButton() {
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ok records 1 and prompts referral after checkNext has run; checkNext can also
				// prompt on its own when the readings are outside normal limits, in which case
				// both calls run.
				nevelInfection=1;
				ok.setImageResource(R.drawable.ok_sel);
				no.setImageResource(R.drawable.no);
				checkNext();
				UtilityFunctions.referToHospital(CheckNewborn.this);
			}
		});
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No records 0 and triggers no referral by itself; the readings may still cause
				// one inside checkNext.
				nevelInfection=0;
 				ok.setImageResource(R.drawable.ok);
 				no.setImageResource(R.drawable.no_sel);
 				checkNext();
			}
		});
		ETweight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            
            return action(v, actionId, event);
        }
    	});
		ETrespiratoryRate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            
            return action(v, actionId, event);
        }
    	});
		ETTemperature.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            
            return action(v, actionId, event);
        }
    	});
		ETPulse.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            
            return action(v, actionId, event);
        }
    	});
		// ETOther is optional for the check but still starts it from its keyboard action.
		ETOther.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            
            return action(v, actionId, event);
        }
    	});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage();
			}
		});
    }
    
    private boolean checkNext(){
    	// Weight, respiratory rate and pulse only need to be non-empty here; of the readings only
    	// temperature has a plausibility range, 34 to 44, tested next.
    	if ( !ETTemperature.getText().toString().equals("") && !ETweight.getText().toString().equals("") && 
    		 !ETrespiratoryRate.getText().toString().equals("") && !ETPulse.getText().toString().equals("") &&
    		 nevelInfection!=-1){
	    	if (Float.valueOf(ETTemperature.getText().toString())<34 || Float.valueOf(ETTemperature.getText().toString())>44){
				Toast.makeText(getApplicationContext(), R.string.incorrect_value_temperature, Toast.LENGTH_SHORT).show();	
				next.setVisibility(View.INVISIBLE);
	    		return false;
			}
    		// Reached once everything required is present and temperature is plausible, so next
    		// appears even when a referral prompt follows.
    		next.setVisibility(View.VISIBLE);
			// Abnormal temperature or respiratory rate: suggest referral to hospital
			if (Float.valueOf(ETTemperature.getText().toString())>37.9 || Float.valueOf(ETTemperature.getText().toString())<36){
				UtilityFunctions.referToHospital(CheckNewborn.this);
			}
			else if ( Integer.valueOf(ETrespiratoryRate.getText().toString())<30 || Integer.valueOf(ETrespiratoryRate.getText().toString())>60 ){
				UtilityFunctions.referToHospital(CheckNewborn.this);
			}
	    	// The keyboard is hidden only after a successful check, using the temperature field's
	    	// window token, which all fields share.
	    	InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(ETTemperature.getWindowToken(), 0);
    		return true;
    	}
    	return false;
    }

	/**
	 * Passing the Control to TreatmentAndImmunization.class
	 */
	public void nextPage() {
    	Gson gson = new Gson();
    	// The record is decoded from jsonObjectPNC, edited below, and re-encoded before navigation
    	// so the JSON matches what was saved.
    	currentPNC = gson.fromJson(jsonObjectPNC, PNC_DB.class);
		
    	boolean change = false;
	    if (!ETTemperature.getText().toString().equals("")){
			currentPNC.setCNtemperature(ETTemperature.getText().toString());
			change = true;
		}
		if (!ETweight.getText().toString().equals("")){
			currentPNC.setCNweight(ETweight.getText().toString());
			change = true;
		}
		if (!ETPulse.getText().toString().equals("")){
			currentPNC.setCNpulse(ETPulse.getText().toString());
			change = true;
		}
		if (!ETrespiratoryRate.getText().toString().equals("")){
			currentPNC.setCNRespiratoryRate(ETrespiratoryRate.getText().toString());
			change = true;
		}
		if (!ETOther.getText().toString().equals("")){
			currentPNC.setCNother(ETOther.getText().toString());
			change = true;
		}
		// The navel answer is saved as 0 or 1 and skipped while unanswered, keeping whatever value
		// the record already held.
		if (nevelInfection!=-1){
			currentPNC.setCNNavelInfection(nevelInfection);
			change = true;
		}
		// The recording path is built from Constants.checkNewborn and this visit's identifier and
		// is stored only when that file exists.
		String pathCheckNewborn = UtilityFunctions.getFilePathByFileName(getBaseContext(), Constants.checkNewborn, 0, 0, this.identifier);
		File fileCheckNewborn = new File(pathCheckNewborn);
		if(fileCheckNewborn.exists()){
			currentPNC.setCNRecord(pathCheckNewborn);
			change = true;
		}
		// The database is updated only when some reading, the answer or the recording was set, so
		// an empty screen leaves it untouched.
		if(change){
			DBHelper newborn = DBHelper.getInstance(getBaseContext());
			PLog.d(getBaseContext(),"UtilityFunctions - Update delivery ..");
			newborn.updatePNC(currentPNC);
		}
		jsonObjectPNC = gson.toJson(currentPNC);
		nextPNC(this.getBaseContext(),TreatmentAndImmunization.class);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home (up) button jumps to CloseVisit; other items go to the superclass.
		if (id == android.R.id.home) {
			nextPNC(this.getBaseContext(),CloseVisit.class);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
