package com.soldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.soldeno.utility.UtilityFunctions;

/** Jobs 1 and 7: the start on a device never set up, and the language of the settings. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallSaysItIsNotConfiguredAndCloses() throws Exception {
        StandIn.freshDatabase();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PandaVisitsLogin login = Robolectric.buildActivity(PandaVisitsLogin.class).setup().get();

        assertEquals(login.getString(R.string.configuration_alert), StandIn.dialogText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void applicationAppliesTheSavedLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        UtilityFunctions.setSharedPreferenceLong(app, 2, "language");
        app.onCreate();
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
    }
}
