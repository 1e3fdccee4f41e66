/*
 * Weight screen that reads a scale over Bluetooth through BluetoothManage, using the address
 * stored under the "scaleForaMAC" preference. The weight fields, progress bar and next button
 * inherited from WeightActivity are handed to bm.init. The start, resume, pause, stop and destroy
 * callbacks are forwarded to bm after super.
 */
package com.soldeno.screening;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.View;

import com.soldeno.R;
import com.soldeno.screening.utility.BluetoothManage;
import com.soldeno.screening.utility.WeightActivity;
import com.soldeno.utility.UtilityFunctions;

public class WeightFora extends WeightActivity {

	BluetoothManage bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setSharedElementEnterTransition(
					TransitionInflater.from(this).inflateTransition(R.transition.transition));
		}

		addListenerOnButton();

		bm = new BluetoothManage();

		String bluetoothMAC = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "scaleForaMAC");
		// The call has the same shape as the thermometer screen's, but with 3 as the fourth
		// argument instead of 6.
		bm.init(
				this,
				bluetoothMAC,
				"111111",
				3,
				editTextw,
				editTextw2,
				null,
				progressBar1,
				next);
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
		// Only the request and result codes go to bm; the data Intent is not used.
		Log.d("PANDA-DEBUG", "onActivityResult "+resultCode);
		bm.onActivityResult(requestCode, resultCode);
    }

	public void addListenerOnButton() {

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// WeightActivity's next() leaves the page; bm itself is only shut down through
				// onStop and onDestroy.
				next();
			}

		});
	}
}
