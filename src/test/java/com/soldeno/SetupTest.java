/*
 * Walks the settings screens of the app through a device setup against a SyncServer run in this
 * JVM. Each test gets a new server on an empty store and a reset app database, and the server is
 * stopped afterwards, so no test sees another's data. The helper next reads the activity the last
 * screen started and builds it from that same intent, so setUpTheDevice can chain login, two
 * device screens and the operator screen as a user would.
 */
package com.soldeno;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.soldeno.database.DBHelper;
import com.soldeno.database.PatientDB;
import com.soldeno.service.ClientSocket;
import com.soldeno.stub.server.SyncServer;
import com.soldeno.utility.UtilityFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting up the device against the sync server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    private SyncServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // StandIn.start also clears the DBHelper singleton, so DBHelper.getInstance here opens a
        // database bound to this test's application; 256 is passed on as the server's minimum
        // version.
        server = StandIn.start(256);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Fails when the screen started nothing or a different activity; otherwise the returned
     * activity has been created, started and resumed with the intent's extras.
     */
    private <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void setUpTheDevice() throws Exception {
        // a closed visit of the operator "nurse" that another phone sent earlier
        DBHelper db = DBHelper.getInstance(app);
        // The local row is deleted after it is handed to ClientSocket, so the getPatient check at
        // the end passes only if the setup brings the patient back from the server.
        PatientDB sent = new PatientDB("P-1:1", "Amina", "nurse", "02/03/2024", 0L, 0);
        sent.setVisitNumber(1);
        sent.setClosed(1);
        db.addPatient(sent);
        new ClientSocket(app, sent, UtilityFunctions.returnObjectSended(app, sent.getId()));
        db.deletePatient(sent.getId());

        // the settings login, after the settings operators were downloaded (command 3)
        PandaSettings0 login = Robolectric.buildActivity(PandaSettings0.class).setup().get();
        // Lets the background tasks the login screen starts on creation finish before credentials
        // are typed.
        StandIn.finishTasks();
        ((EditText) login.findViewById(R.id.username)).setText("admin");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.ok).performClick();
        // A wrong password is expected to give only the error toast; the correct one typed next
        // opens the device screen.
        assertEquals(app.getString(R.string.errore), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.password)).setText("admin1");
        login.findViewById(R.id.ok).performClick();

        PandaSettingsDevices1 devices1 = next(login, PandaSettingsDevices1.class);
        ((Spinner) devices1.findViewById(R.id.spinner1)).setSelection(1);
        ((Spinner) devices1.findViewById(R.id.spinnerScales)).setSelection(1);
        // Runs what the spinner selections post to the main looper before next is clicked, so the
        // saved choices match the spinners.
        ShadowLooper.idleMainLooper();
        devices1.findViewById(R.id.next).performClick();
        assertEquals(1, UtilityFunctions.getSharedPreferenceInt(app, "weightScale"));

        PandaSettingsDevices2 devices2 = next(devices1, PandaSettingsDevices2.class);
        ((EditText) devices2.findViewById(R.id.editText1)).setText("00:11:22:33:44:01");
        ((EditText) devices2.findViewById(R.id.editText3)).setText("00:11:22:33:44:03");
        devices2.findViewById(R.id.next).performClick();
        assertEquals("00:11:22:33:44:03", UtilityFunctions.getSharedPreferenceString(app, "glucoseForaMAC"));

        PandaSettings1 settings = next(devices2, PandaSettings1.class);
        ((EditText) settings.findViewById(R.id.editTextOp)).setText("nurse");
        ((RadioButton) settings.findViewById(R.id.radio1)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.barcode)).setChecked(true);
        settings.findViewById(R.id.close).performClick();
        // Close starts background work against the server; finishTasks waits for it and runs its
        // results so the checks below see the final state.
        StandIn.finishTasks();

        assertEquals("nurse", UtilityFunctions.getSharedPreferenceString(app, "operator"));
        // radio1 is expected to store 2 under connectionSync and the barcode button 1 under
        // type_card.
        assertEquals(2, UtilityFunctions.getSharedPreferenceInt(app, "connectionSync"));
        assertEquals(1, UtilityFunctions.getSharedPreferenceInt(app, "type_card"));
        // The downloaded operator is looked up by the md5 of "nurse1" with permission 2.
        assertTrue(db.checkUserWithPermission("nurse", UtilityFunctions.md5("nurse1"), 2)); // command 2
        assertEquals("Amina", db.getPatient("P-1:1").getName());                           // command 4
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void unknownOperator() throws Exception {
        PandaSettings1 settings = Robolectric.buildActivity(PandaSettings1.class).setup().get();
        ((EditText) settings.findViewById(R.id.editTextOp)).setText("nobody");
        settings.findViewById(R.id.close).performClick();
        StandIn.finishTasks();
        // The server does not know "nobody": the wrong_op dialog must show and the screen stays
        // open.
        assertEquals(app.getString(R.string.wrong_op), StandIn.dialogText());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void visitsStillOpen() throws Exception {
        DBHelper db = DBHelper.getInstance(app);
        PatientDB open = new PatientDB("P-2:1", "Fatou", "nurse", "02/03/2024", 0L, 0);
        open.setVisitNumber(1);
        db.addPatient(open);
        PandaSettings1 settings = Robolectric.buildActivity(PandaSettings1.class).setup().get();
        ((EditText) settings.findViewById(R.id.editTextOp)).setText("nurse");
        settings.findViewById(R.id.close).performClick();
        // No finishTasks comes before this check, so the warning must appear straight from the
        // click.
        assertEquals(app.getString(R.string.visits_not_closed), StandIn.dialogText());
        // Confirming lets the save go on; afterwards the unclosed visit is gone from the database
        // and the screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        StandIn.finishTasks();
        assertNull(db.getPatient("P-2:1"));
        assertTrue(settings.isFinishing());
    }
}
