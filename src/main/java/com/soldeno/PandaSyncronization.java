/*
 * Login screen in front of the settings pages. onCreate initialises Firebase and SQLCipher, keeps
 * the screen on, and starts downloading the operators allowed into settings, passing the progress
 * bar along. The ok handler hashes the password with md5 and checks the username and hash against
 * the local database. On success it opens PandaSyncronization2, and otherwise it shows an error
 * toast.
 */
package com.soldeno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.soldeno.database.DBHelper;
import com.soldeno.utility.UtilityFunctions;

public class PandaSyncronization extends Activity  {

	Button ok;
	EditText username, password;
	ProgressBar progressBar;
	Activity activity;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_settings);
		FirebaseApp.initializeApp(this);
		UtilityFunctions.InitializeSQLCipher(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ok= (Button)findViewById(R.id.ok);
		username=(EditText)findViewById(R.id.username);
		password =(EditText)findViewById(R.id.password);
		TextView subtitle= (TextView)findViewById(R.id.subtitle);
		subtitle.setText(R.string.panda_sync2);
		progressBar= (ProgressBar)findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);
		activity= this;
		context = this;
		//Download operator thAT CAN ACCESS PANDA SETTINGS
		UtilityFunctions.downloadOperatorThatCanAccessSettings(this,progressBar);
		addListener();
	}
	public void addListener(){

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ok.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

				DBHelper mydb = DBHelper.getInstance(context);

				// The username is stored as currentUser before the check, so it is written even
				// when access is refused.
				String pwd= UtilityFunctions.md5(password.getText().toString());
				UtilityFunctions.setSharedPreferenceString(PandaSyncronization.this,username.getText().toString(),"currentUser");
				// The database check receives the md5 hash, never the typed password.
				if (mydb.checkCanAccessPandaSettings(username.getText().toString(),pwd)){
					Intent i = new Intent(PandaSyncronization.this.getBaseContext(),PandaSyncronization2.class);
					startActivity(i);
				}
				else
					Toast.makeText(context,getResources().getString(R.string.errore), Toast.LENGTH_SHORT).show();


			}

		});


	}




	@Override
	protected void onResume(){
		super.onResume();
		// Sets the normal button colour each time the screen resumes, since ok switches it to
		// colorPrimaryDark on press and the handler never switches it back.
		ok.setBackgroundColor(getResources().getColor(R.color.secondary_login));
	}



	@Override
	protected void onStop() {
		// Finishing on stop closes the login once PandaSyncronization2 covers it, so going back
		// does not return to it.
		super.onStop();
		finish();
	}







}
