/*
 * Collects the mother's vital signs from text fields, checks them against fixed plausibility
 * ranges, prompts hospital referral for readings outside normal limits, and saves them to the
 * visit record before moving on to Newborn. Every field's keyboard action goes through action,
 * which on search, done or next calls checkNext; checkNext range-checks the readings, shows or
 * hides the next button, may show a referral dialog, and hides the keyboard. The next button calls
 * nextPage, which decodes jsonObjectPNC, copies non-empty fields into it, updates the database if
 * anything was set, and re-encodes the record before navigating.
 */
package com.soldeno.pnc;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PNC_DB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;

public class CheckMother extends BasicActivity{
	
	

	/**
	 * The two blood pressure parts are entered separately and joined into one "first/second"
	 * string in nextPage.
	 */
	EditText ETBloodPressure1;
	EditText ETBloodPressure2;
	EditText ETTemperature;
	EditText ETPulse;
	EditText ETHaemoglobin;
	EditText ETOther;
	ImageButton next;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.pnc_check_mother);
		setLayout(this,R.string.check_the_mother_title, -1,
				Constants.MEDICAL_HISTORY,Constants.checkMotherRecord,R.raw.place_of_birth);
		
		ETTemperature = (EditText)this.findViewById(R.id.ETtemperature);
		ETBloodPressure1 = (EditText)this.findViewById(R.id.ETblood_pressure1);
		ETBloodPressure2 = (EditText)this.findViewById(R.id.ETblood_pressure2);
		ETPulse	= (EditText)this.findViewById(R.id.ETpulse);
		ETHaemoglobin = (EditText)this.findViewById(R.id.EThaemoglobin);
		ETOther = (EditText)this.findViewById(R.id.ETother);
		next	= (ImageButton)this.findViewById(R.id.next);
		addListenerOnButton();
    }
    
    public void addListenerOnButton() {
    	// All six fields share the same listener body, so validation runs when the keyboard action
    	// fires in any of them, including the optional ETOther.
    	ETBloodPressure1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            
            return action(v, actionId, event);
        }
    	});
    	ETBloodPressure2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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
    	ETHaemoglobin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            
            return action(v, actionId, event);
        }
    	});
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
    
    public boolean action(TextView v, int actionId, KeyEvent event){
    	// Returning true reports the keyboard action as handled, so Android skips its default step
    	// such as moving focus to the next field; false, from a failed check or another action,
    	// lets that default happen.
    	if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ) {
            return checkNext();
        }
    	else return false;
    }
    
    private boolean checkNext(){
    	// ETOther is not required; temperature, both blood pressure parts, pulse and haemoglobin
    	// must all be non-empty before any range is tested, otherwise the method returns false and
    	// leaves the next button as it is.
    	if ( !ETTemperature.getText().toString().equals("") && !ETBloodPressure1.getText().toString().equals("") && 
    		!ETBloodPressure2.getText().toString().equals("") && !ETPulse.getText().toString().equals("") &&
    		!ETHaemoglobin.getText().toString().equals("")){
    		// Plausibility limits, inclusive: the second blood pressure part must lie in 10 to 180
    		// and the first in 20 to 280; for example 300/80 fails on the first part and 120/200
    		// on the second.
    		if(Integer.valueOf(ETBloodPressure2.getText().toString())<10 || Integer.valueOf(ETBloodPressure2.getText().toString())>180 ||
			  Integer.valueOf(ETBloodPressure1.getText().toString())<20 || Integer.valueOf(ETBloodPressure1.getText().toString())>280){
	    		Toast.makeText(getApplicationContext(), R.string.incorrect_value_blood_pressure, Toast.LENGTH_SHORT).show();
	    		next.setVisibility(View.INVISIBLE);
	    		return false;
	    	}
			// Temperature is parsed as a float, so decimals are accepted, and must lie within 34
			// to 44: 36.8 passes, 45 fails. Pulse has no range test at all.
			if (Float.valueOf(ETTemperature.getText().toString())<34 || Float.valueOf(ETTemperature.getText().toString())>44){
				Toast.makeText(getApplicationContext(), R.string.incorrect_value_temperature, Toast.LENGTH_SHORT).show();
				next.setVisibility(View.INVISIBLE);
	    		return false;
			}
			// Haemoglobin must lie within 2 to 30 to be accepted as an entry; the narrower band 9
			// to 15 is tested further down only to decide on referral.
			if (Float.valueOf(ETHaemoglobin.getText().toString())<2 || Float.valueOf(ETHaemoglobin.getText().toString())>30){
				Toast.makeText(getApplicationContext(), R.string.incorrect_value_haemoglobin, Toast.LENGTH_SHORT).show();
	    		next.setVisibility(View.INVISIBLE);
	    		return false;
			}
    		// Reached only when every range holds; any later failing check hides the button again.
    		next.setVisibility(View.VISIBLE);
    		// High blood pressure, fever or abnormal haemoglobin: suggest referral to hospital
    		if(Integer.valueOf(ETBloodPressure2.getText().toString())>90 || Integer.valueOf(ETBloodPressure1.getText().toString())>140) 
    		{
				// Only one dialog can appear per check because the branches are chained with else:
				// for 150/80 with temperature 39 the blood pressure branch runs and the
				// temperature branch is skipped. The thresholds are strict, so exactly 140/90
				// shows no dialog.
				DialogOneButton cdd=new DialogOneButton(CheckMother.this,
						this.getResources().getString(R.string.referhospital), Constants.SCREENING) 
				{

					// The method override is empty, so this dialog adds no action of its own
					// beyond showing the referral message.
					@Override
					public void method() {
					}
				};
	    		// Window features must be requested before the dialog is displayed, so the title
	    		// bar is removed ahead of show.
	    		cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    		cdd.show();
    		}
    		else if(Float.valueOf(ETTemperature.getText().toString())>38.0)
    		{
    			DialogOneButton cdd=new DialogOneButton(CheckMother.this,
						this.getResources().getString(R.string.referhospital), Constants.SCREENING) 
				{

					@Override
					public void method() {
					}
				};
	    		cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    		cdd.show();
        	}
    		else if(Float.valueOf(ETHaemoglobin.getText().toString())<9 || 
    				Float.valueOf(ETHaemoglobin.getText().toString())>15 )
    		{
    			DialogOneButton cdd=new DialogOneButton(CheckMother.this,
						this.getResources().getString(R.string.referhospital), Constants.SCREENING) 
				{

					@Override
					public void method() {
					}
				};
	    		cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    		cdd.show();
        	}   		
        	// All fields sit in the same window, so the temperature field's token serves to hide
        	// the keyboard; this happens only on a fully successful check.
        	InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ETTemperature.getWindowToken(), 0);
    		return true;
    	}
    	return false;
    }

	/**
	 * Passing the Control to Newborn.class
	 */
	public void nextPage() {
    	
		// The visit record passes between screens as JSON in jsonObjectPNC; it is decoded here,
		// edited, and re-encoded below before navigation.
		currentPNC = gson.fromJson(jsonObjectPNC, PNC_DB.class);
    
    	boolean change = false;
	    if (!ETTemperature.getText().toString().equals("")){
			currentPNC.setCMtemperature(ETTemperature.getText().toString());
			change = true;
		}
		// Blood pressure is saved only when both parts are present, e.g. "120" and "80" become
		// "120/80"; a single filled part is not stored.
		if (!ETBloodPressure1.getText().toString().equals("") && !ETBloodPressure2.getText().toString().equals("")){
			currentPNC.setCMbloodPressure(ETBloodPressure1.getText().toString()+"/"+ETBloodPressure2.getText().toString());
			change = true;
		}
		if (!ETPulse.getText().toString().equals("")){
			currentPNC.setCMpulse(ETPulse.getText().toString());
			change = true;
		}
		if (!ETHaemoglobin.getText().toString().equals("")){
			currentPNC.setCMhemoglobin(ETHaemoglobin.getText().toString());
			change = true;
		}
		if (!ETOther.getText().toString().equals("")){
			currentPNC.setCMother(ETOther.getText().toString());
			change = true;
		}
		// The recording path is built from Constants.checkMotherRecord and this visit's identifier
		// and is stored only when that file exists.
		String checkMotherFilePath = UtilityFunctions.getFilePathByFileName(getBaseContext(), Constants.checkMotherRecord, 0, 0, identifier);
		File checkMotherFile = new File(checkMotherFilePath);
		if(checkMotherFile.exists()){
			currentPNC.setCMotherRecord(checkMotherFilePath);
			change = true;
		}
		// An update is issued only when some field or the recording was set, so leaving an empty
		// screen does not touch the database.
		if(change){
			DBHelper pncAdl = DBHelper.getInstance(getBaseContext());
			PLog.d(getBaseContext(),"UtilityFunctions - Update delivery ..");
			pncAdl.updatePNC(currentPNC);
		}
		jsonObjectPNC = gson.toJson(currentPNC);
		nextPNC(this.getBaseContext(), Newborn.class);
    	
    }
    
    @Override
   	public boolean onOptionsItemSelected(MenuItem item) {
   		int id = item.getItemId();
   		// The home (up) button jumps to CloseVisit instead of the previous screen; other items go
   		// to the superclass.
   		if (id == android.R.id.home) {
   			nextPNC(this.getBaseContext(),CloseVisit.class);
   			return true;
   		}
   		return super.onOptionsItemSelected(item);
   	}
}
