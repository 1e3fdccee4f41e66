/*
 * Glucose reading page that talks to a meter over Bluetooth through BluetoothManage, reusing the
 * GlucoseActivity layout and next step. The device address comes from the shared preference
 * glucoseForaMAC, and each lifecycle callback is forwarded to bm after the superclass call.
 */
package com.soldeno.screening;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.soldeno.screening.utility.BluetoothManage;
import com.soldeno.screening.utility.GlucoseActivity;
import com.soldeno.utility.UtilityFunctions;

public class GlucoseDiamondMini extends GlucoseActivity {

	BluetoothManage bm;

	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addListenerOnButton();
		// Created in onCreate so that onStart, which runs afterwards and forwards to bm, finds it
		// set.
		bm=new BluetoothManage();

		String address = UtilityFunctions.getSharedPreferenceString(getApplicationContext(),"glucoseForaMAC");	
		bm.init(this, address, "1234", 4, editText1, 
				null, null, progressBar1, next);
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
		Log.d("PANDA-DEBUG","onActivityResult "+resultCode);
		// Only the request and result codes are forwarded; the returned Intent is not used.
		bm.onActivityResult(requestCode, resultCode);
	}

	public void addListenerOnButton() {
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
	}


}
