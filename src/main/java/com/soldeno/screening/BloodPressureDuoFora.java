/*
 * Blood pressure screen that hands the inherited min, max and pulse fields, progress bar and next
 * button to a BluetoothManage helper, using the device address stored under "duoForaMAC". Each
 * lifecycle callback calls super and then forwards to the helper, and activity results go to it as
 * well.
 */
package com.soldeno.screening;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.soldeno.screening.utility.BloodPressure;
import com.soldeno.screening.utility.BluetoothManage;
import com.soldeno.utility.UtilityFunctions;

public class BloodPressureDuoFora extends BloodPressure {

	BluetoothManage bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addListenerOnButton();
		bm = new BluetoothManage();
		String mac = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "duoForaMAC");
		bm.init(this,mac,"111111",8,min,max,editTextPulse,progressBar1,next);
	}

	@Override
	public void onStart() {
		super.onStart();
		bm.onStart();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		bm.onResume(this);
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		bm.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		bm.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bm.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("PANDA-DEBUG", "onActivityResult " + resultCode);
		bm.onActivityResult(requestCode, resultCode);


	}

	/**
	 * next only calls the inherited next(); unlike the NFC screen there is no helper to stop
	 * first.
	 */
	public void addListenerOnButton() {
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				next();
			}
		});
}
	
	
}
