/*
 * Blood pressure screen that hands the inherited max, pulse and min fields and next button to an
 * NfcInteraction helper. onCreate asks the user to enable NFC when it is off and creates the
 * helper only when it is on. onResume creates it later if NFC was turned on in the meantime, and
 * resume, pause and new intents are forwarded to it.
 */
package com.soldeno.screening;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.screening.utility.BloodPressure;
import com.soldeno.screening.utility.NfcInteraction;
import com.soldeno.utility.Constants;

public class BloodPressureAandD extends BloodPressure {

	NfcInteraction nfc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addListenerOnButton();
	
		try {
			// NfcAdapter.getDefaultAdapter returns null on devices without NFC, so isEnabled then
			// throws and the catch shows the nfc_problem toast.
			NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
			if (!nfcAdapter.isEnabled()) {
				DialogOneButton dialog = new DialogOneButton(BloodPressureAandD.this, getResources().getString(R.string.enable_nfc), Constants.SCREENING) {

					@Override
					public void method() {
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						BloodPressureAandD.this.startActivity(intent);
					}
				};
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
			}
			
			if (nfcAdapter.isEnabled())
				nfc = new NfcInteraction(max, editTextPulse, min, this, getIntent(), next);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.nfc_problem), Toast.LENGTH_LONG).show();
		}
	}

	public void addListenerOnButton() {
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (nfc != null)
					nfc.stop();
				// The NFC helper is stopped before leaving the screen.
				next();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
			if (nfcAdapter.isEnabled() && nfc == null) {
				nfc = new NfcInteraction(max, editTextPulse, min, this, getIntent(), next);
			}
			if (null != nfc) {
				nfc.onResume();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return the new intent before it is forwarded.
		setIntent(intent);
		if (null != nfc) {
			nfc.onNewIntent(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != nfc) {
			nfc.onPause();
		}
	}

}
