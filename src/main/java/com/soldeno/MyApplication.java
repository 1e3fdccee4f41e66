/*
 * Runs once when the app process starts. It initializes Firebase and the SQLCipher database
 * library, starts the sync service, and then sets the app locale from the stored "language"
 * preference.
 */
package com.soldeno;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.firebase.FirebaseApp;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.util.Locale;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
        super.onCreate();
		FirebaseApp.initializeApp(this);

		UtilityFunctions.InitializeSQLCipher(this);
		startService(new android.content.Intent(this, com.soldeno.service.SyncService.class));

		long languageSetting = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "language");
        Resources resources = this.getApplicationContext().getResources();

		PLog.d("Linguaggio applicazione: " + languageSetting);
        Configuration configuration = resources.getConfiguration();

        // Stored values 0, 1 and 2 select English, Italian and French; any other value leaves the
        // current locale unchanged.
        if (languageSetting == 0L) {
            configuration.locale = new Locale("en");
        }

		if (languageSetting == 1L) {
			configuration.locale = new Locale("it");
		}

		if (languageSetting == 2L) {
			configuration.locale = new Locale("fr");
		}

        // Writing the edited configuration back into the resources makes later string lookups use
        // the chosen locale.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
	}

   @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


}
