/*
 * Checks that visits, deliveries and PNC visits reach a SyncServer run in this JVM together with
 * their pictures and recordings, and which conditions start or hold back an upload. Each test gets
 * a new server store in a temporary folder, a reset app database and a phone that is charging on
 * Wi-Fi. Uploads run on plain threads, so waitForUploads polls the JVM's thread stacks, after
 * which held reads the server's store.ser and the file checks look under ftp in the same folder.
 * Most tests end by comparing a local version with the one in the id's ObjectSended row.
 */
package com.soldeno;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.ObjectSendedDB;
import com.soldeno.database.PNC_DB;
import com.soldeno.database.PatientDB;
import com.soldeno.service.SyncService;
import com.soldeno.service.TimeServiceStep3;
import com.soldeno.service.UploadMethods;
import com.soldeno.stub.server.SyncServer;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uploading closed visits, pregnancies and PNC visits with their photos and recordings. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private SyncServer server;
    /**
     * The folder the server keeps its store and uploaded files in; held and the file checks read
     * it directly.
     */
    private File data;
    private final Application app = RuntimeEnvironment.getApplication();
    private DBHelper db;

    @Before
    public void startServer() throws Exception {
        StandIn.freshDatabase();
        data = Files.createTempDirectory("sync-stand-in").toFile();
        // Started here rather than through StandIn.start so the test keeps hold of the data
        // folder.
        server = SyncServer.start(new File("stubs/sync-server"), data, 256);
        db = DBHelper.getInstance(app);
        // Starting state for every test: charging and on Wi-Fi; the alarm test changes it.
        phone(app, true, true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // the phone's state: plugged in or not, on Wi-Fi or on mobile data
    static void phone(Context ctx, boolean charging, boolean wifi) {
        // Being sticky, the last battery state is handed at once to any later receiver: level 80
        // of 100, plugged to AC only when charging.
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, charging ? BatteryManager.BATTERY_PLUGGED_AC : 0));
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // The Wi-Fi entry is always set and only its state changes; off Wi-Fi, the active network
        // becomes a connected mobile one.
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    // a visit of the operator nurse with her photo, identity card and consent recording in her folder
    static PatientDB visit(Context ctx, String id, int closed) throws Exception {
        PatientDB p = new PatientDB(id, "Amina " + id, "nurse", UtilityFunctions.getDateOfTodayString(), 0L, 0);
        p.setVillage("Village A");
        p.setClosed(closed);
        File dir = UtilityFunctions.getStorageDir(ctx, id);
        // Real JPEG images are written into the visit's storage folder so their uploaded copies
        // have a length above zero.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "photo_1.jpg"));
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "card_1.jpg"));
        p.setPhoto("photo_1.jpg#11");
        p.setIdentityCard("card_1.jpg#22");
        // The recording is stored as an absolute path, unlike the photo and card names.
        p.setConsentRecord(recording(ctx, id, "consent.3gp"));
        DBHelper.getInstance(ctx).addPatient(p);
        return p;
    }

    static String recording(Context ctx, String id, String name) throws Exception {
        File f = new File(UtilityFunctions.getStorageDir(ctx, id), name);
        // Three bytes are enough to make the uploaded copy non-empty.
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        return f.getAbsolutePath();
    }

    // waits for the upload threads started so far (UploadMethods.uploadThread runs on a plain Thread)
    static void waitForUploads() throws InterruptedException {
        // Polls every 20 ms for at most 3000 rounds, about a minute, counting a thread while any
        // frame belongs to UploadMethods or one of its nested classes. It returns once such a
        // thread was seen and is gone, or after 250 rounds, about 5 seconds, with none ever seen;
        // after the last round it returns without failing.
        boolean seen = false;
        for (int i = 0; i < 3000; i++) {
            boolean running = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement e : stack) {
                    running |= e.getClassName().startsWith(UploadMethods.class.getName());
                }
            }
            seen |= running;
            if (!running && (seen || i > 250)) {
                return;
            }
            Thread.sleep(20);
        }
    }

    // what the stand-in holds: patients, deliveries, PNC visits by id
    static Map<?, ?>[] held(File data) throws Exception {
        File store = new File(data, "store.ser");
        // No store file yet means nothing has arrived, given as three empty maps; otherwise the
        // three objects are read in the order they were written.
        if (!store.exists()) {
            return new Map[] {Map.of(), Map.of(), Map.of()};
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(store))) {
            return new Map[] {(Map<?, ?>) in.readObject(), (Map<?, ?>) in.readObject(), (Map<?, ?>) in.readObject()};
        }
    }

    static String minutesAgo(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -minutes);
        // The same day, dash, time format is given to the lock field in the locking test.
        return new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss").format(c.getTime());
    }

    private int sentVersion(String id) {
        // Once a send has finished this equals the local version of the same row.
        return db.getObjectSended(id).getVersion();
    }

    @Test
    public void closedVisitArrivesWithPhotosAndRecordings() throws Exception {
        visit(app, "nurse1", 0);
        DeliveryDB delivery = new DeliveryDB("nurse1", "nurse1-d1");
        delivery.setOutcomeDate("10/05/2019");
        delivery.setOutcomeRecord(recording(app, "nurse1", "outcome.3gp"));
        db.addDelivery(delivery);
        PNC_DB pnc = new PNC_DB("nurse1", "nurse1-pnc1");
        pnc.setCplaceBirthRecord(recording(app, "nurse1", "place.3gp"));
        db.addPNC(pnc);

        // the visit is saved and closed in Sections
        Constants.canClose = true;
        // The visit was stored with closed 0; the server copy having closed 1 later shows the save
        // in Sections closed it before it was sent.
        Intent open = new Intent(app, Sections.class).putExtra("case", 3).putExtra("identifier", "nurse1")
                .putExtra("first_visit", 1);
        Sections sections = Robolectric.buildActivity(Sections.class, open).setup().get();
        sections.findViewById(R.id.save).performClick();
        // Saving must return to Welcome and start the upload threads awaited next.
        assertEquals(Welcome.class.getName(), shadowOf(sections).getNextStartedActivity().getComponent().getClassName());
        waitForUploads();

        Map<?, ?>[] held = held(data);
        assertEquals(1, ((PatientDB) held[0].get("nurse1")).getClosed());
        assertTrue(held[1].containsKey("nurse1-d1"));
        assertTrue(held[2].containsKey("nurse1-pnc1"));
        // Images go under img and recordings under records, each in a folder named after the
        // patient id.
        for (String f : new String[] {"img/nurse1/photo_1.jpg", "img/nurse1/card_1.jpg", "records/nurse1/consent.3gp",
                "records/nurse1/outcome.3gp", "records/nurse1/place.3gp"}) {
            assertTrue(f, new File(data, "ftp/" + f).length() > 0);
        }
        assertEquals(db.getPatient("nurse1").getVersionPatient(), sentVersion("nurse1"));
        // Deliveries and PNC visits keep ObjectSended rows of their own, keyed by their ids.
        assertEquals(db.getDelivery("nurse1-d1").getVersionDelivery(), sentVersion("nurse1-d1"));
        assertEquals(db.getPNC("nurse1-pnc1").getVersion(), sentVersion("nurse1-pnc1"));
    }

    @Test
    public void alarmChainUploadsWhenChargingAndOnWifiIfSoSet() throws Exception {
        visit(app, "nurse1", 1);
        UtilityFunctions.setSharedPreferenceInt(app, 1, "connectionSync"); // Wi-Fi only
        phone(app, false, true);
        // Cleared so that the next started service found below is the one the alarm starts.
        shadowOf(app).clearStartedServices(); // SyncService, started with the app
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm hourly = alarms.peekNextScheduledAlarm();
        // 3600000 ms is one hour.
        assertEquals(3600000, hourly.interval);
        // Fires the hourly alarm by hand instead of waiting.
        hourly.operation.send();
        ShadowLooper.idleMainLooper();
        Intent step3 = shadowOf(app).getNextStartedService();
        assertEquals(TimeServiceStep3.class.getName(), step3.getComponent().getClassName());
        ServiceController<TimeServiceStep3> service = Robolectric.buildService(TimeServiceStep3.class, step3).create();

        // Three commands to one service: unplugged on Wi-Fi, charging on mobile data, then
        // charging on Wi-Fi; LastSync still null after the first two shows neither synced.
        service.startCommand(0, 1); // not charging
        phone(app, true, false);
        service.startCommand(0, 2); // charging, but on mobile data
        assertNull(UtilityFunctions.getSharedPreferenceString(app, "LastSync"));
        phone(app, true, true);
        service.startCommand(0, 3);
        waitForUploads();
        assertEquals(db.getPatient("nurse1").getVersionPatient(), sentVersion("nurse1"));
    }

    @Test
    public void syncServiceStartsWithTheAppAndUploadsWhenTheLastSyncIsTenHoursOld() throws Exception {
        visit(app, "nurse1", 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        // LastSync is kept without the dash used in lock times.
        SimpleDateFormat lastSync = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, -9);
        String nineHoursAgo = lastSync.format(c.getTime());
        UtilityFunctions.setSharedPreferenceString(app, nineHoursAgo, "LastSync");
        Robolectric.buildService(SyncService.class, started).create();

        // Two hours of looper time pass with LastSync 9 hours old, and the unchanged value shows
        // no sync ran.
        ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);
        assertEquals(nineHoursAgo, UtilityFunctions.getSharedPreferenceString(app, "LastSync"));
        // Moving the stored time back to 11 hours ago, past the ten hours of the test's name,
        // makes the next two looper hours trigger the upload.
        c.add(Calendar.HOUR_OF_DAY, -2);
        UtilityFunctions.setSharedPreferenceString(app, lastSync.format(c.getTime()), "LastSync");
        ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);
        waitForUploads();
        assertEquals(db.getPatient("nurse1").getVersionPatient(), sentVersion("nurse1"));
    }

    @Test
    public void onlyClosedNewerAndUnlockedVisitsAreSent() throws Exception {
        visit(app, "nurse1", 1);                    // closed, never sent
        visit(app, "nurse2", 0);                    // not closed
        visit(app, "nurse3", 1);                    // this version already sent
        ObjectSendedDB sent = UtilityFunctions.returnObjectSended(app, "nurse3");
        sent.setVersion(db.getPatient("nurse3").getVersionPatient());
        db.updateObjectSended(sent);
        visit(app, "nurse4", 1);                    // a send started 10 minutes ago
        ObjectSendedDB locked = UtilityFunctions.returnObjectSended(app, "nurse4");
        locked.setLock(minutesAgo(10));
        db.updateObjectSended(locked);
        visit(app, "nurse5", 1);                    // a send started over two hours ago and lost
        ObjectSendedDB stale = UtilityFunctions.returnObjectSended(app, "nurse5");
        stale.setLock(minutesAgo(130));
        db.updateObjectSended(stale);

        // One pass over all five visits; only nurse1 and nurse5 are expected on the server, since
        // a 130-minute-old lock is passed over while a 10-minute one still blocks.
        UploadMethods.uploadThread(app);
        waitForUploads();
        // Sets compare the ids whatever their order.
        assertEquals(new TreeSet<>(List.of("nurse1", "nurse5")), new TreeSet<>(held(data)[0].keySet()));
        // nurse3 is not sent and is expected to end with no lock.
        assertNull(db.getObjectSended("nurse3").getLock());
    }

    @Test
    public void missingRecordingIsClearedAndTheSendGoesOn() throws Exception {
        PatientDB p = visit(app, "nurse1", 1);
        p.setAgeRecord(recording(app, "nurse1", "age.3gp"));
        db.updatePatient(p);
        // The file is deleted after the row points to it, so the upload meets a missing recording.
        new File(p.getConsentRecord()).delete();

        UploadMethods.uploadThread(app);
        waitForUploads();
        // The missing recording is set to null locally and on the server, while the age recording
        // still arrives and the send completes with matching versions.
        assertNull(db.getPatient("nurse1").getConsentRecord());
        assertTrue(new File(data, "ftp/records/nurse1/age.3gp").exists());
        assertNull(((PatientDB) held(data)[0].get("nurse1")).getConsentRecord());
        assertEquals(db.getPatient("nurse1").getVersionPatient(), sentVersion("nurse1"));
    }
}
