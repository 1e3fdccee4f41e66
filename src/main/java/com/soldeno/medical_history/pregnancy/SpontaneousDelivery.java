/*
 * Asks whether an earlier delivery was spontaneous (1 yes, 0 no, 2 maybe), saves the answer into
 * the delivery record and picks the next screen from it. onCreate hides the next arrow, and when
 * caso is 3, loadPatient restores the stored answer from jsonDelivery into both the working and
 * the previous value. Each of the three buttons records its code, redraws the group and shows
 * next. The next handler writes the answer only when it changed, then opens VacuumForceps for no
 * or maybe and ComplicationActivity otherwise.
 */
package com.soldeno.medical_history.pregnancy;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class SpontaneousDelivery extends BasicActivity {
	Context ctx;
	Button ok1;
	Button no1;
	Button maybe;
	//0=no, 1=si, 2=forse
	int spontaneusDelivery = -1;
	/**
	 * Loaded value, compared in the next handler to decide whether the record changed.
	 */
	int previousSpontaneusDelivery = -1;
	DeliveryDB currentDelivery = null;
	ImageButton next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_history_spontaneous_delivery);
		ctx = this;
		setLayout(this, R.string.spontaneous_delivery, R.drawable.icon1, Constants.MEDICAL_HISTORY, Constants.spontaneusDeliveryRecord, R.raw.spontaneus_delivery);
		ok1 = (Button)findViewById(R.id.ok1);
		no1 = (Button)findViewById(R.id.no1);
		maybe = (Button)findViewById(R.id.maybe);
		next = (ImageButton)findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);
		if (caso==3){
			loadPatient(patient);
		}
		addListenerOnButton();
	}

	//load patient record (case 3)
	public void loadPatient(PatientDB p) {
		// With no jsonDelivery nothing is restored and next stays hidden until a button is
		// clicked.
		if (jsonDelivery!=null) {
			Gson gson = new Gson();
			currentDelivery = gson.fromJson(jsonDelivery, DeliveryDB.class);
		    previousSpontaneusDelivery = currentDelivery.getSpontaneusBirth();
		    // Any stored value other than -1 shows next, but only 0, 1 and 2 also set the working
		    // answer and a highlight; another stored value leaves spontaneusDelivery at -1.
		    if (previousSpontaneusDelivery != -1) {
		    	next.setVisibility(View.VISIBLE);
		    	if (previousSpontaneusDelivery == 1) {
		    		spontaneusDelivery = 1;
		    		ok1.setBackgroundResource(R.drawable.ok_sel);
		    		no1.setBackgroundResource(R.drawable.no);
		    		maybe.setBackgroundResource(R.drawable.maybe);
		    	} else if (previousSpontaneusDelivery == 0) {
		    		spontaneusDelivery = 0;
		    		ok1.setBackgroundResource(R.drawable.ok);
		    		no1.setBackgroundResource(R.drawable.no_sel);
		    		maybe.setBackgroundResource(R.drawable.maybe);
		    	} else if (previousSpontaneusDelivery == 2) {
		    		spontaneusDelivery = 2;
		    		maybe.setBackgroundResource(R.drawable.maybeactive);
		    		no1.setBackgroundResource(R.drawable.no);
		    		ok1.setBackgroundResource(R.drawable.ok);
		    	}
		    } 
		}
	}

	public void addListenerOnButton() {
		// Each handler marks its own button, resets the other two drawables and reveals next, so a
		// single pick is enough to continue.
		ok1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spontaneusDelivery = 1;
				ok1.setBackgroundResource(R.drawable.ok_sel);
				no1.setBackgroundResource(R.drawable.no);
				maybe.setBackgroundResource(R.drawable.maybe);
				next.setVisibility(View.VISIBLE);
			}
		});
		no1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spontaneusDelivery = 0;
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no_sel);
				maybe.setBackgroundResource(R.drawable.maybe);
				next.setVisibility(View.VISIBLE);
			}
		});
		
		maybe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spontaneusDelivery = 2;
				maybe.setBackgroundResource(R.drawable.maybeactive);
				no1.setBackgroundResource(R.drawable.no);
				ok1.setBackgroundResource(R.drawable.ok);
				next.setVisibility(View.VISIBLE);
			}
		});
		
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDelivery = nextFirstDelivery(Constants.MEDICAL_HISTORY, next);
				boolean dataChanged=false;
				// Reselecting the loaded answer, or leaving it as loaded, keeps dataChanged false.
				if (spontaneusDelivery != -1 && spontaneusDelivery != previousSpontaneusDelivery) {
					currentDelivery.setSpontaneusBirth(spontaneusDelivery);
					dataChanged=true;
				}
				saveDataOfPageForPreviousPregnancies(getApplicationContext(), currentDelivery, Constants.spontaneusDeliveryPage,  Constants.spontaneusDeliveryRecord, dataChanged);
				Class activity;
				// No (0) or maybe (2) lead to VacuumForceps; yes (1), or -1 when next was shown
				// for an unrecognised stored value, leads to ComplicationActivity.
				if (spontaneusDelivery == 0 || spontaneusDelivery == 2) {
					activity = VacuumForceps.class;
				} else {
					activity = ComplicationActivity.class;
				}
				nextSecondForPreviousPregnancies(activity, patient, currentDelivery);
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button goes through onOptionsItemSelectedPickInfoCase; every other item gets
		// the default handling.
		switch (item.getItemId()) {
			case android.R.id.home:
				return onOptionsItemSelectedPickInfoCase(item, this);
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
}
