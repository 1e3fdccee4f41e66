/*
 * Second page of device settings, where six text fields hold device identifiers stored as strings
 * in shared preferences under keys ending in MAC. loading() copies any stored value into its
 * field. The touch listener drops focus and hides the keyboard on taps outside a fixed area. next
 * writes all six fields back and opens PandaSettings1, continuing the sequence started by
 * PandaSettingsDevices1.
 */
package com.soldeno;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.soldeno.common_class.BasicActivity;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

public class PandaSettingsDevices2 extends BasicActivity  {
	LinearLayout ll;
	EditText ed1,ed2,ed3,ed4,ed5,ed6;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_devices2);
		setLayout(this,R.string.devices_settings, -1, Constants.MEDICAL_HISTORY, null, -1);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		ll= (LinearLayout)findViewById(R.id.linearLayout1);
		next=(ImageButton)findViewById(R.id.next);
		ed1=(EditText)findViewById(R.id.editText1);
		ed2=(EditText)findViewById(R.id.editText2);
		ed3=(EditText)findViewById(R.id.editText3);
		ed4=(EditText)findViewById(R.id.editText4);
		ed5=(EditText)findViewById(R.id.editText5);
		ed6=(EditText)findViewById(R.id.editText6);
		loading();
		addListener();
		
	}
	
	public void loading(){
		String glucoseFora = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "glucoseForaMAC");
		String disto = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "distoMAC");
		String thermometer = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "thermometerMAC");
		String scalesFora = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "scaleForaMAC");
		String duoFora = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "duoForaMAC");
		String raspberry = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "raspberryMAC");
		
		// The field-to-key mapping is not in numeric order: ed1 thermometer, ed2 disto, ed3
		// glucoseFora, ed4 raspberry, ed5 scaleFora, ed6 duoFora. next uses the same mapping, so a
		// change has to be made in both places. A null value leaves the field as laid out.
		if (glucoseFora != null)
			ed3.setText(glucoseFora);
		if (disto != null)
			ed2.setText(disto);
		if (thermometer != null)
			ed1.setText(thermometer);
		if (raspberry != null )
			ed4.setText(raspberry);
		if (scalesFora != null)
			ed5.setText(scalesFora);
		if (duoFora != null)
			ed6.setText(duoFora);
		
	}
	public void addListener(){
		ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				 // If any of the six fields has focus and the touch lies outside the fixed pixel
				 // rectangle, measured relative to ll, all six lose focus and the keyboard is
				 // hidden; returning false leaves the touch for other handlers.
				 if((ed1.isFocused() || ed2.isFocused() || ed3.isFocused() || ed4.isFocused() || ed5.isFocused() || ed6.isFocused()) && (event.getX()<=157.0F || event.getY() <=388.0F  || event.getX() >=473.0F || event.getY() >=569.0F)){
					ed1.clearFocus();
					ed2.clearFocus();
					ed3.clearFocus();
					ed4.clearFocus();
					ed5.clearFocus();
					ed6.clearFocus();

					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				}
				return false;
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each field is saved as typed, with no format check, so an empty field stores an
				// empty string rather than removing the key.
				UtilityFunctions.setSharedPreferenceString(getApplicationContext(), ed3.getText().toString(), "glucoseForaMAC");
				UtilityFunctions.setSharedPreferenceString(getApplicationContext(), ed2.getText().toString(), "distoMAC");
				UtilityFunctions.setSharedPreferenceString(getApplicationContext(), ed1.getText().toString(), "thermometerMAC");
				UtilityFunctions.setSharedPreferenceString(getApplicationContext(), ed4.getText().toString(), "raspberryMAC");
				UtilityFunctions.setSharedPreferenceString(getApplicationContext(), ed5.getText().toString(), "scaleForaMAC");
				UtilityFunctions.setSharedPreferenceString(getApplicationContext(), ed6.getText().toString(), "duoForaMAC");


				// Opens the general settings page; this screen's own onStop then finishes it, so
				// back does not return here.
				Intent i = new Intent(PandaSettingsDevices2.this,PandaSettings1.class);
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
