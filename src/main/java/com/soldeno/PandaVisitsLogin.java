/*
 * Login screen that prepares app state and then checks credentials against the local database.
 * onCreate initialises Firebase and the encrypted database layer and increments a launch counter
 * in shared preferences. It issues storage permission requests 7 and 1, verifies the stored
 * configuration, and applies the stored language to the activity's resources. Pressing OK hashes
 * the password with md5, records the typed user as currentUser, and opens Welcome if DBHelper
 * accepts the user with permission value 2; otherwise it shows an error toast. The activity
 * finishes on stop, so it is gone once Welcome appears.
 */
package com.soldeno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.DBHelper;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.util.Locale;

public class PandaVisitsLogin extends BasicActivity {

    EditText username;
    EditText password;
    Button ok;
    ProgressBar progressBar;
    Activity activity;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);

        // Firebase is set up before anything else in the screen runs.
        FirebaseApp.initializeApp(this);

        // Runs before checkSettings and the OK handler reach DBHelper.
        UtilityFunctions.InitializeSQLCipher(this);

        ok = findViewById(R.id.ok);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        progressBar = findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);
        activity = this;
        context = this;

        // Read-then-write increment: a stored 4 becomes 5, while the log below prints the old
        // value 4.
        int counter = UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "counterUpdateOperator");
        UtilityFunctions.setSharedPreferenceInt(context, counter + 1, "counterUpdateOperator");
        PLog.d("counterUpdateOperator: " + counter);
        // Only request code 7 has an action in actionWithSoragePermission; code 1 is requested
        // later with no handler in this class.
        checkForStoragePermission(7);

        checkSettings();

        checkForStoragePermission(1);


        // === language ============================================================================
        long lingua = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "language");
        Resources resources = getApplicationContext().getResources();
        PLog.d("Linguaggio applicazione: " + lingua);


        // Stored codes map 0 to English, 1 to Italian and 2 to French; any other value keeps the
        // current locale.
        Configuration conf = resources.getConfiguration();
        if (lingua == 0) {
            conf.locale = new Locale("en");
        }
        if (lingua == 1) {
            conf.locale = new Locale("it");
        }
        if (lingua == 2) {
            conf.locale = new Locale("fr");
        }

        // The configuration comes from the application context but is applied to this activity's
        // resources. Strings loaded after this point, such as the toast text, use the chosen
        // locale.
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        // === language ============================================================================

        addListener();
    }

    /**
     * Reloads the OK label from resources so it follows the current locale.
     */
    private void updateTexts() {
        ok.setText(R.string.login_button);
    }

    /**
     * Reads the stored settings and blocks use of the app when the required ones are missing.
     */
    public void checkSettings() {

        Long language = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "language");
        int bloodGlucoseMeter = UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "bloodGluoseMeter");
        String operator = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "operator");
        Long debug = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "debug");
        Long fake = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "fake");

        String glucoseForaMAC = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "glucoseForaMAC");
        String distoMAC = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "distoMAC");
        String thermometerMAC = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "thermometerMAC");
        String raspberryMAC = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "raspberryMAC");
        int connectionSync = UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "connectionSync");
        int scaleSettings = UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "weightScale");
        String scaleForaMAC = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "scaleForaMAC");
        PLog.d("debug: " + debug + ", fake: " + fake);

        // The dialog appears if the database has no operators, if the language, the operator or
        // any checked MAC string is null, or if connectionSync is 0. For example, a saved operator
        // with a null distoMAC still triggers it.
        if (DBHelper.getInstance(context).getAllOperators().size() == 0 || language == null || operator == null ||
                glucoseForaMAC == null || distoMAC == null || thermometerMAC == null || raspberryMAC == null ||
                connectionSync == 0 || scaleForaMAC == null) {
            // The override of method() finishes this activity, so the dialog ends the login screen
            // instead of letting login continue.
            DialogOneButton dialog = new DialogOneButton(context, getResources().getString(R.string.configuration_alert), Constants.MEDICAL_HISTORY) {
                @Override
                public void method() {
                    PandaVisitsLogin.this.finish();
                }
            };
            // Set before show() so the dialog is drawn without a title bar.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }


        if (debug != 0) {
            if (debug < 1) {
            } else if (debug == 1) {
            } else {
            }
        }

        if (fake != 0) {
            if (fake < 1) {
            } else if (fake == 1) {
            } else {
            }
        }
    }


    /**
     * Permission result hook from BasicActivity; only request code 7 calls the superclass
     * micButtonClick.
     */
    @Override
    public void actionWithSoragePermission(int requestCode) {
        if (requestCode == 7) {
            super.micButtonClick();
        }
    }

    public void addListener() {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Darkens the button on press; onResume restores colorPrimary when the user
                // returns.
                ok.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                DBHelper dbHelper = DBHelper.getInstance(context);
                // The database check receives the md5 hash of the typed text, not the plain
                // password.
                String hashedPassword = UtilityFunctions.md5(password.getText().toString());
                // currentUser is written before the check, so a failed attempt also replaces the
                // stored name.
                UtilityFunctions.setSharedPreferenceString(PandaVisitsLogin.this,
                        username.getText().toString(), "currentUser");
                // Access requires both a matching user and hash and the permission value 2 passed
                // here.
                if (dbHelper.checkUserWithPermission(username.getText().toString(), hashedPassword, 2)) {
                    // Starting Welcome stops this screen, and onStop then finishes it, so Back
                    // from Welcome does not return to login.
                    Intent intent = new Intent(PandaVisitsLogin.this.getBaseContext(), Welcome.class);
                    PandaVisitsLogin.this.startActivity(intent);

                } else {
                    Toast.makeText(context, getResources().getString(R.string.errore), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the colour darkened by a previous OK press.
        ok.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
