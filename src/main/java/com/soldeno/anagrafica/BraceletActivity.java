/*
 * Writes a patient identifier onto an NFC bracelet tag, then lets the user continue to the
 * identity page. onCreate prepares the foreground-dispatch intent. onResume and onPause turn
 * dispatch on and off, so tag intents reach onNewIntent only while this screen is in front. Each
 * such intent starts a WriteOperation task. Its background step builds an encrypted text record
 * with createRecord and writes it with write, which sets the shared successfullWriting flag that
 * onPostExecute and onResume read.
 */
package com.soldeno.anagrafica;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.Welcome;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class BraceletActivity extends BasicActivity {

	/**
	 * Last tag taken from a dispatched intent; assigned on the background thread of
	 * WriteOperation.
	 */
	Tag mytag;
	NfcAdapter adapter;
	PendingIntent pendingIntent;
	boolean writeMode;
	IntentFilter writeTagFilters[];
	ImageButton next;
	Context ctx;
	Button ok;
	RelativeLayout rl;
	/**
	 * Set by write and read by onPostExecute and onResume; cleared in onCreate so a recreated
	 * screen starts with no finished write.
	 */
	boolean successfullWriting = false;
	ProgressBar pb = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_nfc);
		setLayout(this, R.string.woman_id, -1, Constants.PERSONAL_INFO, Constants.braceletRecord, R.raw.bracelet);

		ctx = this;
		next = (ImageButton) findViewById(R.id.next);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(ProgressBar.INVISIBLE);
		rl = (RelativeLayout) findViewById(R.id.rl);

		successfullWriting = false;

		adapter = NfcAdapter.getDefaultAdapter(this);
		// FLAG_ACTIVITY_SINGLE_TOP brings the tag intent back to this running instance through
		// onNewIntent instead of starting another activity.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		writeTagFilters = new IntentFilter[] { tagDetected, ndefDetected };

		next.setOnClickListener(new ImageButton.OnClickListener() {

			@Override
			public void onClick(View v) {
				// information of page are stored in database
				PatientDB myPatient = nextFirst(Constants.PERSONAL_INFO, next);

				Log.d("PANDA-DEBUG", "visitNumber: " + myPatient.getVisitNumber());
				// The record returned by nextFirst is stored for the bracelet page, and the same
				// patient is handed to Identity.
				saveDataOfPage(BraceletActivity.this.ctx, myPatient, Constants.braceletPage, Constants.braceletRecord, false);
				nextSecond(Identity.class, myPatient);

			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new task is made for every intent because an AsyncTask instance can execute only once;
		// this also keeps tag I/O off the main thread.
		WriteOperation op = new WriteOperation(intent);
		op.execute();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Shows the next button again when the screen returns after a successful write.
		if (successfullWriting) {
			next.setVisibility(View.VISIBLE);
		}

		try {
			// Null filters and tech lists route every discovered tag to this activity while it is
			// in front; failures are only reported through PLog.
			adapter.enableForegroundDispatch(this, pendingIntent, null, null);
		} catch (Exception e) {
			PLog.sendException(e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			if (adapter != null) {
				// The adapter is null on devices without NFC, so dispatch is switched off only
				// when it exists.
				adapter.disableForegroundDispatch(this);
			}
		} catch (Exception e) {
			PLog.sendException(e);
		}
	}

	/**
	 * Builds a text-record payload of one status byte holding the language-code length, then the
	 * language code, then the text. The whole payload is passed through UtilityFunctions.cryptData
	 * with Constants.pswNfc. For text "AB" the plain payload is 1 + 2 + 2 = 5 bytes: the value 2,
	 * the bytes of "en", then those of "AB". The record is of well-known text type with an empty
	 * id.
	 */
	private NdefRecord createRecord(String text) throws UnsupportedEncodingException {
		Log.d("PANDA-DEBUG", "Bracelet - createRecord");

		//create the message in according with the standard for tags 
		String lang = "en";
		byte[] textBytes = text.getBytes();
		byte[] langBytes = lang.getBytes("US-ASCII");
		int langLength = langBytes.length;
		int textLength = textBytes.length;
		byte[] payload = new byte[1 + langLength + textLength];

		// set status byte (see NDEF spec for actual bits)
		payload[0] = (byte) langLength;

		// copy langbytes and textbytes into payload
		System.arraycopy(langBytes, 0, payload, 1, langLength);
		System.arraycopy(textBytes, 0, payload, 1 + langLength, textLength);

		//encode the message in order to crypt data
		byte[] textCryptedBytes = UtilityFunctions.cryptData(payload, Constants.pswNfc);

		Log.d("PANDA-DEBUG", "Bracelet - crypt, n byte " + langLength + ", " + text + ", " + new String(textCryptedBytes));

		NdefRecord recordNFC = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], textCryptedBytes);

		return recordNFC;
	}

	/**
	 * onPreExecute shows the progress bar. doInBackground writes the inherited identifier and
	 * returns either the error string or the ok string. onPostExecute picks its toast from that
	 * string and from successfullWriting.
	 */
	private class WriteOperation extends AsyncTask<String, Void, String> {

		Intent intent;

		public WriteOperation(Intent intent) {
			this.intent = intent;
		}

		@Override
		protected String doInBackground(String... params) {
			Log.d("PANDA-DEBUG", "Bracelet - onNewIntent " + intent.getAction().toString());
			// Any other action skips the write and returns the ok string, so the toast then
			// depends only on the current flag.
			if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
				mytag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

				if (mytag == null) {
					// This string is the marker onPostExecute compares against to report that no
					// tag was found.
					return getString(R.string.error);
				} else {
					try {
						write(identifier, mytag);
					} catch (IOException e) {
						successfullWriting = false;
						PLog.sendException(e);
					} catch (FormatException e) {

						PLog.sendException(e);
					}

				}
			}

			return getString(R.string.alert_dialog_ok);
		}

		@Override
		protected void onPostExecute(String result) {

			// Checked first, so a missing tag reports an error whatever the flag still holds from
			// an earlier write.
			if (result.equals(getString(R.string.error))) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_detected), Toast.LENGTH_LONG).show();
				pb.setVisibility(ProgressBar.INVISIBLE);
			} else if (successfullWriting) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.ok_writing), Toast.LENGTH_LONG).show();
				pb.setVisibility(ProgressBar.INVISIBLE);

			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_detected), Toast.LENGTH_LONG).show();
				pb.setVisibility(ProgressBar.INVISIBLE);
			}

		}

		@Override
		protected void onPreExecute() {

			pb.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	/**
	 * Writes through Ndef when the tag supports it; otherwise it formats an NdefFormatable tag
	 * with the message. Exceptions during the write or format only clear successfullWriting.
	 * IOException from Ndef connect or close propagates to doInBackground.
	 */
	private void write(String text, Tag tag) throws IOException, FormatException {
		Log.d("PANDA-DEBUG", "Bracelet - write " + text);

		NdefRecord[] records = { createRecord(text) };
		NdefMessage message = new NdefMessage(records);

		// Get an instance of Ndef for the tag.
		Ndef ndef = Ndef.get(tag);
		if (ndef != null) {

			Log.d("PANDA-DEBUG", "Bracelet - tag formattato ndef");
			// Enable I/O
			ndef.connect();

			Log.d("PANDA-DEBUG", "Bracelet - canMakeReadOnly: " + ndef.canMakeReadOnly());

			try {

				// A value of 1 in either preference skips makeReadOnly, leaving the tag writable
				// for another try.
				Long debug = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "debug");
				Long fake = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "fake");

				// Write the message
				ndef.writeNdefMessage(message);
				// Make the tag read-only

				if (fake != 1 && debug != 1)
					ndef.makeReadOnly();
				// notify success to the function that calls the nfc writing
				successfullWriting = true;
				next.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				successfullWriting = false;
			}
			// Disable I/O
			ndef.close();

		} else {
			Log.d("PANDA-DEBUG", "Bracelet - formattazione ndef nulla");
			NdefFormatable nformat = NdefFormatable.get(tag);
			if (nformat != null) {

				try {
					nformat.connect();
					try {

						// Set before format and reset in the catch, so it stays true only if
						// format returns normally.
						successfullWriting = true;
						nformat.format(message);
						Log.d("PANDA-DEBUG", "Bracelet - Formatted tag and wrote message");
					} catch (Exception e) {
						successfullWriting = false;
					}
					try {
						nformat.close();
					} catch (IOException e) {
						PLog.sendException(e);
					}
				} catch (IOException e) {
					Log.d("PANDA-DEBUG", "Bracelet - Failed to format tag.");
					successfullWriting = false;
				}

			} else {
				Log.d("PANDA-DEBUG", "Bracelet - Tag doesn't support NDEF.");
				successfullWriting = false;
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// go to Welcome Activity
			Intent I = new Intent(getBaseContext(), Welcome.class);
			// Welcome receives case 3 with the identifier and firstVisit values inherited from
			// BasicActivity.
			I.putExtra("case", 3);
			I.putExtra("identifier", this.identifier);
			I.putExtra("first_visit", this.firstVisit);
			startActivity(I);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
