/*
 * Reads measurements from NFC health devices and shows them in three text fields of the host
 * activity. The constructor builds an ordered detector list and an NFC tag manager, then hands any
 * tag in the launch intent to a worker thread. Later tags arrive either through onNewIntent or
 * through the manager's own detection loop, which onResume and onPause start and stop. Readings
 * reach the listener's dataRead, which calls dispatchTag to pick a branch by the tag's runtime
 * type and build the display text. Because MyReadTag reads on its own thread, text goes through
 * mUiHandler, while blood pressure, glucose and weight readings also set the static typeValue,
 * dato1 and dato2 and post a task that makes the next button visible.
 */
package com.soldeno.screening.utility;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.draratro.nfc.AndroidNfcTagManager;
import com.draratro.nfc.DeviceInfo;
import com.draratro.nfc.MfcNfcTagManager;
import com.draratro.nfc.NdefTag;
import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.NfcTagDetector;
import com.draratro.nfc.NfcTagDetectorUtil;
import com.draratro.nfc.NfcTagListener;
import com.draratro.nfc.NfcTagManager;
import com.draratro.nfc.bpmonitor.BloodPressureData;
import com.draratro.nfc.bpmonitor.BloodPressureMonitor;
import com.draratro.nfc.bpmonitor.BpMonitorEsH700DDetector;
import com.draratro.nfc.bpmonitor.BpMonitorUa772Nfc;
import com.draratro.nfc.bpmonitor.BpMonitorUa772NfcData;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagIllegalModeException;
import com.draratro.nfc.glucosemeter.GlucoseData;
import com.draratro.nfc.glucosemeter.GlucoseMeter;
import com.draratro.nfc.glucosemeter.GlucoseMeterMsFr201;
import com.draratro.nfc.glucosemeter.GlucoseMeterMsFr201Data;
import com.draratro.nfc.glucosemeter.GlucoseMeterMsFr201Detector;
import com.draratro.nfc.pedometer.Pedometer;
import com.draratro.nfc.pedometer.PedometerData;
import com.draratro.nfc.pedometer.PedometerMtKt02;
import com.draratro.nfc.pedometer.PedometerMtKt02Config;
import com.draratro.nfc.pedometer.PedometerMtKt02Data;
import com.draratro.nfc.pedometer.PedometerMtKt02Detector;
import com.draratro.nfc.pulseoximeter.PulseOximeter;
import com.draratro.nfc.pulseoximeter.PulseOximeterData;
import com.draratro.nfc.pulseoximeter.PulseOximeterZsNs05;
import com.draratro.nfc.pulseoximeter.PulseOximeterZsNs05Data;
import com.draratro.nfc.pulseoximeter.PulseOximeterZsNs05Detector;
import com.draratro.nfc.thermometer.Thermometer;
import com.draratro.nfc.thermometer.ThermometerData;
import com.draratro.nfc.thermometer.ThermometerEtC215S;
import com.draratro.nfc.thermometer.ThermometerEtC215SData;
import com.draratro.nfc.thermometer.ThermometerEtC215SDetector;
import com.draratro.nfc.thermometer.ThermometerW520;
import com.draratro.nfc.thermometer.ThermometerW520Detector;
import com.draratro.nfc.wscale.WScaleUc324Nfc;
import com.draratro.nfc.wscale.WScaleWtB100DzDetector;
import com.draratro.nfc.wscale.WeighingScaleData;

import java.util.Calendar;

public class CopyOfNfcInteraction {

    /**
     * Message codes for mUiHandler: PRINT_MSG appends text to the main field, CLEAR_MSG empties
     * it.
     */
    private static final int PRINT_MSG = 1;
    private static final int CLEAR_MSG = 2;
    /**
     * Values written to typeValue by the append methods to record which kind of reading was
     * formatted last; pulse oximeter, thermometer and pedometer readings leave it unchanged.
     */
    public static final int WEIGHT = 1;
    public static final int PRESSURE = 2;
    public static final int GLUCOSE = 3;
    /**
     * Static, so it holds the kind of the most recent reading across all instances.
     */
    public static int typeValue;
    /**
     * Either AndroidNfcTagManager or MfcNfcTagManager; the subclass decides whether intents are
     * read directly in resolveIntent or results come only from the detection loop. startDetect can
     * replace it at run time.
     */
    private NfcTagManager mNfcTagManager;
    /**
     * Detectors in the order they are handed to the manager: the device-specific ones, then the
     * library's regular detectors, then the dynamic-tag detector.
     */
    private NfcTagDetector[] mTagDetectors;
    /**
     * Timeouts applied to every MfcNfcTagManager this class creates, both in the constructor and
     * in the fallback inside startDetect.
     */
    private int TYPE3_SELECT_TIMEOUT = 30;
    private int TYPE3_TIMEOUT = 200;
    /**
     * Main, second and third display fields; printMsg fills the main one with the accumulated text
     * and the other two with dato1 and dato2.
     */
    private EditText mMessageText = null;
    private EditText mMessageText2 = null;
    private EditText mMessageText3 = null;
    /**
     * Everything printed since the last clear; each print appends to it, so several readings stack
     * up in the main field until clearMsg runs.
     */
    private String mMessageStr = "";
    /**
     * mStart says detection is wanted and is cleared only by stop(); mStartDetect says the manager
     * is currently running detection. startDetect needs the first true and the second false.
     */
    private boolean mStart = false;
    private boolean mStartDetect = false;
    /**
     * Set after the first UA-772 blood pressure or scale reading is shown; from then on those
     * branches and the MS-FR201 glucose branch format nothing.
     */
    private boolean written = false;
    /**
     * Secondary values for the second (dato1) and third (dato2) fields, static so the static
     * append methods can set them; the constructor resets both to null so printMsg leaves those
     * fields alone until a new reading arrives.
     */
    static String dato1;
    static String dato2;
    /**
     * Static so the static nextVisible can reach them; each new instance overwrites both.
     */
    private static ImageButton next;
    static Activity activity;


    /**
     * mListener and mUiHandler are field initializers and already exist when this body runs, while
     * the manager is only built further down.
     */
    public CopyOfNfcInteraction(final EditText message, final EditText message2, final EditText message3, Activity app, Intent intent, ImageButton next1) {
        Log.d("PANDA-DEBUG", "costruttore");
        mMessageText = message;
        mMessageText2 = message2;
        mMessageText3 = message3;
        next = next1;
        mMessageStr = "";
        activity = app;
        dato1 = null;
        dato2 = null;
        mStart = true;
        // mNfcTagManager is still null here, so this call only logs; detection actually starts on
        // the next onResume().
        startDetect();

        // The three arrays are joined in the order given, device-specific detectors first; the
        // numeric constructor arguments are passed through unchanged.
        NfcTagDetector[] append = NfcTagDetectorUtil.append(
                new NfcTagDetector[]{
                        new BpMonitorEsH700DDetector(),
                        new GlucoseMeterMsFr201Detector(),
                        new PedometerMtKt02Detector(2,3),
                        new PulseOximeterZsNs05Detector(),
                        new ThermometerEtC215SDetector(),
                        new ThermometerW520Detector(),
                        new WScaleWtB100DzDetector(1)},
                NfcTagDetectorUtil.getRegularDetectors(),
                new NfcTagDetector[]{new NfcDynamicTagDetector()}
        );

        mTagDetectors = append;

        // The platform manager is tried first; the MfcNfcTagManager path runs only if its
        // constructor throws. If both fail, the field stays null and later starts, stops and
        // intent reads are skipped by their guards.
        mNfcTagManager = null;
        try {
            mNfcTagManager = new AndroidNfcTagManager(app);
        } catch (final NfcTagException e) {
            Log.e("PANDA-DEBUG", "Error: new AndroidNfcTagManager()");
        }
        if (null == mNfcTagManager) {
            try {
                mNfcTagManager = new MfcNfcTagManager(app, MyPermits.PERMITS, 3);
                mNfcTagManager.setType3SelectTimeout(TYPE3_SELECT_TIMEOUT);
                mNfcTagManager.setType3Timeout(TYPE3_TIMEOUT);
            } catch (final NfcTagException e) {
                Log.e("PANDA-DEBUG", "Error: new mfcNfcTagManager()");
            }
        }

        //INTENT
        resolveIntent(intent);
    }


    // Activity Events
    public void onDestroy() {
        // Only logs; it neither stops detection nor releases the manager.
        Log.d("PANDA-DEBUG", "onDestroy()");
    }

    public void onResume() {
        Log.d("PANDA-DEBUG", "onResume()");
        // Does nothing after stop(), because mStart is then false, and nothing if detection is
        // already running.
        startDetect();
    }

    public void onPause() {
        Log.d("PANDA-DEBUG", "onPause()");
        // Leaves mStart set, so the next onResume() restarts detection.
        stopDetect();
    }
    //don't call this stop in onPause() or onCreate() [ in this case mStart = false will make the app bullshit ]
    public void stop() {
        // Once mStart is cleared, later onResume() calls skip startDetect for the rest of this
        // object's life, since only the constructor sets it to true.
        stopDetect();
        mStart = false;
    }

    public void onNewIntent(final Intent intent) {
        // Handles tags that arrive while the activity is already open, exactly like the launch
        // intent.
        Log.d("PANDA-DEBUG", "onNewIntent()");
        resolveIntent(intent);
    }

    // Resolve Intent
    private void resolveIntent(final Intent intent) {
        // Only the three NFC discovery actions carry a tag; any other action, or a missing
        // EXTRA_TAG, is ignored.
        Log.d("PANDA-DEBUG", "resolveIntent()");
        final String action = intent.getAction();

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {

            final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (null == tag) {
                return;
            }
            // Direct reads need AndroidNfcTagManager.readTag; with MfcNfcTagManager the intent is
            // dropped and readings come through the detection listener instead.
            if ((null != mNfcTagManager)
                    && AndroidNfcTagManager.class.isAssignableFrom(mNfcTagManager.getClass())) {
                // Reads on a new thread so the tag I/O does not block the caller; results come
                // back through mListener.
                final MyReadTag readTag = new MyReadTag(tag);
                readTag.start();
            }
        }
    }

    // Start Detect
    private void startDetect() {
        // If the current manager throws NfcTagIllegalModeException and is the platform manager, a
        // new MfcNfcTagManager with the same permits and timeouts is started. Any other
        // NfcTagException is only logged, and mStartDetect stays false so the next call retries.
        Log.d("PANDA-DEBUG", "startDetect");
        if (mStart && !mStartDetect) {
            if (null != mNfcTagManager) {
                try {
                    mNfcTagManager.startDetect(mTagDetectors, mListener);
                    mStartDetect = true;
                } catch (final NfcTagIllegalModeException e) {
                    Log.e("PANDA-DEBUG", new StringBuilder().append("Error:").append(e).toString());
                    if (AndroidNfcTagManager.class.isAssignableFrom(mNfcTagManager.getClass())) {
                        try {
                            final NfcTagManager manager = new MfcNfcTagManager(activity, MyPermits.PERMITS, 3);
                            manager.setType3SelectTimeout(TYPE3_SELECT_TIMEOUT);
                            manager.setType3Timeout(TYPE3_TIMEOUT);
                            manager.startDetect(mTagDetectors, mListener);
                            // Swapped in only after its startDetect succeeded, so a failing
                            // fallback leaves the original manager in place.
                            mNfcTagManager = manager;
                            mStartDetect = true;
                        } catch (final NfcTagException e1) {
                            Log.e("PANDA-DEBUG", new StringBuilder().append("Error:").append(e1).toString());
                        }
                    }
                } catch (final NfcTagException e) {
                    Log.e("PANDA-DEBUG", new StringBuilder().append("Error:").append(e).toString());
                }
            }
        }
    }

    // Stop Detect
    private void stopDetect() {
        // Returns at once unless detection was marked as started, so repeated calls are harmless.
        Log.d("PANDA-DEBUG", "stopDetect");

        if (!mStartDetect) {
            return;
        }
        if (null != mNfcTagManager) {
            try {
                mNfcTagManager.stopDetect();
            } catch (final NfcTagException e) {
                Log.e("PANDA-DEBUG", new StringBuilder().append("Error:").append(e).toString());
            }
            // Cleared even when stopDetect threw, so startDetect tries again on the next resume.
            mStartDetect = false;
        }
    }

    // Detect
    private void detect() {
        // Starts MfcNfcTagManager detection with the extra true argument. It does nothing for the
        // platform manager and, unlike startDetect, does not set mStartDetect, so its guard passes
        // again on each call.
        Log.d("PANDA-DEBUG", "detect");

        if (mStart && !mStartDetect) {
            if (null != mNfcTagManager) {
                if (MfcNfcTagManager.class.isAssignableFrom(mNfcTagManager.getClass())) {
                    final MfcNfcTagManager manager = (MfcNfcTagManager) mNfcTagManager;
                    try {
                        manager.startDetect(mTagDetectors, mListener, true);
                    } catch (final NfcTagException e) {
                        Log.e("PANDA-DEBUG", new StringBuilder().append("Error:").append(e).toString());
                    }
                }
            }
        }
    }

    private final NfcTagListener mListener = new NfcTagListener() {
        // Errors are only logged by class name; nothing is shown to the user.
        @Override
        public void errorOccurred(final NfcTagException ex) {
            Log.d("PANDA-DEBUG", String.format("Error:%s\n", ex.getClass().getSimpleName()));

        }

        // Logs the tag class and its ID as lowercase hex via toHexString; the measurements
        // themselves arrive later through dataRead.
        @Override
        public void tagDetected(final NfcTag tag) {
            Log.d("PANDA-DEBUG", String.format("Detect:%s\n  %s\n", tag.getClass().getSimpleName(), toHexString(tag.getId())));
        }

        // All device readings pass through here to dispatchTag, whether they came from MyReadTag
        // or from the manager's detection loop.
        @Override
        public void dataRead(final NfcTag tag) {
            dispatchTag(tag);
        }

        @Override
        public void started() {
        }

        @Override
        public void stopped() {
        }
    };


    /**
     * Wraps one blocking readTag call. It is started only from resolveIntent, after checking that
     * the manager is an AndroidNfcTagManager, so the cast in run holds. The lock on the manager
     * stops two quickly arriving intents from reading at the same time.
     */
    private class MyReadTag extends Thread {
        private Tag mTag;

        public MyReadTag(final Tag tag) {
            mTag = tag;
        }

        @Override
        public void run() {
            Log.d("PANDA-DEBUG", "run");
            try {
                synchronized (mNfcTagManager) {
                    ((AndroidNfcTagManager) mNfcTagManager).readTag(mTag, mTagDetectors, mListener);
                }
            } catch (final NfcTagException e) {
                Log.e("PANDA-DEBUG", new StringBuilder().append("Error:").append(e).toString());
            }
        }
    }


    //TAG OPERATION
    private void dispatchTag(final NfcTag tag) {

        {
            // Logs the identity fields of any device that exposes them, then goes on to the type
            // branches below. Only the first branch whose class matches runs, so device models are
            // tested ahead of the general device types that follow them.
            if (DeviceInfo.class.isAssignableFrom(tag.getClass())) {
                final DeviceInfo device = (DeviceInfo) tag;
                String deviceId = device.getDeviceId();
                if (deviceId != null) {
                    Log.d("PANDA-DEBUG", "  DeviceID:" + deviceId + "\n");
                }
                String deviceName = device.getDeviceName();
                if (deviceName != null) {
                    Log.d("PANDA-DEBUG", "  DeviceName:" + deviceName + "\n");
                }
            }
        }

        //Blood pressure meter nfc
        if (BpMonitorUa772Nfc.class.isAssignableFrom(tag.getClass())) {
            // Only data[0] is shown, as the systolic value in the main field; appendBpMonitorData
            // also sets dato1 and dato2 and reveals the next button.
            final BpMonitorUa772Nfc bpMonitor = (BpMonitorUa772Nfc) tag;
            final BpMonitorUa772NfcData[] data = (BpMonitorUa772NfcData[]) bpMonitor.getBloodPressureData();
            Log.d("PANDA-DEBUG", "Read:BpMonitorUa772Nfc\n");
            final StringBuilder sb = new StringBuilder();
            if ((null != data) && (0 < data.length) && !written) {
                appendBpMonitorData(sb, 1, data[0]);
                written = true;
            }
            Log.d("PANDA-DEBUG", sb.toString());
            requestPrintMsg(sb.toString());
        }
        //Blood pressure Omron X tipe
        else if (BloodPressureMonitor.class.isAssignableFrom(tag.getClass())) {
            // Every entry goes through appendBpMonitorData, so dato1 and dato2 end up with the
            // last entry's values, and systolic values are joined with no separator: entries of
            // 120 and 118 print "120118".
            final BloodPressureMonitor bpMonitor = (BloodPressureMonitor) tag;
            final BloodPressureData[] data = bpMonitor.getBloodPressureData();
            Log.d("PANDA-DEBUG", "Read:BloodPressureMonitor\n");
            final StringBuilder sb = new StringBuilder();
            if (null != data) {
                for (int i = 0; i < data.length; i++) {
                    appendBpMonitorData(sb, i + 1, data[i]);
                }
            }
            requestPrintMsg(sb.toString());
        }
        //Glucometer smart phone compatibility sensor
        else if (GlucoseMeterMsFr201.class.isAssignableFrom(tag.getClass())) {
            // The manufacturer is only logged here, not displayed.
            final GlucoseMeterMsFr201 glucoseMeter = (GlucoseMeterMsFr201) tag;
            final GlucoseMeterMsFr201Data[] data = (GlucoseMeterMsFr201Data[]) glucoseMeter.getGlucoseData();
            Log.d("PANDA-DEBUG", "Read:GlucoseMeter\n");
            final StringBuilder sb = new StringBuilder();
            String str = glucoseMeter.getManufacturer();
            if (str != null) {
                Log.d("PANDA-DEBUG", "  Manufacturer:" + str + "\n");
            }
            if ((null != data) && (0 < data.length) && !written) {
                appendGlucoseData(sb, 1, data[0]);
            }
            Log.d("PANDA-DEBUG","dato:"+sb.toString().trim());
            // Clearing first, through the same handler queue, makes the main field show just this
            // value instead of appending it to earlier text.
            requestClearMsg();
            requestPrintMsg(sb.toString().trim());
        }
        //Glucometer (GlucoseMeter)
        else if (GlucoseMeter.class.isAssignableFrom(tag.getClass())) {
            // Each entry's value is appended with no separator, and dato1 and dato2 keep whatever
            // they held before.
            final GlucoseMeter glucoseMeter = (GlucoseMeter) tag;
            final GlucoseData[] data = glucoseMeter.getGlucoseData();
            Log.d("PANDA-DEBUG", "Read:GlucoseMeter2\n");
            final StringBuilder sb = new StringBuilder();
            if (null != data) {
                for (int i = 0; i < data.length; i++) {
                    appendGlucoseData(sb, i + 1, data[i]);
                }
            }
            requestPrintMsg(sb.toString());
        }
        //Pedometer MT-KT02 sensor
        else if (PedometerMtKt02.class.isAssignableFrom(tag.getClass())) {
            // Builds a multi-line report: header, clock, current config, daily step data, hourly
            // data and stored configs. A value of -1 from getDataDays or getUptime leaves that
            // line out.
            final PedometerMtKt02 pedometer = (PedometerMtKt02) tag;
            final PedometerMtKt02Data[] stepData = (PedometerMtKt02Data[]) pedometer.getStepData();
            Log.d("PANDA-DEBUG", "Read:PedometerMtKt02\n");
            final StringBuilder sb = new StringBuilder();
            String str = pedometer.getManufacturer();
            if (str != null) {
                sb.append("  Manufacturer:" + str + "\n");
            }
            Calendar calendar = pedometer.getClock();
            if (calendar != null) {
                appendClock(sb, calendar);
            }
            int nDays = pedometer.getDataDays();
            if (nDays != -1) {
                sb.append(String.format("   NDays: %5d\n", nDays));
            }
            int uptime = pedometer.getUptime();
            if (uptime != -1) {
                sb.append(String.format("  Uptime: %5d\n", uptime));
            }
            final PedometerMtKt02Config config = pedometer.getCurrentConfig();
            if (config != null) {
                // Any nonzero sex code prints Female; zero prints Male.
                final String sex = (config.getSex() != 0) ? "Female" : "Male";
                sb.append(String.format("  Weight: %5d kg\n  Height: %5d cm\n     Age: %5d\n" +
                                "     Sex: %s\n TgtStep: %5d\n TgtModi: %5d min\n ModMETs: %5d\n",
                        config.getWeight(),
                        config.getHeight(),
                        config.getAge(),
                        sex,
                        config.getTargetStep(),
                        config.getTargetModintMin(),
                        config.getModintMets()));
            }
            if (stepData != null) {
                for (int i = 0; i < stepData.length; i++) {
                    appendPedometerData(sb, i + 1, stepData[i]);
                    // Calories are in thousandths and distance in tenths: 12345 prints as 12.345
                    // kcal and 57 as 5.7 km.
                    sb.append(String.format("  ModInt: %5d     min\n" +
                                    "  TotalC: %5d.%03d kcal\n" +
                                    "    Dist: %5d.%d  km\n",
                            stepData[i].getModintMin(),
                            stepData[i].getTotalCalorie() / 1000,
                            stepData[i].getTotalCalorie() % 1000,
                            stepData[i].getDistance() / 10,
                            stepData[i].getDistance() % 10));
                }
            }
            // Hourly entries use the same calorie split, so 850 prints as 0.850 kcal.
            final PedometerMtKt02Data[] hourlyData = pedometer.getHourlyData();
            if (hourlyData != null) {
                sb.append("Hourly Data:\n");
                for (int i = 0; i < hourlyData.length; i++) {
                    appendDate(sb, i + 1, hourlyData[i].getDate());
                    sb.append(String.format("    Step: %5d\n" +
                                    "     Cal: %5d.%03d kcal\n" +
                                    "  ModInt: %5d     min\n",
                            hourlyData[i].getStep(),
                            hourlyData[i].getCalorie() / 1000,
                            hourlyData[i].getCalorie() % 1000,
                            hourlyData[i].getModintMin()));
                }
            }
            PedometerMtKt02Config[] configData = pedometer.getConfigData();
            if (configData != null) {
                sb.append("Config Data:\n");
                for (int i = 0; i < configData.length; i++) {
                    final String sex = (configData[i].getSex() != 0) ? "Female" : "Male";
                    appendDate(sb, i + 1, configData[i].getDate());
                    sb.append(String.format("  Weight: %5d kg\n  Height: %5d cm\n     Age: %5d\n" +
                                    "     Sex: %s\n TgtStep: %5d\n TgtModi: %5d min\n ModMETs: %5d\n",
                            configData[i].getWeight(),
                            configData[i].getHeight(),
                            configData[i].getAge(),
                            sex,
                            configData[i].getTargetStep(),
                            configData[i].getTargetModintMin(),
                            configData[i].getModintMets()));
                }
            }
            requestPrintMsg(sb.toString());
        }
        //Pedometer
        else if (Pedometer.class.isAssignableFrom(tag.getClass())) {
            // Generic pedometers get only the per-day lines from appendPedometerData.
            final Pedometer pedometer = (Pedometer) tag;
            final PedometerData[] data = pedometer.getStepData();
            Log.d("PANDA-DEBUG", "Read:Pedometer\n");
            final StringBuilder sb = new StringBuilder();
            if (null != data) {
                for (int i = 0; i < data.length; i++) {
                    appendPedometerData(sb, i + 1, data[i]);
                }
            }
            requestPrintMsg(sb.toString());
        }
        //Pulse oximeter (2)
        else if (PulseOximeterZsNs05.class.isAssignableFrom(tag.getClass())) {
            final PulseOximeterZsNs05 pulseOximeter = (PulseOximeterZsNs05) tag;
            final PulseOximeterZsNs05Data[] pulseData = (PulseOximeterZsNs05Data[]) pulseOximeter.getPulseOximeterData();
            Log.d("PANDA-DEBUG", "Read:PulseOximeterZsNs05\n");
            final StringBuilder sb = new StringBuilder();
            String str = pulseOximeter.getManufacturer();
            if (str != null) {
                sb.append("  Manufacturer:" + str + "\n");
            }
            Calendar calendar = pulseOximeter.getClock();
            if (calendar != null) {
                appendClock(sb, calendar);
            }
            if (pulseData != null) {
                for (int i = 0; i < pulseData.length; i++) {
                    appendPulseOximeterData(sb, i + 1, pulseData[i]);
                    // PI is in tenths, so 35 prints as 3.5; the marking prints as two hex digits.
                    sb.append(String.format("  SeqNum: %3d\n", pulseData[i].getSequenceNum()))
                            .append(String.format("      PI: %3d.%d\n", pulseData[i].getPi() / 10, pulseData[i].getPi() % 10))
                            .append(String.format(" Marking:  %02x\n", pulseData[i].getMarking()));
                }
            }
            requestPrintMsg(sb.toString());
        }
        //Pulse oximeter
        else if (PulseOximeter.class.isAssignableFrom(tag.getClass())) {
            // Generic oximeters print only the date, SpO2 and pulse of each entry.
            final PulseOximeter pulseOximeter = (PulseOximeter) tag;
            final PulseOximeterData[] pulseData = pulseOximeter.getPulseOximeterData();
            Log.d("PANDA-DEBUG", "Read:PulseOximeter\n");
            final StringBuilder sb = new StringBuilder();
            if (null != pulseData) {
                for (int i = 0; i < pulseData.length; i++) {
                    appendPulseOximeterData(sb, i + 1, pulseData[i]);
                }
            }
            requestPrintMsg(sb.toString());
        }
        // Thermometer
        else if (ThermometerEtC215S.class.isAssignableFrom(tag.getClass())) {
            // Adds the manufacturer, patient ID and device clock when present, then each reading
            // with its sequence number.
            final ThermometerEtC215S thermometer = (ThermometerEtC215S) tag;
            final ThermometerEtC215SData[] thermometerData = (ThermometerEtC215SData[]) thermometer.getThermometerData();
            Log.d("PANDA-DEBUG", "Read:ThermometerEtC215S\n");
            final StringBuilder sb = new StringBuilder();
            String str = thermometer.getManufacturer();
            if (str != null) {
                sb.append("  Manufacturer:" + str + "\n");
            }
            String patientId = thermometer.getPatientId();
            if (patientId != null) {
                sb.append("  PatientID:" + patientId + "\n");
            }
            final Calendar calendar = thermometer.getClock();
            if (calendar != null) {
                appendClock(sb, calendar);
            }
            if (thermometerData != null) {
                for (int i = 0; i < thermometerData.length; i++) {
                    appendThermometerData(sb, i + 1, thermometerData[i]);
                    sb.append(String.format("  SeqNum: %d\n", thermometerData[i].getSequenceNum()));
                }
            }
            requestPrintMsg(sb.toString());
        }
        // Thermometer ThermometerW520
        else if (ThermometerW520.class.isAssignableFrom(tag.getClass())) {
            // Same output as the generic thermometer branch, plus the manufacturer line.
            final ThermometerW520 thermometer = (ThermometerW520) tag;
            final ThermometerData[] thermometerData = thermometer.getThermometerData();
            Log.d("PANDA-DEBUG", "Read:ThermometerW520\n");
            final StringBuilder sb = new StringBuilder();
            String str = thermometer.getManufacturer();
            if (str != null) {
                sb.append("  Manufacturer:" + str + "\n");
            }
            if (null != thermometerData) {
                for (int i = 0; i < thermometerData.length; i++) {
                    appendThermometerData(sb, i + 1, thermometerData[i]);
                }
            }
            requestPrintMsg(sb.toString());
        }
        // Thermometer
        else if (Thermometer.class.isAssignableFrom(tag.getClass())) {
            final Thermometer thermometer = (Thermometer) tag;
            final ThermometerData[] data = thermometer.getThermometerData();
            Log.d("PANDA-DEBUG", "Read:Thermometer\n");
            final StringBuilder sb = new StringBuilder();
            if (null != data) {
                for (int i = 0; i < data.length; i++) {
                    appendThermometerData(sb, i + 1, data[i]);
                }
            }
            requestPrintMsg(sb.toString());
        }
        //NFC weight scale
        else if (WScaleUc324Nfc.class.isAssignableFrom(tag.getClass())) {
            // The scale is put into memory mode and read before getScaleData is called; failures
            // of either call are only printed, and getScaleData still runs.
            WScaleUc324Nfc _wscale = (WScaleUc324Nfc) tag;
            try {
                _wscale.enableMemory(true);
            } catch (NfcTagException e) {
                e.printStackTrace();
            }
            try {
                _wscale.readScaleData();
            } catch (NfcTagException e) {
                e.printStackTrace();
            }
            final WeighingScaleData[] data = _wscale.getScaleData();
            Log.d("PANDA-DEBUG", "Read:WeighingScale\n");
            final StringBuilder sb = new StringBuilder();
            // Only the first entry is used: the whole part goes to the main field and the
            // zero-padded remainder to dato1.
            if ((null != data) && (0 < data.length) && !written) {
                appendWScaleData(sb, 1, data[0]);
                written = true;
            }
            requestPrintMsg(sb.toString());
            Log.d("PANDA-DEBUG", sb.toString());
        }
        // InfoTag
        else if (NdefTag.class.isAssignableFrom(tag.getClass())) {
            // NDEF and unknown dynamic tags are only logged; nothing reaches the display.
            byte[] data = ((NdefTag) tag).getNdefData();
            if (data != null) {
                Log.d("PANDA-DEBUG", "NDEF:" + toHexString(data) + "\n");
            } else {
                Log.d("PANDA-DEBUG", "NDEF\n");
            }
        }
        // Unknown NFC Dynamic Tag
        else if (NfcDynamicTag.class.isAssignableFrom(tag.getClass())) {
            final NfcDynamicTag dt = (NfcDynamicTag) tag;
            final byte[] id = dt.getId();
            Log.d("PANDA-DEBUG", "Unknown NFC Dynamic Tag:\n  " + toHexString(id) + "\n");
        } else {
            Log.d("PANDA-DEBUG", String.format("Read:%s\n", tag.getClass().getSimpleName()));
        }
    }

    //OPERATION APPEND
    private static void appendDate(final StringBuilder sb, final int n, final Calendar calendar) {
        // Calendar.MONTH counts from 0, hence the +1; n is the 1-based entry index right-aligned
        // in two places, so entry 3 starts with " 3: ".
        sb.append(String.format("%2d: %04d-%02d-%02d %02d:%02d:%02d\n", n,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
    }

    /**
     * Callable from the static append methods because activity and next are static. The extra
     * thread only posts the Runnable, so the catch covers the posting, while setVisibility runs
     * later on the UI thread.
     */
    public static void nextVisible() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            next.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    String exc = "Exception in thread ";
                    Log.i("---", exc + e);
                }
            }
        };
        thread.start();
    }

    private static void appendBpMonitorData(final StringBuilder sb, final int n, final BloodPressureData data) {
        // Maps systolic to the main field, pulse rate to dato1 (second field) and diastolic to
        // dato2 (third field): 128/82 at pulse 70 gives "128", "70" and "82".
        typeValue = CopyOfNfcInteraction.PRESSURE;
        sb.append(String.format("%3d", data.getSystolicPressure()));
        dato2 = "" + data.getDiastolicPressure();
        dato1 = String.valueOf(data.getPulseRate());
        nextVisible();
    }

    private static void appendGlucoseData(final StringBuilder sb, final int n, final GlucoseData data) {
        typeValue = CopyOfNfcInteraction.GLUCOSE;
        // The stored value is divided by 1000 and truncated, so 105400 shows as "105"; dato1 and
        // dato2 are not touched.
        sb.append(String.format("%3d", data.getBloodGlucose() / 1000));
        nextVisible();

    }

    private static void appendPedometerData(final StringBuilder sb, int n, final PedometerData data) {
        // A value of -1 prints N/A instead of a number. Calories and Ex are in thousandths, so
        // 2500 prints as 2.500.
        appendDate(sb, n, data.getDate());
        sb.append(String.format("    Step: %5d\n", data.getStep()));
        int activeStep = data.getActiveStep();
        sb.append(" ActStep: ");
        if (activeStep != -1) {
            sb.append(String.format("%5d\n", activeStep));
        } else {
            sb.append("N/A\n");
        }
        int calorie = data.getCalorie();
        sb.append("     Cal: ");
        if (calorie != -1) {
            sb.append(String.format(" %4d.%03d kcal\n", calorie / 1000, calorie % 1000));
        } else {
            sb.append("N/A\n");
        }
        int ex = data.getEx();
        sb.append("      Ex: ");
        if (ex != -1) {
            sb.append(String.format(" %4d.%03d\n", ex / 1000, ex % 1000));
        } else {
            sb.append("N/A\n");
        }
    }

    private static void appendPulseOximeterData(final StringBuilder sb, int n, final PulseOximeterData data) {
        appendDate(sb, n, data.getDate());
        // SpO2 is in tenths, so 975 prints as 97.5 %.
        sb.append(String.format("    SpO2: %3d.%d %%\n", data.getSpO2() / 10, data.getSpO2() % 10))
                .append(String.format("   Pulse: %3d /min\n", data.getPulseRate()));
    }

    private static void appendThermometerData(final StringBuilder sb, final int n, final ThermometerData data) {
        appendDate(sb, n, data.getDate());
        // Unit code 0 prints C, 1 prints F, and anything else prints ?. The temperature is in
        // thousandths, so 36500 prints as 36.500 C; flags print as hex right-aligned in eight
        // places.
        String unit = "?";
        int u = data.getUnit();
        if (u == 0) {
            unit = "C";
        }
        if (u == 1) {
            unit = "F";
        }

        int temp = data.getTemperature();
        sb.append(String.format("    Temp: %3d.%03d %s\n", temp / 1000, temp % 1000, unit))
                .append(String.format("    Type:  %2d\n", data.getType()))
                .append(String.format("    Flag:  %8x\n", data.getFlags()));
    }

    /**
     * The weight is stored in thousandths. For example, 72350 shows " 72" in the main field and
     * "350" in dato1. The remainder is zero-padded to three digits, so 72050 gives dato1 "050".
     */
    private static void appendWScaleData(final StringBuilder sb, final int n, final WeighingScaleData data) {
        // Sets only dato1; dato2 keeps whatever an earlier blood pressure reading put there.
        typeValue = CopyOfNfcInteraction.WEIGHT;
        int weight = data.getWeight();
        sb.append(String.format("%3d", weight / 1000));
        dato1 = String.format("%03d", weight % 1000);
        nextVisible();
    }

    private static void appendClock(final StringBuilder sb, final Calendar calendar) {
        // Same layout as appendDate without the index; used for device clocks.
        sb.append(String.format("  %04d-%02d-%02d %02d:%02d:%02d\n",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
    }


    // Util
    public static String toHex2String(final int n) {
        // Values 0 to 15 get a leading zero. Other values are masked to the low byte, so the
        // sign-extended byte -86 becomes 170 and prints "aa"; values 16 to 255 already give two
        // digits.
        if (0 <= n && n < 0x10) {
            return "0" + Integer.toHexString(n);
        }
        return Integer.toHexString(n & 0xFF);
    }

    public static String toHexNString(final int n, final int len) {
        // Left-pads with zeros to at least len digits, so (0x1f, 4) gives "001f". Longer results
        // are not trimmed, so a negative n always yields eight digits.
        String txt = Integer.toHexString(n);
        while (txt.length() < len) {
            txt = "0" + txt;
        }
        return txt;
    }

    /**
     * Two digits per byte through toHex2String: {0x04, (byte) 0xA1} gives "04a1".
     */
    public static String toHexString(final byte[] data) {
        String txt = "";
        for (int i = 0; i < data.length; i++) {
            txt += toHex2String((int) data[i]);

        }
        return txt;
    }


    /**
     * Can be called from the reading thread: the text goes to mUiHandler and is applied on the
     * handler's thread.
     */
    private void requestPrintMsg(String msg) {
        mUiHandler.sendMessage(mUiHandler.obtainMessage(PRINT_MSG, msg));
    }

    private void requestClearMsg() {
        mUiHandler.sendMessage(mUiHandler.obtainMessage(CLEAR_MSG));
    }

    /**
     * Runs on the handler's thread. The main field always shows the whole accumulated string; the
     * other two fields change only when their value is non-null.
     */
    private void printMsg(String msg) {
        mMessageStr += msg;
        mMessageText.setText(mMessageStr);
        if (dato1 != null)
            mMessageText2.setText(dato1);
        if (dato2 != null)
            mMessageText3.setText(dato2);
    }

    /**
     * Clears only the main field and its buffer; the second and third fields keep their text.
     */
    private void clearMsg() {
        mMessageStr = "";
        mMessageText.setText("");
    }

    /**
     * Created with the no-argument constructor during field initialization, so it is bound to the
     * Looper of the thread that constructs this object, which must be the UI thread for setText to
     * be allowed. Unknown message codes fall to the default handling.
     */
    private final Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case PRINT_MSG:
                    printMsg((String) msg.obj);
                    break;

                case CLEAR_MSG:
                    clearMsg();
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


}
