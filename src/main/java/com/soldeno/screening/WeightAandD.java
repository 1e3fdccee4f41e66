/*
 * Weight screen that builds on WeightActivity's fields and next() and reads a scale over NFC
 * through NfcInteraction, which receives both weight fields and the next button. onCreate offers
 * the wireless settings if NFC is off. onResume creates the interaction later if NFC has since
 * been turned on, and resume, pause and new-intent events are forwarded to it.
 */
package com.soldeno.screening;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.screening.utility.NfcInteraction;
import com.soldeno.screening.utility.WeightActivity;
import com.soldeno.utility.Constants;

public class WeightAandD extends WeightActivity {

	NfcInteraction nfc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setSharedElementEnterTransition(
					TransitionInflater.from(this).inflateTransition(R.transition.transition));
		}

		addListenerOnButton();

		try {
			NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
			// getDefaultAdapter returns null on devices without NFC; the resulting exception is
			// caught below and shown as the nfc_problem toast.
			if (mNfcAdapter.isEnabled() == false) {
				DialogOneButton doboEnableNfc = new DialogOneButton(WeightAandD.this, getResources().getString(
						R.string.enable_nfc), Constants.SCREENING) {
					// When done is pressed
					@Override
					public void method() {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				};
				doboEnableNfc.requestWindowFeature(Window.FEATURE_NO_TITLE);
				doboEnableNfc.show();
			}

			// If NFC is still off, nfc stays null, and each later use checks for that.
			if (mNfcAdapter.isEnabled()) {
				nfc = new NfcInteraction(editTextw, editTextw2, null, this, getIntent(), next);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nfc_problem), Toast.LENGTH_LONG)
					.show();
		}
	}

	public void addListenerOnButton() {
		Log.d("PANDA-DEBUG", "addListenerOnButton weight a&d");

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The NFC interaction is stopped before leaving the page.
				if (nfc != null)
					nfc.stop();
				next();
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
			// This handles coming back from settings with NFC now on, because the interaction is
			// created here rather than in onCreate. Any exception, including a missing adapter, is
			// ignored.
			if (mNfcAdapter.isEnabled() && nfc == null) {
				nfc = new NfcInteraction(editTextw, editTextw2, null, this, getIntent(), next);
			}
			if (nfc != null)
				nfc.onResume();
		} catch (Exception e) {
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		// setIntent runs first so getIntent returns the new intent; then nfc handles it.
		setIntent(intent);
		if (nfc != null)
			nfc.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (nfc != null)
			nfc.onPause();
	}

}
