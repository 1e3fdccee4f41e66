/*
 * Glucose reading page that reads a meter over NFC through CopyOfNfcInteraction, reusing the
 * GlucoseActivity layout and next step. onCreate asks the user to turn NFC on if it is off and
 * creates the reader only when NFC is on. onResume creates the reader if NFC has since been
 * enabled, then resumes it. Next stops the reader before moving on.
 */
package com.soldeno.screening;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.screening.utility.CopyOfNfcInteraction;
import com.soldeno.screening.utility.GlucoseActivity;
import com.soldeno.utility.Constants;

public class GlucoseTerumoActivity extends GlucoseActivity {

	CopyOfNfcInteraction nfc=null;

	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addListenerOnButton();
		// NfcAdapter.getDefaultAdapter returns null on devices without NFC, so the isEnabled call
		// throws and the catch shows the nfc_problem toast.
		try {
			NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext()); 
			if (!mNfcAdapter.isEnabled()) {
				DialogOneButton cdd=new DialogOneButton(GlucoseTerumoActivity.this,getResources().getString(R.string.enable_nfc),Constants.SCREENING){
					@Override
					public void method(){        			
						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
				};
				cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				cdd.show();
			}
			if (mNfcAdapter.isEnabled())nfc=new CopyOfNfcInteraction(editText1,null,null,this,getIntent(),next);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nfc_problem), Toast.LENGTH_LONG).show();				
		}
	}

	public void addListenerOnButton() {
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(nfc!=null)nfc.stop();
				next();
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		try{
			NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());

			// Covers returning from the settings screen with NFC now on; any exception here, such
			// as a missing adapter, is swallowed and nfc stays as it was.
			if (mNfcAdapter.isEnabled() && nfc==null)nfc=new CopyOfNfcInteraction(editText1,null,null,this,getIntent(),next);

			if(nfc!=null)nfc.onResume();

		}catch(Exception e){}

	}
	@Override
	public void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls, including the reader creation in onResume, see
		// the newest intent.
		setIntent(intent);
		if(nfc!=null)nfc.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(nfc!=null)nfc.onPause();
	}

}
