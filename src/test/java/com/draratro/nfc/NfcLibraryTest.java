/*
 * Drives the NFC library end to end under Robolectric. A simulated FeliCa device answers polls and
 * reads, AndroidNfcTagManager runs a detector chain on it, and the shared listener collects the
 * tags read and the errors raised. Each test builds its own device and stores its answer data,
 * reads the device, then checks the tag class, the decoded values, what was written back and how
 * often the device was polled. The last two tests check that the Android manager depends on the
 * NFC switch and that the MFC manager reports a refused permit.
 */
package com.draratro.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagIllegalModeException;
import com.draratro.nfc.err.NfcTagInvalidDataException;
import com.draratro.nfc.err.NfcTagInvalidResponseException;
import com.draratro.nfc.err.NfcTagPermissionException;
import com.draratro.nfc.err.NfcTagStatusFlag1Exception;
import com.draratro.nfc.pedometer.PedometerJp700;
import com.draratro.nfc.pedometer.PedometerJp700Detector;
import com.draratro.nfc.wscale.WScaleUc411NfcDetector;
import com.felicanetworks.mfc.Felica;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NfcLibraryTest {

    /** A JP700 (type J): IDm bytes 2..7 are its pattern. */
    private static final byte[] JP700_IDM = {0x01, 0x02, 0x00, 0x31, 0x00, 0x00, 0x01, 0x20};

    /**
     * Service code under which the device keeps the data it returns to reads; each test stores its
     * answer here with put before reading.
     */
    private static final int READ_SERVICE = 0x000B;

    /**
     * Tags handed to dataRead, in arrival order; the tests check index 0, the first tag read.
     */
    private final List<NfcTag> mRead = new ArrayList<NfcTag>();

    /**
     * A blocking queue, so the MFC test can wait with a timeout for an error that arrives through
     * the manager's callback.
     */
    private final BlockingQueue<NfcTagException> mErrors =
            new LinkedBlockingQueue<NfcTagException>();

    /** Runs in dataRead, while the tag is connected. */
    private java.util.function.Consumer<NfcTag> mOnRead = tag -> { };

    /**
     * Only dataRead and errorOccurred record anything; the start, stop and detection callbacks are
     * ignored.
     */
    private final NfcTagListener mListener = new NfcTagListener() {
        @Override
        public void started() {
        }

        @Override
        public void stopped() {
        }

        @Override
        public void tagDetected(NfcTag tag) {
        }

        @Override
        public void dataRead(NfcTag tag) {
            mRead.add(tag);
            // mOnRead is read at call time, so a test that reassigns it before reading has its
            // code run on the tag just read.
            mOnRead.accept(tag);
        }

        @Override
        public void errorOccurred(NfcTagException e) {
            mErrors.add(e);
        }
    };

    /** The detectors NfcInteraction gives the managers. */
    private static NfcTagDetector[] appDetectors() {
        // The array order is the chain order: the scale detector gets the tag first, the regular
        // detectors next, and the plain dynamic detector last, which is why an unknown IDm still
        // ends as an NfcDynamicTag.
        return NfcTagDetectorUtil.append(
                new NfcTagDetector[] {new WScaleUc411NfcDetector(1, 1, -1, -1, true)},
                NfcTagDetectorUtil.getRegularDetectors(),
                new NfcTagDetector[] {new NfcDynamicTagDetector()});
    }

    /** An activity on a phone with NFC. */
    private static Activity nfcActivity() {
        // The NFC feature is set before the activity is built, so a manager created on it sees a
        // phone with NFC.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        return Robolectric.buildActivity(Activity.class).get();
    }

    private void readTag(FelicaTagStandIn device, NfcTagDetector[] detectors) throws Exception {
        // Each read uses a new manager, which runs the detectors on the device's tag and reports
        // through mListener.
        new AndroidNfcTagManager(nfcActivity()).readTag(device.tag(), detectors, mListener);
    }

    /** The 12 blocks a JP700 answers its step data query with: 65 kg, 72 cm, 12345 steps. */
    private static byte[] jp700Answer() {
        // 12 blocks of 16 bytes, zero except the fields set below; byte 15 stays 0 here, and
        // badAnswersRaiseTheirExceptions sets it to 1 to get NfcTagInvalidDataException.
        byte[] answer = new byte[12 * 16];
        answer[5] = 0x65;
        answer[7] = 0x72;
        byte[] clock = {0x30, 0x08, 0x17, 0x05, 0x24}; // 2024-05-17 08:30
        // The five clock bytes go to bytes 9 to 13, minute first and year last, as the date above
        // shows; the first test reads year 2024, May and hour 8 from them.
        System.arraycopy(clock, 0, answer, 9, 5);
        // Step count in bytes 16 to 18, lowest pair of digits first: 0x45, 0x23, 0x01 is asserted
        // as 12345.
        answer[16] = 0x45;
        answer[17] = 0x23;
        answer[18] = 0x01;
        return answer;
    }

    @Test
    public void androidManagerDetectsAndReadsAPedometer() throws Exception {
        // The dynamic system code together with the JP700 IDm lets the pedometer detector claim
        // the tag.
        FelicaTagStandIn device = new FelicaTagStandIn(JP700_IDM, NfcDynamicTag.SYSTEM_CODE);
        device.put(READ_SERVICE, jp700Answer());

        // The scale detector comes first and must hand the tag on.
        readTag(device, appDetectors());

        assertEquals(1, mRead.size());
        // The cast checks that the pedometer detector, and not the scale or plain dynamic
        // detector, produced the tag.
        PedometerJp700 pedometer = (PedometerJp700)mRead.get(0);
        // 65000 and 720 are the answer's 65 kg and 72 cm, scaled by 1000 and by 10.
        assertEquals(65000, pedometer.getWeight());
        assertEquals(720, pedometer.getStride());
        assertEquals(12345, pedometer.getStepData()[0].getStep());
        Calendar clock = pedometer.getClock();
        assertEquals(2024, clock.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, clock.get(Calendar.MONTH));
        assertEquals(8, clock.get(Calendar.HOUR_OF_DAY));
        // The step data query went to the device's write service.
        assertEquals((byte)0xa0, device.get(NfcDynamicTag.WRITE_SERVICE_CODE)[0]);
        assertTrue(mErrors.isEmpty());
    }

    @Test
    public void unknownIdmEndsAsPlainDynamicTag() throws Exception {
        // Same dynamic system, but bytes 2..7 of this IDm match no model, so only the last
        // detector claims the tag.
        FelicaTagStandIn device = new FelicaTagStandIn(new byte[] {1, 2, 0, 0, 0, 0, 0, 0},
                NfcDynamicTag.SYSTEM_CODE);

        readTag(device, appDetectors());

        assertEquals(NfcDynamicTag.class, mRead.get(0).getClass());
        // An empty write service shows that no model query was sent to this tag.
        assertEquals(0, device.get(NfcDynamicTag.WRITE_SERVICE_CODE).length);
    }

    @Test
    public void tagWithoutDynamicSystemIsReadAsNdef() throws Exception {
        // The IDm is a JP700's, but the device offers only the NDEF system, so the pedometer
        // detector cannot claim it.
        FelicaTagStandIn device = new FelicaTagStandIn(JP700_IDM, NdefTag.SYSTEM_CODE);
        byte[] ndef = {(byte)0xd1, 0x01, 0x01, 0x54, 0x00};
        // Two 16-byte blocks: the attribute block, then the NDEF message starting at byte 16.
        byte[] mem = new byte[32];
        mem[0] = 0x10; // version
        mem[1] = 4; // Nbr
        mem[13] = (byte)ndef.length; // Ln
        // Checksum of the attribute block, the sum of its header bytes; every other header byte is
        // zero, so it is 0x10 + 4 + 5 = 25.
        int sum = 0x10 + 4 + ndef.length;
        mem[15] = (byte)sum;
        System.arraycopy(ndef, 0, mem, 16, ndef.length);
        device.put(READ_SERVICE, mem);

        readTag(device, appDetectors());

        assertArrayEquals(ndef, ((NdefTag)mRead.get(0)).getNdefData());
        // The dynamic system was polled once: after that failure the other dynamic detectors
        // were skipped.
        assertEquals(1, device.polls);
    }

    @Test
    public void badAnswersRaiseTheirExceptions() throws Exception {
        FelicaTagStandIn device = new FelicaTagStandIn(JP700_IDM, NfcDynamicTag.SYSTEM_CODE);
        byte[] answer = jp700Answer();
        device.put(READ_SERVICE, answer);
        List<Class> thrown = new ArrayList<Class>();
        // Each round sets one fault and clears the other two, so each entry in thrown comes from
        // one fault alone: status flag 1 nonzero, then the device's cut set, then byte 15 of the
        // answer set.
        mOnRead = tag -> {
            for (int i = 0; i < 3; i++) {
                device.statusFlag1 = (i == 0) ? 0xa1 : 0;
                device.cut = (i == 1) ? 1 : 0;
                answer[15] = (byte)((i == 2) ? 1 : 0);
                // Stored again each round, so the device answers with the bytes as changed in this
                // round.
                device.put(READ_SERVICE, answer);
                try {
                    ((PedometerJp700)tag).readStepData();
                    // null marks a read that threw nothing, which keeps the list aligned with the
                    // rounds.
                    thrown.add(null);
                } catch (NfcTagException e) {
                    thrown.add(e.getClass());
                }
            }
        };

        // Only the JP700 detector is given, so the tag reaching mOnRead is a PedometerJp700 and
        // the cast holds.
        readTag(device, new NfcTagDetector[] {
                new PedometerJp700Detector(PedometerJp700Detector.READ_NONE)});

        assertEquals(NfcTagStatusFlag1Exception.class, thrown.get(0));
        assertEquals(NfcTagInvalidResponseException.class, thrown.get(1));
        assertEquals(NfcTagInvalidDataException.class, thrown.get(2));
    }

    @Test
    public void androidManagerStartsOnlyWithNfcOn() throws Exception {
        Activity activity = nfcActivity();
        AndroidNfcTagManager manager = new AndroidNfcTagManager(activity);
        // The shadow exposes the adapter's switch and the activity it was enabled for.
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity));

        // With NFC off the app falls back to MfcNfcTagManager on this exception.
        adapter.setEnabled(false);
        assertThrows(NfcTagIllegalModeException.class, () -> manager.startDetect(null, mListener));

        adapter.setEnabled(true);
        manager.startDetect(null, mListener);
        // A successful start registers the given activity with the adapter.
        assertEquals(activity, adapter.getEnabledActivity());
    }

    @Test
    public void mfcManagerReportsThePermitRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // Binding to the Felica component returns that service's own binder, and with the next
        // setting onServiceConnected runs inside bindService itself.
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, Felica.class),
                new Felica().onBind(null));
        shadowApp.setBindServiceCallsOnServiceConnectedDirectly(true);
        // The permit pairs the dynamic detector class with a string array; the test expects the
        // manager to refuse it with NfcTagPermissionException.
        MfcNfcTagManager manager = new MfcNfcTagManager(app, new MfcPermit[] {
                new MfcPermit(NfcDynamicTagDetector.class, new String[] {"xxx"})},
                MfcNfcTagManager.ERROR_NOTIFICATION_MFC_DETAIL);

        manager.startDetect(new NfcTagDetector[] {new NfcDynamicTagDetector()}, mListener);
        // Waits up to 5 seconds; poll gives null on timeout, and String.valueOf then puts that
        // null in the failure message.
        NfcTagException error = mErrors.poll(5, TimeUnit.SECONDS);
        // The manager is stopped before the asserts, so it stops whether or not they pass.
        manager.stopDetect();

        assertTrue(String.valueOf(error), error instanceof NfcTagPermissionException);
        assertTrue(mRead.isEmpty());
    }
}
