/*
 * Opens the app: sets up Firebase and SQLCipher, shows three buttons, and, when online, checks in
 * the background whether this build is older than a minimum version. VersionTask fetches that
 * minimum off the main thread. In onPostExecute it either shows a dialog whose OK closes the
 * activity, or attaches the button listeners again. Each button first requires more than 50 MB of
 * free external space, then starts the next screen with intent extras. onResumeFragments restores
 * the unpressed button look whenever the screen comes back.
 */
package com.soldeno;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.FirebaseApp;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

/**
 * Buttons are looked up once in onCreate and then shared by the listeners, the version task and
 * onResumeFragments.
 */
public class Welcome extends FragmentActivity{

	Button button1;
	Button button2;
	Button button3;
	RelativeLayout bf;
	RelativeLayout rl;
	private MediaPlayer mPlayer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FirebaseApp.initializeApp(this);
		UtilityFunctions.InitializeSQLCipher(this);

		setContentView(R.layout.welcome);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		rl = (RelativeLayout) findViewById(R.id.rl);
		// The version check starts before the listeners are attached, but its result arrives later
		// on the main thread, so the buttons are usable meanwhile.
		checkLastVersionForce();
		addListenerOnButton();

		
		
	}

	public void checkLastVersionForce() {
		// When offline no task runs, so the version is never enforced and the onCreate listeners
		// stay in place.
		if(UtilityFunctions.isOnline(this))
			new VersionTask().execute();
			
	}
		
	/**
	 * The String parameters are ignored; the Double result carries the fetched minimum version, or
	 * -1 if the fetch threw.
	 */
	public class VersionTask extends AsyncTask<String ,Void, Double> {

		
		
		//Runs in background and gets the minimum forced version
		@Override
		protected Double doInBackground(String... params) {
			// -1 is the fallback when getVersion throws, and it compares below any non-negative
			// versionCode, so a failed fetch never forces an update.
			Double versionForce=(double) (-1);
			try {
				
				versionForce = (double) UtilityFunctions.getVersion();
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			PLog.d(Welcome.this,"lastForceVersion: "+versionForce);
			return versionForce;
		}
		
		@Override
		protected void onPostExecute(Double versionForce) {
			super.onPostExecute(versionForce);
			try {
				
				int info = Welcome.this.getPackageManager().getPackageInfo(Welcome.this.getPackageName(),0).versionCode;
				PLog.d("versione minima forzata: "+versionForce+", my version: "+info);
				// Connectivity is checked again at result time. For example, a minimum of 12
				// against a versionCode of 10 gives 12 > 10, so the blocking dialog appears; 10
				// against 10 falls to the else branch.
				if(UtilityFunctions.isOnline(Welcome.this) && versionForce>info) {
					PLog.d(Welcome.this,getResources().getString(R.string.force_update));
					DialogOneButton db =new DialogOneButton(Welcome.this,getResources().getString(R.string.force_update),Constants.MEDICAL_HISTORY){
						@Override
						public void method() {
							//cliccato OK
							Welcome.this.finish();
							
						}
					};
					db.requestWindowFeature(Window.FEATURE_NO_TITLE);
					db.show();
					
				}else {
					// setOnClickListener replaces earlier listeners, so calling this again only
					// re-registers the same handlers.
					addListenerOnButton();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		
		
		
		// Clicks switch a button to its pressed drawable and white text before leaving, so this
		// resets all three when the user returns.
		button1.setBackgroundResource(R.drawable.welcome_bottone);
		button2.setBackgroundResource(R.drawable.welcome_bottone);
		button3.setBackgroundResource(R.drawable.welcome_bottone);

		button1.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
		button2.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
		button3.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
	}

	public void addListenerOnButton() {
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Applies to every button: with, say, 40 MB free, no screen starts and the
				// no_space dialog shows instead.
				if(UtilityFunctions.getExternalAvailableSpaceInMB()>50) {
					button1.setBackgroundResource(R.drawable.welcome_bottone_press);
					button1.setTextColor(getResources().getColor(R.color.white));
					Intent i = new Intent(getBaseContext(),Sections.class);
					i.putExtra("case", 1);
					i.putExtra("first_visit", 1);

					startActivity(i);
				}else {
					DialogOneButton db =new DialogOneButton(Welcome.this,getResources().getString(R.string.no_space),Constants.MEDICAL_HISTORY);
					db.requestWindowFeature(Window.FEATURE_NO_TITLE);
					db.show();
				}
				
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UtilityFunctions.getExternalAvailableSpaceInMB()>50) {

					button2.setBackgroundResource(R.drawable.welcome_bottone_press);
					button2.setTextColor(getResources().getColor(R.color.white));
					
					Intent i;
					// A "type_card" value of 0 selects NFCRecognizer; any other value selects
					// SearchWithBarcode. Both targets receive section 2.
					if(Integer.valueOf(UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "type_card"))==0) {
						i = new Intent(getBaseContext(),NFCRecognizer.class);
						i.putExtra("section", 2);
					}else {
						i = new Intent(getBaseContext(),SearchWithBarcode.class);
						i.putExtra("section", 2);
					}
					
					startActivity(i);
				}else {
					DialogOneButton db =new DialogOneButton(Welcome.this,getResources().getString(R.string.no_space),Constants.MEDICAL_HISTORY);
					db.requestWindowFeature(Window.FEATURE_NO_TITLE);
					db.show();
				}
				
			}
		});

		button3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UtilityFunctions.getExternalAvailableSpaceInMB()>50) {

					button3.setBackgroundResource(R.drawable.welcome_bottone_press);
					button3.setTextColor(getResources().getColor(R.color.white));
	
					Intent i;
					// Same choice as button2, but both targets receive section 3.
					if(Integer.valueOf(UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "type_card"))==0) {
						i = new Intent(getBaseContext(),NFCRecognizer.class);
						i.putExtra("section", 3);
					}else {
						i = new Intent(getBaseContext(),SearchWithBarcode.class);
						i.putExtra("section", 3);
					}
	
					startActivity(i);	
				}else {
					DialogOneButton db =new DialogOneButton(Welcome.this,getResources().getString(R.string.no_space),Constants.MEDICAL_HISTORY);
					db.requestWindowFeature(Window.FEATURE_NO_TITLE);
					db.show();
				}
				
			}
		});

		

	}
	
	@Override
	public void onResume() {
		super.onResume();

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// This request is only logged, and neither result changes any state.
		if(requestCode == Constants.CONNECTION_FAILURE_RESOLUTION_REQUEST) {
			if(resultCode != Activity.RESULT_OK) {
				PLog.d("MainActivity - "+ getString(R.string.no_resolution));
			} else {
				PLog.d("MainActivity - "+ getString(R.string.resolved));
			}
		}
		// In debuggable builds every result is logged as an unknown request code, including the
		// connection resolution code handled above.
		if(Constants.isDebuggable(this)) {
			PLog.d("MainActivity - "+ getString(R.string.unknown_activity_request_code, requestCode));
		}
	}
	
	
}
