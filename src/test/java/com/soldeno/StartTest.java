/*
 * Checks two start-up behaviours: the visits login on a device never configured, and the language
 * the application object applies. For the language, the saved value is changed, the application's
 * onCreate is run again and Welcome's first button is read.
 */
package com.soldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.soldeno.utility.UtilityFunctions;

/** The start on a device never set up, and the language of the settings. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallSaysItIsNotConfiguredAndCloses() throws Exception {
        // Clears the DBHelper singleton so no database left by an earlier test makes the device
        // look configured.
        StandIn.freshDatabase();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PandaVisitsLogin login = Robolectric.buildActivity(PandaVisitsLogin.class).setup().get();

        // The alert comes up during setup, and its ok button must close the login screen.
        assertEquals(login.getString(R.string.configuration_alert), StandIn.dialogText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(login.isFinishing());
    }

    // Welcome's first button with the language saved in the settings
    private static String welcomeIn(long language) {
        Application app = RuntimeEnvironment.getApplication();
        UtilityFunctions.setSharedPreferenceLong(app, language, "language");
        // Runs onCreate again so the application reads the language just saved, as on a fresh
        // start.
        app.onCreate();
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        return ((Button) welcome.findViewById(R.id.button1)).getText().toString();
    }

    @Test
    public void applicationAppliesTheSavedLanguage() {
        assertEquals("Nuova donna", welcomeIn(1));
        assertEquals("Nouvelle femme", welcomeIn(2));
        // The locale left by the last call, with language 2, is French.
        assertEquals("fr", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
    }
}
