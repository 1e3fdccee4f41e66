/*
 * Checks that visits held by the test sync server come down to the phone together with their
 * pictures. startServer prepares the server, the phone and the logged-in operator. heldByTheServer
 * then puts one copy of a visit on the server and a different copy on the phone. Each test
 * triggers the download, from Search or from an upload run, and checks the stored record and the
 * picture files.
 */
package com.soldeno;

import android.app.Application;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.soldeno.database.DBHelper;
import com.soldeno.database.PandaOperatorsDB;
import com.soldeno.database.PatientDB;
import com.soldeno.service.ClientSocket;
import com.soldeno.service.UploadMethods;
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

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Downloading the patients the sync server holds, with their pictures. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private SyncServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private DBHelper db;

    @Before
    public void startServer() throws Exception {
        // 256 matches the app's versionCode, so the startup version check passes.
        server = StandIn.start(256);
        db = DBHelper.getInstance(app);
        UploadTest.phone(app, true, true);
        // the device was set up for the operator nurse
        db.addPandaOperator(new PandaOperatorsDB("nurse", UtilityFunctions.md5("nurse1"), 2, "Village A%Village B"));
        // Value then key: the operator name is stored as currentUser.
        UtilityFunctions.setSharedPreferenceString(app, "nurse", "currentUser");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // the stand-in holds this visit as sent from another phone; this phone keeps the given copy and no pictures
    private void heldByTheServer(PatientDB sent, PatientDB local) throws Exception {
        // Creating the ClientSocket with the visit sends it to the server; the local pictures are
        // deleted only afterwards, so any picture found later must have been downloaded.
        new ClientSocket(app, sent, UtilityFunctions.returnObjectSended(app, sent.getId()));
        File dir = UtilityFunctions.getStorageDir(app, sent.getId());
        for (File f : dir.listFiles()) {
            Files.delete(f.toPath());
        }
        // The phone's record is replaced by the local copy, which differs from the one the server
        // holds.
        db.deletePatient(sent.getId());
        db.addPatient(local);
    }

    // runs the main thread until the file arrives (Volley answers there)
    private static boolean arrives(File f) throws InterruptedException {
        // Up to 1500 rounds of 20 ms, about 30 seconds; a missing or empty file has length 0, so
        // the loop waits until data has arrived.
        for (int i = 0; i < 1500 && f.length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return f.length() > 0;
    }

    @Test
    public void visitNotClosedIsDownloadedAgainWithHerPictures() throws Exception {
        // The local copy is not closed, which makes Search ask to download the visit again.
        PatientDB notClosed = new PatientDB("nurse1", "Amina nurse1", "nurse", UtilityFunctions.getDateOfTodayString(), 0L, 0);
        notClosed.setVillage("Village A");
        heldByTheServer(UploadTest.visit(app, "nurse1", 1), notClosed);
        Search search = Robolectric.buildActivity(Search.class, new Intent(app, Search.class).putExtra("section", 2))
                .setup().get();
        search.findViewById(R.id.search).performClick();
        // Index 1 is the first result row, as the other search tests also skip index 0; the row's
        // third cell opens the visit.
        TableRow row = (TableRow) ((TableLayout) search.findViewById(R.id.table)).getChildAt(1);
        row.getChildAt(2).performClick();
        assertEquals(app.getString(R.string.visit_not_closed), StandIn.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Runs the pending tasks to completion before the checks.
        StandIn.finishTasks();

        // The downloaded visit replaces the open one and is closed.
        assertEquals(1, db.getPatient("nurse1").getClosed());
        File dir = UtilityFunctions.getStorageDir(app, "nurse1");
        assertTrue(arrives(new File(dir, "photo_1.jpg")));
        assertTrue(arrives(new File(dir, "card_1.jpg")));
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
    }

    @Test
    public void uploadRunFirstFetchesNewerVisitsOfThePhonesOperators() throws Exception {
        // Visit 2 is made on the phone and then handed to the server, while the phone keeps a
        // closed visit 1.
        PatientDB second = UploadTest.visit(app, "nurse1", 1);
        second.setVisitNumber(2);
        db.updatePatient(second);
        PatientDB first = new PatientDB("nurse1", "Amina nurse1", "nurse", UtilityFunctions.getDateOfTodayString(), 0L, 0);
        first.setClosed(1);
        heldByTheServer(db.getPatient("nurse1"), first);

        UploadMethods.uploadThread(app); // command 5 first
        UploadTest.waitForUploads();
        PatientDB now = db.getPatient("nurse1");
        assertEquals(2, now.getVisitNumber());
        // The sent-object record now carries the downloaded version, so the visit counts as
        // already sent.
        assertEquals(now.getVersionPatient(), UtilityFunctions.returnObjectSended(app, "nurse1").getVersion());
    }
}
