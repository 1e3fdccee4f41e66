/*
 * Reads a patient card over NFC and opens the follow-up visit screens for that patient. While the
 * activity is visible it claims NDEF text/plain tag intents. Each intent, whether it is the launch
 * intent or one from onNewIntent, goes through handleIntent, which passes the tag to an AsyncTask.
 * The task decrypts the first readable well-known text record in the background. Then, on the UI
 * thread, it looks up the patient by the decoded id, stores a new PNC or a refreshed patient
 * record, and starts the next activity with JSON extras. The "section" extra read at launch
 * decides which branch runs and is passed on.
 */
package com.soldeno;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PNC_DB;
import com.soldeno.database.PatientDB;
import com.soldeno.pnc.ChildBirthPlaceDurationType;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;

public class NFCRecognizer extends BasicActivity {

	public static final String MIME_TEXT_PLAIN = "text/plain";
	/**
	 * Section 3 sends a recognized card to the PNC flow and any other value to the previous-visits
	 * flow. The value stays 2 when no adapter exists, because the extra is then never read.
	 */
	int section = 2;

	Tag mytag;
	DBHelper db;
	Button cardLost;
	private NfcAdapter mNfcAdapter;
	ProgressBar pb;
	private boolean isDebuggable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_recognizer);
		db = DBHelper.getInstance(getBaseContext());
		isDebuggable = Constants.isDebuggable(getApplicationContext());
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		pb = (ProgressBar)findViewById(R.id.progressBar1);

		cardLost = (Button) findViewById(R.id.card_lost);

		pb.setVisibility(ProgressBar.INVISIBLE);

		Log.d("PANDA-DEBUG", "mNfcAdapter " + mNfcAdapter);
		// With no adapter, onResume and onPause skip foreground dispatch, so only the card-lost
		// button is usable.
		if (mNfcAdapter == null) {
			Toast.makeText(this, "This device doesn't support NFC.", Toast.LENGTH_LONG).show();

		} else {
			if (!mNfcAdapter.isEnabled()) {
				Toast.makeText(this, "You have to enable NFC to recognize the PANDA cards.", Toast.LENGTH_LONG).show();
				if (isDebuggable ) Log.d("PANDA-DEBUG", "NFCRecognizer - NFC is disabled.");
			} else {
				if (isDebuggable ) Log.d("PANDA-DEBUG", "NFCRecognizer - NFC abilitato.");
			}

			Log.d("PANDA-DEBUG", "mNfcAdapter.isEnabled(): " + mNfcAdapter.isEnabled());

			// The launch intent may itself carry a discovered tag, so it is handled here as well
			// as in onNewIntent.
			handleIntent(getIntent());

			section = getIntent().getExtras().getInt("section");
		}

		// The card-lost button skips NFC and opens the manual Search screen for the same section.
		cardLost.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardLost.setBackgroundResource(R.drawable.nocard_pressed);
				Intent intent = new Intent(getApplicationContext(), Search.class);
				intent.putExtra("section", section);
				startActivity(intent);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Dispatch is enabled here and disabled in onPause before super, so tags reach this
		// activity only while it is in the foreground.
		if (mNfcAdapter != null)
			setupForegroundDispatch(this, mNfcAdapter);
	}

	@Override
	protected void onPause() {
		if (mNfcAdapter != null)
			stopForegroundDispatch(this, mNfcAdapter);

		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	/**
	 * The PendingIntent reopens this same activity with SINGLE_TOP, so a scanned tag arrives
	 * through onNewIntent instead of creating a new instance. The single filter matches only
	 * NDEF_DISCOVERED with text/plain, and the empty tech list adds no technology-based matches.
	 */
	public static void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
		final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		final PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);

		IntentFilter[] filters = new IntentFilter[1];
		String[][] techList = new String[][] { };

		filters[0] = new IntentFilter();
		filters[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
		filters[0].addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filters[0].addDataType(MIME_TEXT_PLAIN);
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("Check your mime type.");
		}

		adapter.enableForegroundDispatch(activity, pendingIntent, filters,techList);
	}

	public static void stopForegroundDispatch(final Activity activity, NfcAdapter adapter) {
		 adapter.disableForegroundDispatch(activity);
	}

	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		// NDEF intents are handled only for text/plain, TECH intents only when the tag lists the
		// Ndef technology, and any other action is ignored.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			String type = intent.getType();
			if (MIME_TEXT_PLAIN.equals(type)) {
				Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				new NdefReaderTask().execute(tag);
			} else {
				if ( isDebuggable ) Log.d("PANDA-DEBUG", "NFCRecognizer - Wrong mime type: " +type );
			}
		} else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			String[] techList = tag.getTechList();
			String searchedTech = Ndef.class.getName();
			for (String tech : techList) {
				if (searchedTech.equals(tech)) {
					new NdefReaderTask().execute(tag);
					break;
				}
			}
		}
	}


	private class NdefReaderTask extends AsyncTask<Tag, Void, String> {

		@Override
		protected String doInBackground(Tag... params) {
			Tag tag = params[0];

			// The message cached at discovery is read, so no connect to the tag is made. A null
			// return at any step makes onPostExecute show the card-empty message.
			Ndef ndef = Ndef.get(tag);
			if (ndef == null) {
				// NDEF is not supported by this Tag.
				return null;
			}

			NdefMessage ndefMessage = ndef.getCachedNdefMessage();
			if (ndefMessage == null) {
				return null;
			}

			NdefRecord[] records = ndefMessage.getRecords();
			// The first well-known Text record that decrypts and decodes is returned; on an
			// encoding error the loop moves on to the next record.
			for (NdefRecord ndefRecord : records) {
				if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
					try {
						return readText(ndefRecord);
					} catch (UnsupportedEncodingException e) {
						if ( isDebuggable ) Log.e("PANDA-DEBUG", "NFCRecognizer - Unsupported Encoding", e);
					}
				}
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			pb.setVisibility(ProgressBar.VISIBLE);

		}

		/**
		 * The whole payload is decrypted with the NFC key, and the bytes after the first three
		 * become the patient id, decoded with the platform default charset. For example, a 10-byte
		 * decrypted buffer gives a 7-byte string.
		 */
		private String readText(NdefRecord record) throws UnsupportedEncodingException {

			byte[] mBuff = UtilityFunctions.decryptData(record.getPayload(),Constants.pswNfc);

			// The first three decrypted bytes are skipped.
			byte[] result = new byte[mBuff.length - 3];
			System.arraycopy(mBuff, 3, result, 0, mBuff.length - 3);

			if (isDebuggable ) Log.d("PANDA-DEBUG", "NFCRecognizer - decrypt " + new String(result));

			String payloadText = new String(result);

			return payloadText;
		}

		@Override
		protected void onPostExecute(String result) {

			pb.setVisibility(ProgressBar.INVISIBLE);
			if (result != null) {
				try {

					if ( isDebuggable ) Log.d("PANDA-DEBUG","NFCRecognizer - Get Patient ..");
					// The id is resolved to a patient JSON string, which Gson maps to PatientDB; a
					// null result means no stored visit matches this card.
					String patientJson = UtilityFunctions.getPatientFromId(result, getApplicationContext());

					if ( isDebuggable ) Log.d("PANDA-DEBUG","NFCRecognizer - " + patientJson);
					Gson gson = new Gson();
					PatientDB old_visit = gson.fromJson(patientJson, PatientDB.class);

					if (old_visit!=null) {

						Intent intent = null;

						if(section == 3) {

							intent = new Intent(NFCRecognizer.this.getBaseContext(), ChildBirthPlaceDurationType.class);

							NFCRecognizer.this.patient = old_visit;
							// The PNC record is keyed by the patient id combined with the current
							// time in milliseconds. It is filled from the patient and saved before
							// the next screen opens.
							PNC_DB pnc = new PNC_DB(old_visit.getId(),old_visit.getId()+(new Date()).getTime());
							pnc = UtilityFunctions.setPropertyPNC(NFCRecognizer.this.patient, pnc, NFCRecognizer.this);

							db.addPNC(pnc);

							String objectJSON = gson.toJson(pnc);

							intent.putExtra("pnc", objectJSON);

						}else {

							intent = new Intent(NFCRecognizer.this.getBaseContext(), PreviousVisitsDate.class);

							// A fresh PatientDB is filled from the old visit for the next visit.
							// Deleting by its id before adding replaces any stored row with that
							// id instead of duplicating it.
							NFCRecognizer.this.patient = new PatientDB();
							NFCRecognizer.this.patient = UtilityFunctions.setPropertySubsequentVisit(old_visit,NFCRecognizer.this.patient, NFCRecognizer.this);

							db.deletePatient(NFCRecognizer.this.patient.getId());
							db.addPatient(NFCRecognizer.this.patient);

						}

						// Both branches send these same extras, so the next screen receives the
						// patient, the old visit and the section whichever flow was taken.
						intent.putExtra("case", 3);
						intent.putExtra("identifier", NFCRecognizer.this.patient.getId());
						intent.putExtra("objectDB", gson.toJson(NFCRecognizer.this.patient));
						intent.putExtra("first_visit", 0);
						intent.putExtra("old_visit", gson.toJson(old_visit));
						intent.putExtra("section", section);

						startActivity(intent);

					} else {
						Toast.makeText(NFCRecognizer.this, getString(R.string.visit_not_found), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(NFCRecognizer.this, getString(R.string.card_empty), Toast.LENGTH_LONG).show();
			}
		}
	}
}
