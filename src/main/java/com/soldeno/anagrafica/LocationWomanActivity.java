/*
 * Collects the woman's address, either as typed or spoken free text or as the maybe button, which
 * stores "1", together with a village chosen from a spinner. The spinner lists the resource
 * villages plus the villages of the current operator, sorted together. When caso is 3, stored
 * values pre-fill the fields. Next becomes visible only once a village and an address or maybe are
 * both present. On click it saves the changed fields and moves to FamilyActivity.
 */
package com.soldeno.anagrafica;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.MyEditText;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocationWomanActivity extends BasicActivity  {
	
	List<String> al;
	Context context;
	RelativeLayout ll;
	ImageButton next, mic, maybe;
	MyEditText editText1;
	
	static final int AUDIO_RECORD_REQUEST = 1;
	
	/**
	 * place is the address value to save; "1" marks the maybe choice rather than a typed address.
	 */
	String previousManualAddress = null, place = null, village = null, previousVillage = null;
	
	Spinner spinner1 = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_woman_address);
        
        setLayout(this, R.string.woman_address, -1, Constants.PERSONAL_INFO, Constants.locationWomanRecord, R.raw.woman_address);
        context = getApplicationContext();
        ll = (RelativeLayout) findViewById(R.id.ll);
        next = (ImageButton) findViewById(R.id.next);
        next.setVisibility(View.INVISIBLE); /* next button is visible only when a choice is selected */
        editText1 = (MyEditText) findViewById(R.id.editText1);
        mic = (ImageButton) findViewById(R.id.micr);
        maybe = (ImageButton) findViewById(R.id.maybe);
        spinner1 = (Spinner) findViewById(R.id.spinner1);

        setVillages();
        
        if(caso == 3 && patient != null && patient.getWomanAddress() != null){
        	loadPatient(patient);
        }

        addListenerOnButton();
    }
	
	/**
	 * The operator name comes from the shared preference "currentUser", and their admin record's
	 * village string is split on "%" (e.g. "A%B" adds A and B). The merged list is sorted, so al
	 * indexes match the spinner positions.
	 */
	public void setVillages(){
		String [] vi = getResources().getStringArray(R.array.villages);
		al = new ArrayList<String>(Arrays.asList(vi));
		String s = UtilityFunctions.getSharedPreferenceString(context, "currentUser");
		Log.d("PANDA-DEBUG", "operator: " +s);
		String v = DBHelper.getInstance(getBaseContext()).getAdminUser(s).getVillage();
		Log.d("PANDA-DEBUG", "villaggi "+v);
		if(v !=null){
			String [] s1 = v.split("%");
			for(int i = 0; i< s1.length; i++){
				al.add(s1[i]);
			}
		}
		Collections.sort(al);
    	ArrayAdapter<String> adp1 = new ArrayAdapter<String>(LocationWomanActivity.this,android.R.layout.simple_spinner_item, al);
	    adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
	    spinner1.setAdapter(adp1); 
	}
	

	/**
	 * A stored "1" lights the maybe button instead of filling the text. The spinner takes the last
	 * index whose entry equals the stored village.
	 */
	public void loadPatient(PatientDB patient){
		Log.d("PANDA-DEBUG", "load patient ");
		previousManualAddress = patient.getWomanAddress();
		if(previousManualAddress != null && !previousManualAddress.toString().equals("")){
			if(previousManualAddress.equals("1"))	maybe.setBackgroundResource(R.drawable.maybeactive_red);
			else editText1.setText(previousManualAddress);
		}
		Log.d("PANDA-DEBUG", "load village : "+patient.getVillage());
		previousVillage = patient.getVillage();
		if(previousVillage != null){
			village = previousVillage;
			for(int i =0; i < al.size(); i++){
				if(al.get(i).equals(patient.getVillage())){
					spinner1.setSelection(i);
				}
			}
		}
		
		// Next is shown only when both an address and a village were stored.
		if(previousManualAddress != null && !previousManualAddress.toString().equals("") && patient.getVillage() != null)	next.setVisibility(View.VISIBLE);	
	}
	
	
	public void addListenerOnButton() {
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		       parent.getItemAtPosition(pos);
		       // Position 0 counts as no village, so it clears village and never shows next by
		       // itself.
		       if (pos == 0){
		    	   village = null;
		       }
		       else{
		    	   village = al.get(pos);
					PLog.d(LocationWomanActivity.this, "posizione: " + pos + ", " + al.get(pos)+", "+al.toString());
		       }
		       // Next needs a village plus either typed text or the maybe choice.
		       if(village != null && ((editText1.getText() != null && !editText1.getText().toString().equals("")) || (place != null && place.equals("1"))))	next.setVisibility(View.VISIBLE);
		    }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		ll.setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	if(editText1.isFocused()){
		    		// Touches on the layout outside this fixed rectangle of view coordinates clear
		    		// focus and hide the keyboard. Returning false lets the touch continue to
		    		// other handlers.
		    		if(!(event.getX()>157.0f &&  event.getY()>388.0f && event.getX()<473.0f && event.getY()<569.0f)){
			    		editText1.clearFocus();
			    		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			        	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		    		}
		    	}
		    	Log.d("PANDA-DEBUG", "LocationActivity - "+ event.getX() +" : " + event.getY()+"--");
		        return false;
		    }
		});
		
		editText1.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(!editText1.getText().toString().equals("") && village!=null)	next.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		editText1.setOnEditorActionListener(new OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean handled = false;
		        // Search, done or an Enter key-down with non-empty text hides the keyboard and
		        // consumes the action. Empty text is left unhandled, so the default behaviour
		        // runs.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		        	if(!editText1.getText().toString().equals("")){
		        		if(village != null)	next.setVisibility(View.VISIBLE);
		        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        		imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
		        		handled = true;	
		        	}
		        }
		        return handled;
		    }
		});
		
		mic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mic.setBackgroundResource(R.drawable.microfono_press_01);
				listenToSpeech();
			}
		});
		
		maybe.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				maybe.setImageResource(R.drawable.maybeactive_red);
				// Marks the maybe choice; a later save with empty text also writes "1".
				place = "1";
				if(village!=null)	next.setVisibility(View.VISIBLE);
			}
		});
				
		next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {			
				PatientDB patientSaved = nextFirst(Constants.PERSONAL_INFO, next);
				boolean changePage = false;
				// Empty text is saved as "1", the same as maybe. For example, a loaded "1" with
				// empty text compares "" to "1", so "1" is written again and the page counts as
				// changed.
				if(editText1.getText().toString() != null && !editText1.getText().toString().equals(previousManualAddress)){
    				if(editText1.getText().toString().equals("")) place = "1";
    				else place = editText1.getText().toString();	
    				patientSaved.setWomanAddress(place);
    				changePage = true;
    			}
				// Any selected village is written and marks the page changed, even when it matches
				// previousVillage.
				if(village != null){
					patientSaved.setVillage(village);
					changePage = true;
				}
				saveDataOfPage(getApplicationContext(), patientSaved, Constants.locationWomanPage, Constants.locationWomanRecord, changePage);
				nextSecond(FamilyActivity.class, patientSaved);
			}
		});
	}
	
	

	
	// speech recognizer
	private void listenToSpeech(){
		// The recognition result returns to onActivityResult under AUDIO_RECORD_REQUEST.
		startActivityForResult(UtilityFunctions.getListenIntent(this.getClass().getPackage().getName(), getApplicationContext()),AUDIO_RECORD_REQUEST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		switch (requestCode){
		case AUDIO_RECORD_REQUEST:
			Log.d("PANDA-DEBUG", "onactivityresult AUDIO_RECORD_REQUEST: "+ resultCode+ Locale.getDefault().getLanguage());
			if(null == data) Log.d("PANDA-DEBUG", "onactivityresult data null!!");
			// The first recognition result replaces the text; next is not shown here, only by the
			// spinner, focus or editor handlers.
			if (resultCode == RESULT_OK && data != null) {
				  ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				  Log.d("PANDA-DEBUG", "Speechtotxt:"+ text.get(0));
				  editText1.setText(text.get(0));
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			case android.R.id.home:
				return onOptionsItemSelectedPickInfoCase(item, this);
			default:
				return super.onOptionsItemSelected(item);
		}
				
	}

}
