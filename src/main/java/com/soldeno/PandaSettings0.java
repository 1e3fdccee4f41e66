/*
 * Login gate for the settings area. On create it initializes Firebase and SQLCipher and shows a
 * spinner while the operators allowed into settings are downloaded. On OK the password is
 * MD5-hashed, the typed username is saved as the current user, and the pair is checked against the
 * local database. Success opens PandaSettingsDevices1 and failure shows an error toast. The
 * activity finishes whenever it stops, so coming back requires a new instance.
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

public class PandaSettings0 extends Activity {

    EditText username;
    EditText password;
    Button ok;
    Context context;
    ProgressBar progressBar;
    Activity activity;

    @Override


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity_settings);

        FirebaseApp.initializeApp(this);
        UtilityFunctions.InitializeSQLCipher(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ok = (Button) findViewById(R.id.ok);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        TextView subtitle = (TextView) findViewById(R.id.subtitle);

        subtitle.setText(R.string.settings2);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        progressBar.setVisibility(ProgressBar.VISIBLE);

        activity = this;
        context = this;

        // The progress bar is handed to the download call; this activity never hides it itself.
        UtilityFunctions.downloadOperatorThatCanAccessSettings(this, progressBar);

        addListener();
    }

    public void addListener() {
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pressed colour is set on click and restored in onResume, so the button looks
                // normal when the user returns after a failed attempt.
                ok.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                DBHelper db = DBHelper.getInstance(context);

                String pw = PandaSettings0.this.password.getText().toString();

                // The check compares the MD5 hex of the typed password with stored values, never
                // the plain text.
                pw = UtilityFunctions.md5(pw);


                // The username is saved as currentUser before the check, so it is stored even when
                // the login fails.
                UtilityFunctions.setSharedPreferenceString(PandaSettings0.this, PandaSettings0.this.username.getText().toString(), "currentUser");

                Intent intent;

                if (db.checkCanAccessPandaSettings(PandaSettings0.this.username.getText().toString(), pw)) {
                    intent = new Intent( PandaSettings0.this.getBaseContext(), PandaSettingsDevices1.class );
                    PandaSettings0.this.startActivity(intent);
                }else{
                    Toast.makeText(PandaSettings0.this.context, PandaSettings0.this.getResources().getString(R.string.errore), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ok.setBackgroundColor(getResources().getColor(R.color.secondary_login));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop removes this screen from the back stack, so Back from the settings
        // screens does not return to the login form.
        PandaSettings0.this.finish();
    }

}
