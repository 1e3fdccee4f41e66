/*
 * Tests that the weight, blood-pressure and glucose pages fill their fields from NFC meters. Setup
 * adds patient p1 and turns on the NFC feature and adapter. meter builds a FelicaTagStandIn that
 * answers a read with a header and the given records. tap delivers it the way Android would: it
 * sends the adapter's dispatch PendingIntent with the tag, hands the resulting intent to the
 * paused page through newIntent, waits for the page's reader threads to end, then runs the main
 * looper. fields reaches the page's EditText fields by reflection, and next presses Next and
 * returns the intent it started. The tests also cover NFC turned off, no NFC hardware and a second
 * tap.
 */
package com.soldeno.screening.nfc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.draratro.nfc.FelicaTagStandIn;
import com.draratro.nfc.NfcDynamicTag;
import com.soldeno.R;
import com.soldeno.StandIn;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PatientDB;
import com.soldeno.screening.AnemiaActivity;
import com.soldeno.screening.BloodPressureAandD;
import com.soldeno.screening.GlucoseTerumoActivity;
import com.soldeno.screening.Temperature;
import com.soldeno.screening.WeightAandD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The weight, blood-pressure and glucose pages filled from NFC meters held against the phone. */
@RunWith(RobolectricTestRunner.class)
public class NfcMeterTest {

    /**
     * The key the answer is stored under with device.put.
     */
    private static final int READ_SERVICE = 0x000B;
    private static final byte[] DATE = {0x30, 0x08, 0x17, 0x05, 0x24}; // 2024-05-17 08:30, BCD

    /**
     * An instance field, read when JUnit builds each test's instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneWithNfcOn() throws Exception {
        StandIn.freshDatabase();
        DBHelper.getInstance(app).addPatient(new PatientDB("p1", "Amina"));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The adapter must be on before a page opens; one test turns it off again first to see the
        // enable-NFC message.
        adapter().setEnabled(true);
    }

    private ShadowNfcAdapter adapter() {
        return shadowOf(NfcAdapter.getDefaultAdapter(app));
    }

    /** A meter: IDm bytes 2..7 name the model; its answer holds the given records. */
    private static FelicaTagStandIn meter(int family, int model, byte[]... records) {
        FelicaTagStandIn device = new FelicaTagStandIn(
                new byte[] {1, 2, 0x00, 0x31, 0x00, 0x00, (byte) family, (byte) model}, NfcDynamicTag.SYSTEM_CODE);
        // A 32-byte header followed by the records, each as long as the first, so at least one
        // record is needed. One scale record of 5 date bytes and 3 values gives 32+8=40 bytes.
        byte[] answer = new byte[32 + records.length * records[0].length];
        // Byte 14 of the header holds the record count.
        answer[14] = (byte) records.length;
        for (int i = 0; i < records.length; i++) {
            // Record i starts at 32+i*length, e.g. a second 10-byte record at 42.
            System.arraycopy(records[i], 0, answer, 32 + i * records[i].length, records[i].length);
        }
        device.put(READ_SERVICE, answer);
        return device;
    }

    /** UC-324 record: date, weight in 10 g (3 BCD bytes, low first). */
    private static FelicaTagStandIn scale(int bcdLow, int bcdHigh) {
        // The trailing 0 is the third weight byte.
        return meter(0x06, 0x30, record(bcdLow, bcdHigh, 0));
    }

    private static byte[] record(int... values) {
        // The date bytes come first, then the values cast to bytes, so 128 keeps its bit pattern
        // as 0x80.
        byte[] r = new byte[DATE.length + values.length];
        System.arraycopy(DATE, 0, r, 0, DATE.length);
        for (int i = 0; i < values.length; i++) {
            r[DATE.length + i] = (byte) values[i];
        }
        return r;
    }

    /** The page as the previous page starts it (BasicActivity.nextSecond on a first visit). */
    private <T extends Activity> ActivityController<T> open(Class<T> page) {
        // Unlike ScreeningTest.intent, case is 1 and no objectDB extra is added.
        Intent intent = new Intent(app, page).putExtra("case", 1).putExtra("identifier", "p1")
                .putExtra("currentPregnancies", -1).putExtra("old_visit", "null").putExtra("first_visit", 1);
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** Holds the meter against the phone: Android fills the page's dispatch intent with the tag. */
    private void tap(ActivityController<?> page, FelicaTagStandIn meter) throws Exception {
        // The page must have enabled foreground dispatch on resume, or there is no PendingIntent
        // to fire.
        assertSame("the page listens for tags", page.get(), adapter().getEnabledActivity());
        adapter().getIntent().send(app, 0, new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, meter.tag()));
        // Pausing, handing over the recorded intent and resuming matches how a running page
        // receives a new intent.
        page.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        // the page reads the tag on threads of its own; they post to the main thread
        for (boolean more = true; more; ) {
            more = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass().getName().startsWith("com.soldeno.screening.utility.")) {
                    t.join(10000);
                    assertFalse(t.isAlive());
                    more = true;
                }
            }
        }
        // Only after the threads end are their posted results run on the main thread.
        ShadowLooper.idleMainLooper();
    }

    private static String text(EditText field) {
        return field.getText().toString();
    }

    private static Intent next(ActivityController<? extends BasicActivity> page) {
        // next is a field of BasicActivity and must already be visible.
        assertEquals(View.VISIBLE, page.get().next.getVisibility());
        page.get().next.performClick();
        // Returns the started intent without building the next page, so a test can build it or
        // check its class.
        return shadowOf(page.get()).getNextStartedActivity();
    }

    private PatientDB stored() {
        return DBHelper.getInstance(app).getPatient("p1");
    }

    @Test
    public void weightAndBloodPressureFromMeters() throws Exception {
        ActivityController<WeightAandD> weight = open(WeightAandD.class);
        tap(weight, scale(0x04, 0x65)); // 65.04 kg
        // Weight shows as whole kilos and a three-digit part: 0x04, 0x65 gives "65" and "040",
        // saved as "65.040".
        EditText[] kg = fields(weight.get(), "editTextw", "editTextw2");
        assertEquals("65", text(kg[0]));
        assertEquals("040", text(kg[1]));
        Intent toPressure = next(weight);
        assertEquals("65.040", stored().getWeight());

        ActivityController<BloodPressureAandD> pressure =
                Robolectric.buildActivity(BloodPressureAandD.class, toPressure).setup();
        tap(pressure, meter(0x02, 0x20, record(128, 0, 84, 99, 71))); // 128/84, pulse 71
        Intent toTemperature = next(pressure);
        assertEquals("128/84", stored().getBloodPressure());
        assertEquals("71", stored().getPulse());
        assertEquals(Temperature.class.getName(), toTemperature.getComponent().getClassName());
    }

    @Test
    public void pressureMeterAfterNfcTurnedOnFillsTheRightFields() throws Exception {
        // With NFC off before the page opens, the page shows the enable-NFC message, and its OK
        // opens the wireless settings.
        adapter().setEnabled(false);
        ActivityController<BloodPressureAandD> page = open(BloodPressureAandD.class);
        assertEquals(app.getString(R.string.enable_nfc), StandIn.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(page.get()).getNextStartedActivity().getAction());

        // back from the settings with NFC on: the page builds its reader in onResume
        page.pause();
        adapter().setEnabled(true);
        page.resume();
        tap(page, meter(0x02, 0x20, record(150, 0, 95, 113, 88)));
        EditText[] bp = fields(page.get(), "max", "min", "editTextPulse");
        assertEquals("150", text(bp[0]));
        assertEquals("95", text(bp[1]));
        assertEquals("88", text(bp[2]));
    }

    @Test
    public void glucoseMeterFillsTheGlucosePage() throws Exception {
        ActivityController<GlucoseTerumoActivity> page = open(GlucoseTerumoActivity.class);
        tap(page, meter(0x03, 0x10, record(0x05, 0x01, 0, 0))); // 105 mg/dL
        assertEquals("105", text(fields(page.get(), "editText1")[0]));
        Intent toAnemia = next(page);
        assertEquals("105", stored().getGlucose());
        assertEquals(AnemiaActivity.class.getName(), toAnemia.getComponent().getClassName());
    }

    @Test
    public void secondGlucoseReadingReplacesTheFirst() throws Exception {
        ActivityController<GlucoseTerumoActivity> page = open(GlucoseTerumoActivity.class);
        tap(page, meter(0x03, 0x10, record(0x05, 0x01, 0, 0)));
        // The second tap reads 98 and overwrites 105 in the same field.
        tap(page, meter(0x03, 0x10, record(0x98, 0x00, 0, 0))); // 98 mg/dL
        assertEquals("98", text(fields(page.get(), "editText1")[0]));
    }

    @Test
    public void secondTapKeepsTheFirstWeight() throws Exception {
        ActivityController<WeightAandD> page = open(WeightAandD.class);
        tap(page, scale(0x50, 0x72)); // 72.50 kg
        // The second reading, 0x00 and 0x80, is not taken; the fields keep "72" and "500" from the
        // first.
        tap(page, scale(0x00, 0x80));
        EditText[] kg = fields(page.get(), "editTextw", "editTextw2");
        assertEquals("72", text(kg[0]));
        assertEquals("500", text(kg[1]));
    }

    @Test
    public void phoneWithoutNfcSaysSo() {
        // With no NFC hardware, the page shows the nfc_problem toast.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        open(WeightAandD.class);
        assertEquals(app.getString(R.string.nfc_problem), ShadowToast.getTextOfLatestToast());
    }

    /** The page's fields, by the names its class gives them. */
    private static EditText[] fields(Activity page, String... names) throws Exception {
        EditText[] res = new EditText[names.length];
        for (int i = 0; i < names.length; i++) {
            // Walks from the page's class up through its superclasses until the field is found, so
            // fields declared in a base class are reached.
            for (Class<?> c = page.getClass(); res[i] == null; c = c.getSuperclass()) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField(names[i]);
                    f.setAccessible(true);
                    res[i] = (EditText) f.get(page);
                } catch (NoSuchFieldException e) {
                    // declared higher up
                }
            }
            assertNotNull(names[i], res[i]);
        }
        return res;
    }
}
