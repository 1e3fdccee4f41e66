/*
 * Runs each Bluetooth measurement page against a simulated meter. open resets the database, stores
 * the meter's address under the page's setting key, grants the permission, makes an RFCOMM socket
 * whose shadow the test drives, starts the page and waits for the link. Tests push the meter's
 * bytes into the socket's input, wait for the page to show the reading, read back what the page
 * wrote to the meter, and press Next to check what was saved for patient P1. The polling helpers
 * idle the main looper between checks so that view updates posted there run.
 */
package com.soldeno;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PatientDB;
import com.soldeno.screening.AnemiaActivity;
import com.soldeno.screening.BloodPressureDuoFora;
import com.soldeno.screening.GlucoseDuoFora;
import com.soldeno.screening.HeightActivity;
import com.soldeno.screening.Temperature;
import com.soldeno.screening.WeightFora;
import com.soldeno.utility.UtilityFunctions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Bluetooth meters. The meter is the test's part: Robolectric's RFCOMM socket, fed with the
 * frames EmulatorView parses, taking what the app writes back.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMeterTest {

    /**
     * The meter's address, stored under the page's setting key and used to create the socket.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * The bytes the scale, thermometer and duo meter pages are expected to write back once a
     * reading is shown.
     */
    private static final byte[] POWER_OFF = hex("51 50 00 00 00 00 A3 44");
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> page;
    private BluetoothSocket socket;
    /**
     * Shadow of socket: its input feeder is what the page reads, and its output sink holds what
     * the page wrote.
     */
    private ShadowBluetoothSocket meter;

    // opens a measurement page as Sections does for her new visit, the meter's address in the settings
    private <T extends Activity> T open(Class<T> cls, String macSetting) throws Exception {
        // Each open starts from an empty database that holds only patient P1.
        StandIn.freshDatabase();
        DBHelper.getInstance(app).addPatient(new PatientDB("P1", "Anna"));
        // Value comes before key: the MAC is stored under macSetting, the setting the page under
        // test looks up.
        UtilityFunctions.setSharedPreferenceString(app, MAC, macSetting);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The well-known serial port profile UUID.
        socket = adapter.getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        meter = shadowOf(socket);
        // The extras of a first visit for P1, with the stored patient as JSON in objectDB.
        Intent intent = new Intent(app, cls).putExtra("case", 1).putExtra("identifier", "P1").putExtra("first_visit", 1)
                .putExtra("objectDB", new Gson().toJson(DBHelper.getInstance(app).getPatient("P1")));
        page = Robolectric.buildActivity(cls, intent).setup();
        T activity = cls.cast(page.get());
        // BluetoothManage shows the progress bar once the link is up
        waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() == View.VISIBLE);
        return activity;
    }

    @After
    public void meterOff() throws Exception {
        // The page is destroyed first, then the feeder is closed so the stream the page reads from
        // ends; the null checks cover a test that failed inside open.
        if (page != null) page.pause().stop().destroy();
        if (meter != null) meter.getInputStreamFeeder().close();
    }

    private void send(byte[] bytes) throws Exception {
        OutputStream out = meter.getInputStreamFeeder();
        // flush pushes the bytes through to the page's input stream at once.
        out.write(bytes);
        out.flush();
    }

    private void send(String text) throws Exception {
        send(text.getBytes(StandardCharsets.UTF_8));
    }

    // waits until the app has read all that the meter sent and has handled it
    private void drained() throws Exception {
        waitFor(() -> {
            try {
                // available() returning 0 means the page has taken every byte sent; an exception
                // counts as not yet drained.
                return socket.getInputStream().available() == 0;
            } catch (Exception e) {
                return false;
            }
        });
        // Bytes being taken does not mean they have been handled, so the pause and the idle let
        // the page finish and run what it posted to the main thread.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    private byte[] written() throws Exception {
        InputStream sink = meter.getOutputStreamSink();
        // Reads everything the page has written that an earlier call has not taken; an empty array
        // means nothing was written.
        byte[] b = new byte[sink.available()];
        sink.read(b);
        return b;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds, idling the main looper each round; the
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    // the page's own fields, in the order the page adds them to its layout
    private static EditText field(Activity a, int layout, int index) {
        LinearLayout l = a.findViewById(layout);
        int n = 0;
        // Only EditText children are counted, so index 0 is the first edit field even when other
        // views come before it; on the weight page field 0 holds 72 and field 1 holds 5.
        for (int i = 0; i < l.getChildCount(); i++) {
            if (l.getChildAt(i) instanceof EditText && n++ == index) return (EditText) l.getChildAt(i);
        }
        throw new AssertionError("no field " + index);
    }

    // the reading is shown: Next is there and the progress bar gone; Next saves her visit
    private PatientDB next(Activity a) {
        View next = a.findViewById(R.id.next);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progressBar1).getVisibility());
        // The click saves the visit and starts the next page; idling runs what the click posted.
        next.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(a).getNextStartedActivity() != null);
        // Rereads P1 from the database, so the caller sees what was saved.
        return DBHelper.getInstance(app).getPatient("P1");
    }

    private static byte[] hex(String s) {
        String[] parts = s.split(" ");
        byte[] b = new byte[parts.length];
        // Two-digit hex values; the byte cast wraps values above 0x7F, so A3 (163) becomes -93.
        for (int i = 0; i < parts.length; i++) b[i] = (byte) Integer.parseInt(parts[i], 16);
        return b;
    }

    @Test
    public void heightMeterFillsTheHeight() throws Exception {
        HeightActivity a = open(HeightActivity.class, "distoMAC");
        EditText height = field(a, R.id.layout_edit_text, 0);
        // the distance meter's 18-character line, here in two reads: nothing is shown from the first
        send("31..00+000");
        drained();
        assertEquals("", height.getText().toString());
        // The 10 + 8 characters complete the 18-character line, and only then does 165.2 appear.
        send("01652 \r\n");
        waitFor(() -> "165.2".equals(height.getText().toString()));
        assertEquals("165.2", next(a).getHeight());
    }

    @Test
    public void scaleFillsTheWeightAndIsTurnedOff() throws Exception {
        WeightFora a = open(WeightFora.class, "scaleForaMAC");
        EditText kg = field(a, R.id.layout_edit_text, 0);
        // the scale's frame, here in two reads: nothing is shown from the first
        send(hex("51 71 1D 00 00 00 00 00 00 00 00"));
        drained();
        assertEquals("", kg.getText().toString());
        // The 11 + 7 bytes complete the frame; the reading is split over two fields, 72 and 5, and
        // saved as 72.5.
        send(hex("00 00 00 00 00 02 D5"));
        waitFor(() -> "72".equals(kg.getText().toString()));
        assertEquals("5", field(a, R.id.layout_edit_text, 1).getText().toString());
        assertArrayEquals(POWER_OFF, written());
        assertEquals("72.5", next(a).getWeight());
    }

    @Test
    public void thermometerWaitsForAValueAndIsTurnedOff() throws Exception {
        Temperature a = open(Temperature.class, "thermometerMAC");
        EditText degrees = field(a, R.id.layout_edit_text, 0);
        // 00 after 51 26: no value yet, nothing shown, nothing answered
        send(hex("51 26 00 00 00 00 A3 1A"));
        drained();
        assertEquals("", degrees.getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.next).getVisibility());
        // Nothing has been written to the meter yet: a frame without a value gets no answer.
        assertEquals(0, written().length);
        send(hex("51 26 6D 01 00 00 A3 88"));
        waitFor(() -> "36".equals(degrees.getText().toString()));
        assertEquals("5", field(a, R.id.layout_edit_text, 1).getText().toString());
        assertArrayEquals(POWER_OFF, written());
        assertEquals("36.5", next(a).getTemperature());
    }

    @Test
    public void duoMeterFillsTheGlucose() throws Exception {
        GlucoseDuoFora g = open(GlucoseDuoFora.class, "duoForaMAC");
        EditText glucose = field(g, R.id.layout_edit_text, 0);
        // One whole frame; the reading fills the field and the page then writes POWER_OFF.
        send(hex("51 26 64 00 00 00 A3 7E"));
        waitFor(() -> "100".equals(glucose.getText().toString()));
        assertArrayEquals(POWER_OFF, written());
        assertEquals("100", next(g).getGlucose());
    }

    @Test
    public void duoMeterFillsTheBloodPressure() throws Exception {
        BloodPressureDuoFora b = open(BloodPressureDuoFora.class, "duoForaMAC");
        send(hex("51 26 78 00 50 48 A3 2A"));
        // One frame carries all three values, and no field is read back, so the wait is on Next
        // becoming visible.
        waitFor(() -> b.findViewById(R.id.next).getVisibility() == View.VISIBLE);
        assertArrayEquals(POWER_OFF, written());
        PatientDB saved = next(b);
        assertEquals("120/80", saved.getBloodPressure());
        assertEquals("72", saved.getPulse());
    }

    @Test
    public void haemoglobinReaderFillsTheHaemoglobin() throws Exception {
        AnemiaActivity a = open(AnemiaActivity.class, "raspberryMAC");
        EditText g = field(a, R.id.layout_edit_text, 0);
        // Text lines rather than a binary frame; only the 13.5 of the HB line is shown, split into
        // 13 and 5.
        send("ID:0001\r\n12/05/2024 10:31\r\nHB:13.5g/dL\r\n");
        waitFor(() -> "13".equals(g.getText().toString()));
        assertEquals("5", field(a, R.id.layout_edit_text, 1).getText().toString());
        assertEquals("13.5", next(a).getHemoglobin());
    }
}
