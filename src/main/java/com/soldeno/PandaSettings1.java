/*
 * Loads the general settings from shared preferences into the form, lets the operator edit them,
 * and on close writes them back before trying to start a sync. onCreate fills the language
 * spinner, calls loading() to restore the saved values and then addListener() to wire the buttons.
 * The close handler reads the widgets and the lang field and saves every key. It then either asks
 * whether to delete unclosed visits or goes straight to startClientSocket(). The print button only
 * writes the patient database to the log, and the activity finishes itself whenever it stops.
 */
package com.soldeno;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogTwoButton;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.ObjectSendedDB;
import com.soldeno.database.PatientDB;
import com.soldeno.service.ClientSocket;
import com.soldeno.service.UploadMethods;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.util.List;

public class PandaSettings1 extends BasicActivity  {
	CheckBox checkBox1,checkBox2;
	EditText op=null;
	ProgressBar progressBar;
	Button print,close;
	ImageButton next;
	Spinner sl;
	/**
	 * Spinner position of the chosen language; it starts at 0, is changed only by the spinner's
	 * selection listener and is saved under "language" when close is pressed.
	 */
	int lang=0;
	LinearLayout ll;
	RadioGroup radioGroup,radioGroupCard;
	RadioButton radioButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings1);
		setLayout(this,R.string.general_settings, -1, Constants.MEDICAL_HISTORY, null, -1);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		print=(Button) findViewById(R.id.print);
		close=(Button) findViewById(R.id.close);
		next=(ImageButton)findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);
		op= (EditText)findViewById(R.id.editTextOp);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);	
		sl= (Spinner)findViewById(R.id.spinner_language);
		ll= (LinearLayout)findViewById(R.id.linearLayout1);
		radioGroup=(RadioGroup)findViewById(R.id.radioGroup1);
		radioGroupCard=(RadioGroup)findViewById(R.id.radioGroup_card);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);


		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.languages, android.R.layout.simple_spinner_item);


		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		sl.setAdapter(adapter);
		loading();
		addListener();

	}
	
	public void loading(){
		Long lan = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "language");
		
		// A null result leaves the spinner on its first entry; otherwise the stored long is used
		// directly as the item position, so reordering R.array.languages changes which language a
		// saved value selects.
		if (lan != null){
			sl.setSelection(lan.intValue());
		}
		String operator = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "operator");
		if (op!=null){
			op.setText(operator);
		}

		Long debug = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "debug");
		// Only a stored value of exactly 1 ticks the box; null, 0 or any other number leaves it
		// unchecked.
		if (debug!=null){
			if (debug == 1)
				checkBox1.setChecked(true);
		}
		Long fake = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "fake");
		// Same rule as debug: only a stored 1 ticks the second box.
		if (fake!=null){
			if (fake == 1)
				checkBox2.setChecked(true);
		}
		int connectionSync = UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "connectionSync");
		setAtmos(connectionSync);
		PLog.d("debug: "+debug+", fake: "+fake+", connectionSync: "+connectionSync);
		Integer position=UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "type_card");

		// Type 0 selects NFC and every other stored value selects barcode, matching how close
		// stores 0 for NFC and 1 otherwise.
		if (position.intValue()==0)
			radioGroupCard.check(R.id.nfc);
		else
			radioGroupCard.check(R.id.barcode);

	}
	
	/**
	 * Maps the stored sync value to a radio button: 2 checks radio1, and anything else, including
	 * 0 and 1, checks radio0. Paired with getAtmos this normalises values: a stored 0 shows radio0
	 * and is written back as 1 on close.
	 */
	private void setAtmos(int connectionSync) {
		if (connectionSync==2){
			radioGroup.check(R.id.radio1);
		}
		else{
			radioGroup.check(R.id.radio0);
		}



	}

	public void addListener(){
		print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Context c= PandaSettings1.this.getBaseContext();
				DBHelper mydb = DBHelper.getInstance(c);

				List<PatientDB> list = mydb.getAllPatients();
			
			
				// Dumps every patient to logcat with its closed flag, name, visit number and
				// printed sections; nothing in the database is changed.
				for(PatientDB p : list){
					Log.d("PANDA-DEBUG", "----------------\n\n PATIENTE closed" + p.getClosed() +", name: "+p.getName()+", number visit: "+p.getVisitNumber()+ p.printPersonalInfo()+p.printMedicalHistory()+p.printScreening()+p.printEducation() );
					// For closed patients, the version and lock value of the ObjectSendedDB record
					// returned for the patient id are logged as well.
					if(p.getClosed()==1){
						Log.d("PANDA-DEBUG", " VERSION:"+p.getVersionPatient());
						ObjectSendedDB os = UtilityFunctions.returnObjectSended(getApplicationContext(), p.getId());
						Log.d("PANDA-DEBUG", "ULTIMA VERSIONE INVIATA :"+os.getVersion());
						Log.d("PANDA-DEBUG", "DATA :"+os.getLock());

					}
					// Each patient's deliveries are logged right after it, so pregnancies appear
					// grouped under their patient.
					List<DeliveryDB> listfirst = mydb.getDeliveryByPatient(p.getId());

					for(DeliveryDB f: listfirst){
						Log.d("PANDA-DEBUG",  f.printPregnancy());
					}
				}




			}
			
			
		});
		sl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// on selecting a spinner item
				Object item = parent.getItemAtPosition(position);

				lang=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				 // When the operator field has focus and the touch falls outside the rectangle
				 // given by these fixed pixel coordinates, measured relative to ll, focus is
				 // cleared and the soft keyboard hidden. Returning false leaves the event
				 // unconsumed for other handling.
				 if((op.isFocused() && (event.getX()<=157.0F || event.getY() <=388.0F  || event.getX() >=473.0F || event.getY() >=569.0F)) ){
					op.clearFocus();

					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				}
				return false;
			}
		});


		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// All settings are saved before any sync is attempted, so they persist whether or
				// not startClientSocket() can go online.
				UtilityFunctions.setSharedPreferenceLong(getApplicationContext(), lang, "language");

				if (op!=null){
					String st = op.getText().toString();
					UtilityFunctions.setSharedPreferenceString(getApplicationContext(), st, "operator");
				}
				if (checkBox1.isChecked()){
					UtilityFunctions.setSharedPreferenceLong(getApplicationContext(), 1, "debug");
					PLog.d("setto debug 1");
				}
				else{
					UtilityFunctions.setSharedPreferenceLong(getApplicationContext(), 0, "debug");
					PLog.d("setto debug 0");
				}
				if (checkBox2.isChecked()){
					UtilityFunctions.setSharedPreferenceLong(getApplicationContext(), 1, "fake");
					PLog.d("setto fake 1");
				}
				else{
					UtilityFunctions.setSharedPreferenceLong(getApplicationContext(), 0, "fake");
					PLog.d("setto fake 0");
				}
				// This lookup returns the same view as radioGroup; getAtmos turns its checked id
				// into 2 for radio1 or 1 for anything else.
				RadioGroup rG = (RadioGroup)findViewById(R.id.radioGroup1);
				int id3 = rG.getCheckedRadioButtonId();
				int connectionSync = getAtmos(id3);
				PLog.d("connectionSync: "+connectionSync);
				UtilityFunctions.setSharedPreferenceInt(getApplicationContext(), connectionSync, "connectionSync");
				// Becomes 0 only when the NFC button is checked, the same rule loading() uses to
				// restore the choice.
				int cardType = 1;//barcode
				if (radioGroupCard.getCheckedRadioButtonId() == R.id.nfc)
					cardType = 0;//nfc
				UtilityFunctions.setSharedPreferenceInt(getApplicationContext(), cardType, "type_card");

				DBHelper db = DBHelper.getInstance(getBaseContext());
				// With unclosed visits, the dialog's ok deletes them before syncing, while no
				// syncs and keeps them; both paths end in startClientSocket(), as does the case
				// with none.
				if (db.countPatientNotClosed() > 0) {
					String st = getString(R.string.visits_not_closed);
					DialogTwoButton dialog = new DialogTwoButton(
							PandaSettings1.this,
							st) {

						@Override
						public void ok() {
							db.deleteNotClosedPatient();
							startClientSocket();
						}

						@Override
						public void no() {
							startClientSocket();
						}
					};
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();

				} else
					startClientSocket();
			}
			
		});
	}

	/**
	 * Example: a checked id of R.id.radio1 returns 2, while R.id.radio0, or -1 when nothing is
	 * checked, falls to the default and returns 1.
	 */
	private int getAtmos(int RGid) {
		int connectionSync=1;
		switch (RGid){
			case R.id.radio1:  connectionSync=2;
				break;
			default: break;
		}
		return connectionSync;

	}

	public void startClientSocket(){

		// Only when online is a ClientSocket built with the operator name and the progress bar,
		// the upload thread started and the bar shown. Offline, the saved_no_internet message
		// appears as a long toast and nothing else runs.
		if (UtilityFunctions.isOnline(this)) {
			ClientSocket cl = new ClientSocket(this, null, op.getText().toString(), progressBar,this);
			UploadMethods.uploadThread(this);

			progressBar.setVisibility(View.VISIBLE);
		}
		else {
			Toast.makeText(
					getApplicationContext(),
					R.string.saved_no_internet,
					Toast.LENGTH_LONG).show();

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means that opening another activity or leaving the app destroys this
		// screen, so each return re-creates it and rereads the preferences.
		finish();
	}




}
