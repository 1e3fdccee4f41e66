/*
 * First page of device settings. Three spinners choose a glucose meter, a weight scale and a blood
 * pressure device, and each choice is stored in shared preferences as the selected item position.
 * onCreate fills the spinners from string arrays, and loading() restores the saved positions into
 * both the spinners and the matching int fields. The listeners keep the fields in step with the
 * user's choice, and next saves the three fields, then opens PandaSettingsDevices2. The screen
 * finishes whenever it stops.
 */
package com.soldeno;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.soldeno.common_class.BasicActivity;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

public class PandaSettingsDevices1 extends BasicActivity  {
	Spinner spinnerGlucose, spinnerScales, spinnerBloodPressure;
	/**
	 * Current spinner positions, which are exactly what next saves; loading() seeds them so an
	 * untouched spinner saves its restored position rather than 0.
	 */
	int bloodGluoseMeter=0, scale=0,bloodPressure=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_devices1);
		setLayout(this,R.string.devices_settings, -1, Constants.MEDICAL_HISTORY, null, -1);
		// next is not declared in this class, so it is inherited from BasicActivity; here it is
		// the button that moves forward.
		next=(ImageButton)findViewById(R.id.next);
		spinnerGlucose= (Spinner)findViewById(R.id.spinner1);
		spinnerScales= (Spinner)findViewById(R.id.spinnerScales);
		spinnerBloodPressure= (Spinner)findViewById(R.id.spinnerBloodPressure);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// Creating adapter for spinner
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.blood_glucose_meters, android.R.layout.simple_spinner_item);


		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		spinnerGlucose.setAdapter(adapter);
		// Creating adapter for spinner
		ArrayAdapter<CharSequence> adapterScales = ArrayAdapter.createFromResource(this,
				R.array.weight_scales, android.R.layout.simple_spinner_item);


		adapterScales.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		spinnerScales.setAdapter(adapterScales);
		// Creating adapter for spinner
		ArrayAdapter<CharSequence> adapterBloodPressure = ArrayAdapter.createFromResource(this,
				R.array.spinnerBloodPressure, android.R.layout.simple_spinner_item);


		adapterBloodPressure.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		spinnerBloodPressure.setAdapter(adapterBloodPressure);
		loading();
		addListener();

	}
	public void loading(){
		// Stored values are used directly as positions, so the order of each string array defines
		// what a number means; reordering an array changes which device a saved value picks. The
		// key "bloodGluoseMeter" has to be spelled identically in next's handler for the value to
		// round-trip.
		int gluco = UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "bloodGluoseMeter");
		bloodGluoseMeter=gluco;
		spinnerGlucose.setSelection(gluco);
		int s = UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "weightScale");
		scale=s;
		spinnerScales.setSelection(s);
		int bloodP = UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "bloodPressure");
		bloodPressure=bloodP;
		spinnerBloodPressure.setSelection(bloodP);
	}
	public void addListener(){

		spinnerGlucose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
									   int position, long arg3) {
				// on selecting a spinner item
				Object item = parent.getItemAtPosition(position);

				// Each listener only records the position; nothing reaches shared preferences
				// until next is pressed.
				bloodGluoseMeter=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spinnerBloodPressure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
									   int position, long arg3) {
				// on selecting a spinner item
				Object item = parent.getItemAtPosition(position);

				bloodPressure=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});


		spinnerScales.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
									   int position, long arg3) {
				// on selecting a spinner item
				Object item = parent.getItemAtPosition(position);

				scale=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Saves all three positions, then moves on; since onStop finishes this screen,
				// going back from the next page does not return here.
				UtilityFunctions.setSharedPreferenceInt(getApplicationContext(), bloodGluoseMeter, "bloodGluoseMeter");
				UtilityFunctions.setSharedPreferenceInt(getApplicationContext(), scale, "weightScale");
				UtilityFunctions.setSharedPreferenceInt(getApplicationContext(), bloodPressure, "bloodPressure");
				Intent i = new Intent(PandaSettingsDevices1.this,PandaSettingsDevices2.class);
				startActivity(i);
			}
			
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}
}
