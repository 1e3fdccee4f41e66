/*
 * Reads blood pressure, glucose, pedometer, pulse oximeter, thermometer, scale and generic NFC
 * tags for an Android activity, and shows the readings in three text fields and a button. Tags
 * arrive by one of two routes: a tag intent goes through resolveIntent and a MyReadTag thread, or
 * the manager detects tags itself after startDetect. Both routes end in mListener.dataRead, which
 * calls dispatchTag away from the UI thread. dispatchTag picks a branch by tag class and formats
 * the reading as text, while the static formatters also set dato1, dato2 and typeValue and reveal
 * next. The text fields change only through mUiHandler, on the thread that built the instance.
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

import com.soldeno.utility.PLog;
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
import com.draratro.nfc.bpmonitor.BpMonitorUa772Nfc;
import com.draratro.nfc.bpmonitor.BpMonitorUa772NfcData;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagIllegalModeException;
import com.draratro.nfc.glucosemeter.GlucoseData;
import com.draratro.nfc.glucosemeter.GlucoseMeter;
import com.draratro.nfc.pedometer.Pedometer;
import com.draratro.nfc.pedometer.PedometerData;
import com.draratro.nfc.pedometer.PedometerEx950;
import com.draratro.nfc.pedometer.PedometerFs500A;
import com.draratro.nfc.pedometer.PedometerFs700;
import com.draratro.nfc.pedometer.PedometerFs700Data;
import com.draratro.nfc.pedometer.PedometerFs750;
import com.draratro.nfc.pedometer.PedometerFs750Data;
import com.draratro.nfc.pedometer.PedometerJp700;
import com.draratro.nfc.pedometer.PedometerMi700;
import com.draratro.nfc.pedometer.PedometerMi700Data;
import com.draratro.nfc.pedometer.PedometerMtn200;
import com.draratro.nfc.pedometer.PedometerMtn200Data;
import com.draratro.nfc.pedometer.PedometerMtn210;
import com.draratro.nfc.pedometer.PedometerMtn210Data;
import com.draratro.nfc.pedometer.PedometerUw101Nfc;
import com.draratro.nfc.pedometer.PedometerUw101NfcData;
import com.draratro.nfc.pedometer.PedometerUw201Nfc;
import com.draratro.nfc.pedometer.PedometerUw201NfcData;
import com.draratro.nfc.pulseoximeter.PulseOximeter;
import com.draratro.nfc.pulseoximeter.PulseOximeterData;
import com.draratro.nfc.thermometer.Thermometer;
import com.draratro.nfc.thermometer.ThermometerData;
import com.draratro.nfc.wscale.WScaleUc324Nfc;
import com.draratro.nfc.wscale.WScaleUc411Nfc;
import com.draratro.nfc.wscale.WScaleUc411NfcData;
import com.draratro.nfc.wscale.WScaleUc411NfcDetector;
import com.draratro.nfc.wscale.WeighingScaleData;

import java.util.Calendar;

/**
 * Wrapper class for the Sony API communication function
 */
public class NfcInteraction {

    /**
     * Receives mMessageStr, the trimmed text of every reading printed since the last clear. A
     * blood pressure reading puts its systolic value here, and a scale reading puts its weight
     * divided by 1000.
     */
    private EditText mMessageText = null;
    /**
     * Shows dato1 on each printMsg when both are non-null. That is the pulse rate for blood
     * pressure, or the weight's last three digits for a scale.
     */
    private EditText mMessageText2 = null;
    /**
     * Shows dato2 on each printMsg when both are non-null. Only appendBpMonitorData sets it, to
     * the diastolic pressure.
     */
    private EditText mMessageText3 = null;
    /**
     * Static, so every instance shares them. The static formatters write them on the reading
     * thread and printMsg reads them on the UI thread. They stay null until the first blood
     * pressure or scale reading, and a later reading overwrites only the ones its formatter sets.
     */
    private static String dato1,dato2;
    /**
     * Static so that the static nextVisible can reach it; it holds the button passed to the most
     * recent constructor.
     */
    private static ImageButton next;
    /**
     * Grows with every PRINT_MSG and only clearMsg empties it, so text from successive tags piles
     * up in mMessageText.
     */
    private String mMessageStr = "";

    // Type3 tag select time-out.
    private int TYPE3_SELECT_TIMEOUT = 30;
    // Type3 tag communication time-out.
    private int TYPE3_TIMEOUT = 200;

    /**
     * Message codes for mUiHandler. PRINT_MSG carries its text in msg.obj and CLEAR_MSG carries
     * nothing.
     */
    private static final int PRINT_MSG = 1;
    private static final int CLEAR_MSG = 2;

    /**
     * Detector list handed to every startDetect and readTag call. It is built in the constructor,
     * after the first startDetect call, so it is null until then.
     */
    private NfcTagDetector[] mTagDetectors;
    /**
     * Stays null when neither manager could be built, and each user checks for that. startDetect
     * may replace an Android manager with an MfcNfcTagManager when starting fails.
     */
    private NfcTagManager mNfcTagManager;

    /**
     * Set by the constructor and cleared by stop, and nothing else sets it. While it is false,
     * startDetect and detect return at once.
     */
    private boolean mStart = false;
    /**
     * True while the manager is detecting. It keeps startDetect from starting twice and lets
     * stopDetect return when nothing is running.
     */
    private boolean mStartDetect = false;

    /**
     * Set once the first UA772 blood pressure or UC324 scale record is formatted. Both branches
     * check it, so after either one shows a reading, neither fills its text again for the life of
     * this instance.
     */
    private boolean written = false;

    /**
     * Static for nextVisible, and also the context for the fallback manager in startDetect. Each
     * new instance replaces it for all instances.
     */
    static Activity activity;
    /**
     * Values for typeValue, naming which kind of reading the static fields last held.
     */
    public static final int PRESSURE =1;
    public static final int WEIGHT =2;


    /**
     * Set to PRESSURE by appendBpMonitorData and to WEIGHT by appendWScaleData; the other
     * formatters leave it as it was. It stays 0 until one of those two runs.
     */
    static public int typeValue;



/*
 * UI
 */
    public NfcInteraction(EditText mMessageText,EditText mMessageText2,EditText mMessageText3,
            final Activity activity, Intent intent, ImageButton next) {
        // Field initializers, including mUiHandler, run before this body. The no-argument Handler
        // therefore binds to the Looper of the thread calling this constructor, and building the
        // object on the UI thread is what makes printMsg run there.
        Log.d("PANDA-DEBUG","costruttore");
        this.mMessageText = mMessageText;
        this.mMessageText2 = mMessageText2;
        this.mMessageText3 = mMessageText3;
        // next and activity are static, so the newest instance's button and activity are the ones
        // nextVisible uses for every instance.
        NfcInteraction.next = next;

        mMessageStr = "";
        NfcInteraction.activity = activity;
        // Must come before startDetect, whose guard returns at once while mStart is false.
        mStart = true;
        // mNfcTagManager and mTagDetectors are still null here, so this call only logs. Detection
        // starts on a later startDetect call, such as the one in onResume.
        startDetect();


        // Puts the UC411 scale detector ahead of the library's regular detectors and the
        // dynamic-tag detector after them, in a single array.
        mTagDetectors = NfcTagDetectorUtil.append(
                new NfcTagDetector[] {
                        new WScaleUc411NfcDetector(1, 1, -1, -1, true)
                },
                NfcTagDetectorUtil.getRegularDetectors(),
                new NfcTagDetector[] {
                        new NfcDynamicTagDetector()
                });

        // Tries AndroidNfcTagManager first. A failure is only logged and leaves the field null,
        // which selects the fallback below.
        mNfcTagManager = null;
        try {
            mNfcTagManager = new AndroidNfcTagManager(activity);
        }
        catch (NfcTagException ex) {
            Log.e("PANDA-DEBUG", "Error: new AndroidNfcTagManager()");
        }
        if (mNfcTagManager == null) {
            try {
                // Fallback manager, built from the activity, MyPermits.PERMITS and 3, with both
                // Type3 timeouts applied. If this also throws, the exception goes to PLog and the
                // manager stays null, so detection and intent reading both do nothing.
                mNfcTagManager = new MfcNfcTagManager(activity, MyPermits.PERMITS, 3);
                mNfcTagManager.setType3SelectTimeout(TYPE3_SELECT_TIMEOUT);
                mNfcTagManager.setType3Timeout(TYPE3_TIMEOUT);
            }
            catch (NfcTagException ex) {
                PLog.sendException(ex);
            }
        }
        // Handles the intent that started the activity, in case it already carries a tag. With no
        // manager, or with the fallback manager, nothing is read.
        resolveIntent(intent);
    }

    /**
     * Ends detection for this instance. With mStart cleared, later onResume calls no longer
     * restart it, and no other method sets mStart back to true.
     */
    public void stop() {
        stopDetect();
        mStart = false;
    }

    /**
     * Restarts detection after onPause. startDetect returns early if detection is already running
     * or stop was called.
     */
    public void onResume() {
        Log.d("PANDA-DEBUG","onResume()");
        startDetect();
    }

    /**
     * Stops detection while the activity is paused; stopDetect returns early if nothing is
     * running.
     */
    public void onPause() {
        Log.d("PANDA-DEBUG","onPause()");
        stopDetect();
    }

    /**
     * Passes a tag delivered to the already running activity on to resolveIntent.
     */
    public void onNewIntent(Intent intent) {
        Log.d("PANDA-DEBUG","onNewIntent()");
        resolveIntent(intent);
    }

    /**
     * Acts only on the three NFC discovery actions, and only when the intent carries a Tag extra;
     * any other intent is ignored.
     */
    private void resolveIntent(Intent intent) {
        Log.d("PANDA-DEBUG","resolveIntent()");
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) ||
                NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) ||
                NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag == null) {
                return;
            }
            // Only an AndroidNfcTagManager reads a tag from an intent. With the fallback manager,
            // tags arrive through the listener given to startDetect, and with no manager nothing
            // happens.
            if (mNfcTagManager != null &&
                    AndroidNfcTagManager.class.isAssignableFrom(mNfcTagManager.getClass())) {
                // Each tag gets its own thread, so the calling thread is not held during tag I/O;
                // results come back through mListener.
                MyReadTag mrt = new MyReadTag(tag);
                mrt.start();
            }
        }
    }

/*
 * Detection control
 */
    public void startDetect() {
        // Starts manager-driven detection with mTagDetectors and mListener. It returns early
        // before the constructor sets mStart, after stop, and while detection already runs, so
        // repeated calls from onResume have no effect.
        Log.d("PANDA-DEBUG", "startDetect");
        if (mStart == false || mStartDetect == true) {
            return;
        }
        if (mNfcTagManager != null) {
            try {
                mNfcTagManager.startDetect(mTagDetectors, mListener);
                mStartDetect = true;
            } catch (NfcTagIllegalModeException ex) {
                // Catch clauses are tried in order, so this specific handler runs before the
                // general one below. When an Android manager refuses to start in its current mode,
                // a new MfcNfcTagManager with the same timeouts is tried instead.
                Log.e("PANDA-DEBUG", "Error:"+ex);
                if (AndroidNfcTagManager.class.isAssignableFrom(
                        mNfcTagManager.getClass())) {
                    try {
                        NfcTagManager mFelicaTag = new MfcNfcTagManager(activity, MyPermits.PERMITS, 3);
                        mFelicaTag.setType3SelectTimeout(TYPE3_SELECT_TIMEOUT);
                        mFelicaTag.setType3Timeout(TYPE3_TIMEOUT);
                        mFelicaTag.startDetect(mTagDetectors, mListener);
                        // The fallback replaces the manager only after its own startDetect
                        // succeeds. If it throws, the old manager stays and mStartDetect stays
                        // false.
                        mNfcTagManager = mFelicaTag;
                        mStartDetect = true;
                    }
                    catch (NfcTagException ex2) {
                        Log.e("PANDA-DEBUG", "Error:"+ex2);
                    }
                }
            } catch (NfcTagException ex) {
                // Any other start failure is only logged. mStartDetect stays false, so a later
                // startDetect tries again.
                Log.e("PANDA-DEBUG", "Error:"+ex);
            }
        }
    }
    /**
     * Clears mStartDetect even when the manager's stopDetect throws, so the next startDetect
     * attempts a fresh start rather than returning early.
     */
    private void stopDetect() {
        Log.d("PANDA-DEBUG","stopDetect");
        if (mStartDetect == false) {
            return;
        }
        if (mNfcTagManager != null) {
            try {
                mNfcTagManager.stopDetect();
            } catch (NfcTagException ex) {
                Log.e("PANDA-DEBUG", "Error:"+ex);
            }
            mStartDetect = false;
        }
    }
    /**
     * Starts detection through the three-argument startDetect of an MfcNfcTagManager, passing
     * true; with any other manager it does nothing. Unlike startDetect, it leaves mStartDetect
     * false even when the start succeeds.
     */
    private void detect() {
        Log.d("PANDA-DEBUG","detect");
        if (mStart == false || mStartDetect == true) {
            return;
        }
        if (mNfcTagManager != null &&
                MfcNfcTagManager.class.isAssignableFrom(mNfcTagManager.getClass())) {
            MfcNfcTagManager felicaTag = (MfcNfcTagManager)mNfcTagManager;
            try {
                felicaTag.startDetect(mTagDetectors, mListener, true);
            } catch (NfcTagException ex) {
                Log.e("PANDA-DEBUG", "Error:"+ex);
            }
        }
    }

/*
 * Listener
 */
    private final NfcTagListener mListener = new NfcTagListener() {

        @Override
        public void started() {
            // Called from the NFC thread
            // (Don't access the GUI elements directly)

            Log.d("PANDA-DEBUG", "Started\n");
        }

        @Override
        public void stopped() {
            // Called from the NFC thread
            // (Don't access the GUI elements directly)

            Log.d("PANDA-DEBUG","Stopped\n");
        }

        // Only logs the detected tag's class name and its id, turned into hex by toHexString.
        @Override
        public void tagDetected(NfcTag tag) {
            // Called from the NFC thread
            // (Don't access the GUI elements directly)

            Log.d("PANDA-DEBUG", String.format("Detect:%s\n  %s\n",
                        tag.getClass().getSimpleName(), toHexString(tag.getId())));
        }

        // The single route from a finished read into dispatchTag. dispatchTag therefore runs on
        // the callback thread and must reach the views only through requestPrintMsg and
        // nextVisible.
        @Override
        public void dataRead(NfcTag tag) {
            // Called from the NFC thread
            // (Don't access the GUI elements directly)

            dispatchTag(tag);
        }

        // Logs only the exception's class name, so a failed read shows nothing in the fields.
        @Override
        public void errorOccurred(NfcTagException ex) {
            Log.d("PANDA-DEBUG", String.format("Error:%s\n", ex.getClass().getSimpleName()));
        }
    };

/*
 * UI Handler
 */
    private final Handler mUiHandler = new Handler() {
        // Runs on the Looper of the thread that built this instance. PRINT_MSG appends text,
        // CLEAR_MSG empties mMessageText, and any other code goes to the base Handler.
        @Override
        public void handleMessage(Message msg) {
            // Called from UI thread.
            switch (msg.what) {

            case PRINT_MSG:
                printMsg((String)msg.obj);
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


    /**
     * One thread per tag intent, started once and then finished.
     */
    private class MyReadTag extends Thread {
        private Tag mTag;

        public MyReadTag(Tag tag) {
            super();
            mTag = tag;
        }

        @Override
        public void run() {
            Log.d("PANDA-DEBUG", "run");
            try {
                // Locks on the manager object, so threads started by intents in quick succession
                // take turns calling readTag on it.
                synchronized (mNfcTagManager) {
                    ((AndroidNfcTagManager)mNfcTagManager).readTag(mTag, mTagDetectors, mListener);
                }
            }
            catch (NfcTagException ex) {
                // A failed read is only logged here, and no text reaches the fields.
                Log.e("PANDA-DEBUG", "Error:"+ex);
            }
        }
    }

/*
 * Dispatch
 */
    private void dispatchTag(NfcTag tag) {

        // Branches are tested in order with isAssignableFrom, and only the first match runs. Each
        // specific model therefore sits ahead of a broader type it could also match, as the
        // pedometer models sit before Pedometer. Each branch builds its text in buf.
        StringBuilder buf;

        // Device id and name go only to the log. This check stands apart from the chain below, so
        // it runs for every tag.
        if (DeviceInfo.class.isAssignableFrom(tag.getClass())) {
            DeviceInfo deviceInfo = (DeviceInfo)tag;
            String devId = deviceInfo.getDeviceId();
            if (devId != null) {
                Log.d("PANDA-DEBUG", "  DeviceID:"+devId+"\n");
            }
            String devName = deviceInfo.getDeviceName();
            if (devName != null) {
            	Log.d("PANDA-DEBUG",  "  DeviceName:"+devName+"\n");
            }
        }

        if (BpMonitorUa772Nfc.class.isAssignableFrom(tag.getClass())) {
            BpMonitorUa772Nfc bpMonitor = (BpMonitorUa772Nfc)tag;
            BpMonitorUa772NfcData[] bpData = (BpMonitorUa772NfcData[])bpMonitor.getBloodPressureData();
            Log.d("PANDA-DEBUG", "Read:BpMonitorUa772Nfc\n");
            buf = new StringBuilder();
            // Only the first record is used, and only while written is false. A second reading
            // leaves buf empty.
            if(bpData != null && bpData.length > 0 && !written) {
                    appendBpMonitorData(buf, 1, bpData[0]);
                    written=true;
                }
            Log.d("PANDA-DEBUG",buf.toString());
            // Sent even when buf is empty. printMsg then adds nothing to mMessageText but still
            // refreshes the other two fields from dato1 and dato2.
            requestPrintMsg(buf.toString());
        }
        else if(BloodPressureMonitor.class.isAssignableFrom(tag.getClass())) {
            BloodPressureMonitor bpMonitor = (BloodPressureMonitor)tag;
            BloodPressureData[] bpData = bpMonitor.getBloodPressureData();
            Log.d("PANDA-DEBUG", "Read:BloodPressureMonitor\n");
            buf = new StringBuilder();
            // Every record goes through appendBpMonitorData, so dato1 and dato2 end with the last
            // record's values. buf reaches only the log, and the fields show those values at the
            // next printMsg.
            if(bpData != null) {
                for(int l = 0; l < bpData.length; ++l) {
                    appendBpMonitorData(buf, l+1, bpData[l]);
                }
            }
            Log.d("PANDA-DEBUG", buf.toString());
        }
        else if(GlucoseMeter.class.isAssignableFrom(tag.getClass())) {
            GlucoseMeter gluco = (GlucoseMeter)tag;
            Log.d("PANDA-DEBUG", "Gluco2");
            GlucoseData[] glucoData = gluco.getGlucoseData();
            Log.d("PANDA-DEBUG", "Read:GlucoseMeter\n");
            buf = new StringBuilder();
            // Each record's text goes only to the log, yet appendGlucoseData still reveals next
            // once per record.
            if(glucoData != null) {
                for(int i = 0; i < glucoData.length; ++i) {
                    appendGlucoseData(buf, i+1, glucoData[i]);
                }
            }
            Log.d("PANDA-DEBUG",buf.toString());
        }
        else if(PedometerEx950.class.isAssignableFrom(tag.getClass())) {
            PedometerEx950 pedEx950 = (PedometerEx950)tag;
            PedometerData[] pedData = pedEx950.getStepData();
            Log.d("PANDA-DEBUG", "Read:PedometerEx950\n");
            buf = new StringBuilder();
            Calendar clock = pedEx950.getClock();
            // A device without a clock value gets no clock line. Each numeric getter value of -1
            // below prints as N/A.
            if (clock != null) {
                appendClock(buf, clock);
            }
            int weight = pedEx950.getWeight();
            buf.append("  Weight: ");
            if (weight != -1) {
                // Weight is held in thousandths: 65040 prints as " 65.040 kg".
                buf.append(String.format("%3d.%03d kg\n", weight/1000, weight%1000));
            }
            else {
                buf.append("N/A\n");
            }
            int stride = pedEx950.getStride();
            buf.append("  Stride: ");
            if (stride != -1) {
                // Stride is held in tenths: 753 prints as " 75.3   cm", and the trailing spaces
                // line the unit up with the kg line.
                buf.append(String.format("%3d.%1d   cm\n", stride/10, stride%10));
            }
            else {
                buf.append("N/A\n");
            }
            if(pedData != null) {
                for(int i = 0; i < pedData.length; ++i) {
                    appendPedometerData(buf, i+1, pedData[i]);
                }
            }
            // Unlike the pedometer branches after it, this one sends no separate header message
            // before its body.
            requestPrintMsg(buf.toString());
        }
        else if(PedometerFs500A.class.isAssignableFrom(tag.getClass())) {
            PedometerFs500A pedFs500A = (PedometerFs500A)tag;
            PedometerData[] pedData = pedFs500A.getStepData();
            // The header goes out as its own message, so printMsg appends it to mMessageStr before
            // the body built below.
            requestPrintMsg("Read:PedometerFs500A\n");
            buf = new StringBuilder();
            Calendar clock = pedFs500A.getClock();
            if (clock != null) {
                appendClock(buf, clock);
            }
            int weight = pedFs500A.getWeight();
            buf.append("  Weight: ");
            if (weight != -1) {
                buf.append(String.format("%3d.%03d kg\n", weight/1000, weight%1000));
            }
            else {
                buf.append("N/A\n");
            }
            int stride = pedFs500A.getStride();
            buf.append("  Stride: ");
            if (stride != -1) {
                buf.append(String.format("%3d.%1d   cm\n", stride/10, stride%10));
            }
            else {
                buf.append("N/A\n");
            }
            if(pedData != null) {
                for(int i = 0; i < pedData.length; ++i) {
                    appendPedometerData(buf, i+1, pedData[i]);
                }
            }
            requestPrintMsg(buf.toString());
        }
        else if(PedometerFs700.class.isAssignableFrom(tag.getClass())) {
            PedometerFs700 pedFs700 = (PedometerFs700)tag;
            PedometerFs700Data[] pedData = (PedometerFs700Data[])pedFs700.getStepData();
            requestPrintMsg("Read:PedometerFs700\n");
            buf = new StringBuilder();
            Calendar clock = pedFs700.getClock();
            if (clock != null) {
                appendClock(buf, clock);
            }
            int weight = pedFs700.getWeight();
            buf.append("  Weight: ");
            if (weight != -1) {
                buf.append(String.format("%3d.%03d kg\n", weight/1000, weight%1000));
            }
            else {
                buf.append("N/A\n");
            }
            int height = pedFs700.getHeight();
            buf.append("  Height: ");
            if (height != -1) {
                buf.append(String.format("%3d.%1d   cm\n", height/10, height%10));
            }
            else {
                buf.append("N/A\n");
            }
            int sex = pedFs700.getSex();
            buf.append("     Sex: ");
            if (sex != -1) {
                // Sex prints as two hex digits, so 1 prints as 01. The low-battery flag and
                // version below get a 0x prefix with two and four digits.
                buf.append(String.format("%02x\n", sex));
            }
            else {
                buf.append("N/A\n");
            }
            int age = pedFs700.getAge();
            buf.append("     Age: ");
            if (age != -1) {
                buf.append(String.format("%d\n", age));
            }
            else {
                buf.append("N/A\n");
            }
            int lbatt = pedFs700.getLowBatteryFlag();
            buf.append("  LBattF: ");
            if (lbatt != -1) {
                buf.append(String.format("0x%02x\n", lbatt));
            }
            else {
                buf.append("N/A\n");
            }
            int version = pedFs700.getSoftwareVersion();
            buf.append(" Version: ");
            if (version != -1) {
                buf.append(String.format("0x%04x\n", version));
            }
            else {
                buf.append("N/A\n");
            }
            if(pedData != null) {
                for(int i = 0; i < pedData.length; ++i) {
                    appendPedometerData(buf, i+1, pedData[i]);
                    // FS700 records add jogging steps, total calories and burn to the common step
                    // lines from appendPedometerData.
                    int jogStep = pedData[i].getJoggingStep();
                    buf.append(" JogStep: ");
                    if (jogStep != -1) {
                        buf.append(String.format("%5d\n", jogStep));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                    int tCalorie = pedData[i].getTotalCalorie();
                    buf.append("  TotalC: ");
                    if (tCalorie != -1) {
                        // Total calories are held in thousandths: 1234567 prints as " 1234.567
                        // kcal".
                        buf.append(String.format(" %4d.%03d kcal\n",
                                tCalorie/1000, tCalorie%1000));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                    int burning = pedData[i].getBurning();
                    buf.append("    Burn: ");
                    if (burning != -1) {
                        // Burn is held in tenths of a gram: 125 prints as "   12.5   g".
                        buf.append(String.format(" %4d.%d   g\n", burning/10, burning%10));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                }
            }
            requestPrintMsg(buf.toString());
        }
        else if(PedometerFs750.class.isAssignableFrom(tag.getClass())) {
            PedometerFs750 pedFs750 = (PedometerFs750)tag;
            PedometerFs750Data[] pedData = (PedometerFs750Data[])pedFs750.getStepData();
            // Same header layout as the FS700 branch, without the battery flag and version.
            requestPrintMsg("Read:PedometerFs750\n");
            buf = new StringBuilder();
            Calendar clock = pedFs750.getClock();
            if (clock != null) {
                appendClock(buf, clock);
            }
            int weight = pedFs750.getWeight();
            buf.append("  Weight: ");
            if (weight != -1) {
                buf.append(String.format("%3d.%03d kg\n", weight/1000, weight%1000));
            }
            else {
                buf.append("N/A\n");
            }
            int height = pedFs750.getHeight();
            buf.append("  Height: ");
            if (height != -1) {
                buf.append(String.format("%3d.%1d   cm\n", height/10, height%10));
            }
            else {
                buf.append("N/A\n");
            }
            int sex = pedFs750.getSex();
            buf.append("     Sex: ");
            if (sex != -1) {
                buf.append(String.format("%02x\n", sex));
            }
            else {
                buf.append("N/A\n");
            }
            int age = pedFs750.getAge();
            buf.append("     Age: ");
            if (age != -1) {
                buf.append(String.format("%d\n", age));
            }
            else {
                buf.append("N/A\n");
            }

            if(pedData != null) {
                for(int i = 0; i < pedData.length; ++i) {
                    appendPedometerData(buf, i+1, pedData[i]);
                    int tCalorie = pedData[i].getTotalCalorie();
                    buf.append("  TotalC: ");
                    if (tCalorie != -1) {
                        buf.append(String.format(" %4d.%03d kcal\n",
                                tCalorie/1000, tCalorie%1000));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                    // FS750 records add total calories, attitude and momentum; the last two print
                    // as plain integers.
                    int attitude = pedData[i].getAttitude();
                    buf.append("    Atti: ");
                    if (attitude != -1) {
                        buf.append(String.format(" %d\n", attitude));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                    int momentum = pedData[i].getMomentum();
                    buf.append("  Moment: ");
                    if (momentum != -1) {
                        buf.append(String.format(" %d\n", momentum));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                }
            }
            requestPrintMsg(buf.toString());
        }
        else if(PedometerJp700.class.isAssignableFrom(tag.getClass())) {
            PedometerJp700 pedJp700 = (PedometerJp700)tag;
            PedometerData[] pedData = pedJp700.getStepData();
            requestPrintMsg("Read:PedometerJp700\n");
            buf = new StringBuilder();
            Calendar clock = pedJp700.getClock();
            if (clock != null) {
                appendClock(buf, clock);
            }
            // Type picks the labels and units. Values 0, 1 and 2 print J, E and U, and any other
            // value leaves the Type line blank. Only type 2 switches weight to lb and stride to
            // ft.
            int type = pedJp700.getType();
            buf.append("    Type: ");
            if (type == 0) {
                buf.append("J");
            }
            else if (type == 1) {
                buf.append("E");
            }
            else if (type == 2) {
                buf.append("U");
            }
            buf.append("\n");
            int weight = pedJp700.getWeight();
            buf.append("  Weight: ");
            if (weight != -1) {
                if (type == 2) {
                    buf.append(String.format("%3d.%03d lb\n", weight/1000, weight%1000));
                }
                else {
                    buf.append(String.format("%3d.%03d kg\n", weight/1000, weight%1000));
                }
            }
            else {
                buf.append("N/A\n");
            }
            int stride = pedJp700.getStride();
            buf.append("  Stride: ");
            if (stride != -1) {
                if (type == 2) {
                    // For type 2, stride is read in thousandths of a foot, so 2500 prints "  2.500
                    // ft". Other types keep tenths of a centimetre.
                    buf.append(String.format("%3d.%03d ft\n", stride/1000, stride%1000));
                }
                else {
                    buf.append(String.format("%3d.%1d   cm\n", stride/10, stride%10));
                }
            }
            else {
                buf.append("N/A\n");
            }
            if(pedData != null) {
                for(int i = 0; i < pedData.length; ++i) {
                    appendPedometerData(buf, i+1, pedData[i]);
                }
            }
            requestPrintMsg(buf.toString());
        }
        else if(PedometerMi700.class.isAssignableFrom(tag.getClass())) {
            PedometerMi700 pedMi700 = (PedometerMi700)tag;
            PedometerMi700Data[] pedData = (PedometerMi700Data[])pedMi700.getStepData();
            requestPrintMsg("Read:PedometerMi700\n");
            buf = new StringBuilder();
            Calendar clock = pedMi700.getClock();
            if (clock != null) {
                appendClock(buf, clock);
            }
            int weight = pedMi700.getWeight();
            buf.append("  Weight: ");
            if (weight != -1) {
                buf.append(String.format("%3d.%03d kg\n", weight/1000, weight%1000));
            }
            else {
                buf.append("N/A\n");
            }
            int height = pedMi700.getHeight();
            buf.append("  Height: ");
            if (height != -1) {
                buf.append(String.format("%3d.%1d   cm\n", height/10, height%10));
            }
            else {
                buf.append("N/A\n");
            }
            int sex = pedMi700.getSex();
            buf.append("     Sex: ");
            if (sex != -1) {
                buf.append(String.format("%02x\n", sex));
            }
            else {
                buf.append("N/A\n");
            }
            int age = pedMi700.getAge();
            buf.append("     Age: ");
            if (age != -1) {
                buf.append(String.format("%d\n", age));
            }
            else {
                buf.append("N/A\n");
            }
            int lbatt = pedMi700.getLowBatteryFlag();
            buf.append("  LBattF: ");
            if (lbatt != -1) {
                buf.append(String.format("0x%02x\n", lbatt));
            }
            else {
                buf.append("N/A\n");
            }
            int version = pedMi700.getSoftwareVersion();
            buf.append(" Version: ");
            if (version != -1) {
                buf.append(String.format("0x%04x\n", version));
            }
            else {
                buf.append("N/A\n");
            }
            if(pedData != null) {
                for(int i = 0; i < pedData.length; ++i) {
                    appendPedometerData(buf, i+1, pedData[i]);
                    // Same per-record extras as the FS700 branch: jogging steps, total calories
                    // and burn.
                    int jogStep = pedData[i].getJoggingStep();
                    buf.append(" JogStep: ");
                    if (jogStep != -1) {
                        buf.append(String.format("%5d\n", jogStep));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                    int tCalorie = pedData[i].getTotalCalorie();
                    buf.append("  TotalC: ");
                    if (tCalorie != -1) {
                        buf.append(String.format(" %4d.%03d kcal\n",
                                tCalorie/1000, tCalorie%1000));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                    int burning = pedData[i].getBurning();
                    buf.append("    Burn: ");
                    if (burning != -1) {
                        buf.append(String.format(" %4d.%d   g\n", burning/10, burning%10));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                }
            }
            requestPrintMsg(buf.toString());
        }
        else if(PedometerMtn200.class.isAssignableFrom(tag.getClass())) {
            PedometerMtn200 pedMtn200 = (PedometerMtn200)tag;
            PedometerMtn200Data[] pedData = (PedometerMtn200Data[])pedMtn200.getStepData();
            requestPrintMsg("Read:PedometerMtn200\n");
            buf = new StringBuilder();
            Calendar clock = pedMtn200.getClock();
            if (clock != null) {
                appendClock(buf, clock);
            }
            int weight = pedMtn200.getWeight();
            buf.append("  Weight: ");
            if (weight != -1) {
                buf.append(String.format("%3d.%03d kg\n", weight/1000, weight%1000));
            }
            else {
                buf.append("N/A\n");
            }
            int height = pedMtn200.getHeight();
            buf.append("  Height: ");
            if (height != -1) {
                buf.append(String.format("%3d.%1d   cm\n", height/10, height%10));
            }
            else {
                buf.append("N/A\n");
            }
            int sex = pedMtn200.getSex();
            buf.append("     Sex: ");
            if (sex != -1) {
                buf.append(String.format("%02x\n", sex));
            }
            else {
                buf.append("N/A\n");
            }
            int age = pedMtn200.getAge();
            buf.append("     Age: ");
            if (age != -1) {
                buf.append(String.format("%d\n", age));
            }
            else {
                buf.append("N/A\n");
            }
            // MTN200 headers carry the battery flag and version like FS700, but its records add
            // only total calories and burn.
            int lbatt = pedMtn200.getLowBatteryFlag();
            buf.append("  LBattF: ");
            if (lbatt != -1) {
                buf.append(String.format("0x%02x\n", lbatt));
            }
            else {
                buf.append("N/A\n");
            }
            int version = pedMtn200.getSoftwareVersion();
            buf.append(" Version: ");
            if (version != -1) {
                buf.append(String.format("0x%04x\n", version));
            }
            else {
                buf.append("N/A\n");
            }
            if(pedData != null) {
                for(int i = 0; i < pedData.length; ++i) {
                    appendPedometerData(buf, i+1, pedData[i]);
                    int tCalorie = pedData[i].getTotalCalorie();
                    buf.append("  TotalC: ");
                    if (tCalorie != -1) {
                        buf.append(String.format(" %4d.%03d kcal\n",
                                tCalorie/1000, tCalorie%1000));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                    int burning = pedData[i].getBurning();
                    buf.append("    Burn: ");
                    if (burning != -1) {
                        // For the remainder 0 to 9, %01d prints the same single digit as %d in the
                        // other burn lines.
                        buf.append(String.format(" %4d.%01d g\n", burning/10, burning%10));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                }
            }
            requestPrintMsg(buf.toString());
        }
        else if(PedometerMtn210.class.isAssignableFrom(tag.getClass())) {
            PedometerMtn210 pedMtn210 = (PedometerMtn210)tag;
            PedometerMtn210Data[] pedData = (PedometerMtn210Data[])pedMtn210.getStepData();
            requestPrintMsg("Read:PedometerMtn210\n");
            buf = new StringBuilder();
            Calendar clock = pedMtn210.getClock();
            if (clock != null) {
                appendClock(buf, clock);
            }
            int weight = pedMtn210.getWeight();
            buf.append("  Weight: ");
            if (weight != -1) {
                buf.append(String.format("%3d.%03d kg\n", weight/1000, weight%1000));
            }
            else {
                buf.append("N/A\n");
            }
            int height = pedMtn210.getHeight();
            buf.append("  Height: ");
            if (height != -1) {
                buf.append(String.format("%3d.%1d   cm\n", height/10, height%10));
            }
            else {
                buf.append("N/A\n");
            }
            int sex = pedMtn210.getSex();
            buf.append("     Sex: ");
            if (sex != -1) {
                buf.append(String.format("%02x\n", sex));
            }
            else {
                buf.append("N/A\n");
            }
            int age = pedMtn210.getAge();
            buf.append("     Age: ");
            if (age != -1) {
                buf.append(String.format("%d\n", age));
            }
            else {
                buf.append("N/A\n");
            }
            // MTN210 adds error, uptime and algorithm version to the header. Error prints as 0x
            // plus two hex digits and uptime as a plain integer.
            int error = pedMtn210.getError();
            buf.append("   Error: ");
            if (error != -1) {
                buf.append(String.format("0x%02x\n", error));
            }
            else {
                buf.append("N/A\n");
            }
            int lbatt = pedMtn210.getLowBatteryFlag();
            buf.append("  LBattF: ");
            if (lbatt != -1) {
                buf.append(String.format("0x%02x\n", lbatt));
            }
            else {
                buf.append("N/A\n");
            }
            int uptime = pedMtn210.getUptime();
            buf.append("  Uptime: ");
            if (uptime != -1) {
                buf.append(String.format("%d\n", uptime));
            }
            else {
                buf.append("N/A\n");
            }
            int softVer = pedMtn210.getSoftwareVersion();
            buf.append(" SoftVer: ");
            if (softVer != -1) {
                buf.append(String.format("0x%04x\n", softVer));
            }
            else {
                buf.append("N/A\n");
            }
            int algoVer = pedMtn210.getAlgorithmVersion();
            buf.append(" AlgoVer: ");
            if (algoVer != -1) {
                buf.append(String.format("0x%04x\n", algoVer));
            }
            else {
                buf.append("N/A\n");
            }
            if(pedData != null) {
                for(int i = 0; i < pedData.length; ++i) {
                    appendPedometerData(buf, i+1, pedData[i]);
                    int tCalorie = pedData[i].getTotalCalorie();
                    buf.append("  TotalC: ");
                    if (tCalorie != -1) {
                        buf.append(String.format(" %4d.%03d kcal\n",
                                tCalorie/1000, tCalorie%1000));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                    // Per-record extra, printed right-aligned in six places with a min label.
                    int mdint = pedData[i].getModintMin();
                    buf.append(" ModintM: ");
                    if (mdint != -1) {
                        buf.append(String.format(" %6d min\n", mdint));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                }
            }
            requestPrintMsg(buf.toString());
        }
        else if(PedometerUw101Nfc.class.isAssignableFrom(tag.getClass())) {
            PedometerUw101Nfc pedUw101Nfc = (PedometerUw101Nfc)tag;
            PedometerUw101NfcData[] pedData = (PedometerUw101NfcData[])pedUw101Nfc.getStepData();
            requestPrintMsg("Read:PedometerUw101Nfc\n");
            buf = new StringBuilder();
            // Unit only labels the header: 0 prints SI, 1 prints FPS, and other values leave it
            // blank. The distance below always prints in km, whatever the unit.
            int unit = pedUw101Nfc.getUnits();
            buf.append("    Unit: ");
            if (unit == 0) {
                buf.append("SI");
            }
            else if (unit == 1) {
                buf.append("FPS");
            }
            buf.append("\n");
            if(pedData != null) {
                for(int i = 0; i < pedData.length; ++i) {
                    appendPedometerData(buf, i + 1, pedData[i]);
                    int distance = pedData[i].getDistance();
                    if(distance != -1) {
                        // Distance is held in thousandths: 12345 prints "   12.345 km". A missing
                        // distance appends an N/A line without the Dist label.
                        buf.append(String.format("    Dist: %5d.%03d km\n", distance / 1000, distance % 1000));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                }
            }
            requestPrintMsg(buf.toString());
        }
        else if(PedometerUw201Nfc.class.isAssignableFrom(tag.getClass())) {
            PedometerUw201Nfc pedUw201Nfc = (PedometerUw201Nfc)tag;
            PedometerUw201NfcData[] pedData = (PedometerUw201NfcData[])pedUw201Nfc.getStepData();
            requestPrintMsg("Read:PedometerUw201Nfc\n");
            buf = new StringBuilder();
            Calendar clock = pedUw201Nfc.getClock();
            if (clock != null) {
                appendClock(buf, clock);
            }
            int weight = pedUw201Nfc.getWeight();
            buf.append("  Weight: ");
            if (weight != -1) {
                buf.append(String.format("%3d.%03d kg\n", weight/1000, weight%1000));
            }
            else {
                buf.append("N/A\n");
            }
            int height = pedUw201Nfc.getHeight();
            buf.append("  Height: ");
            if (height != -1) {
                buf.append(String.format("%3d.%1d   cm\n", height/10, height%10));
            }
            else {
                buf.append("N/A\n");
            }
            int sex = pedUw201Nfc.getSex();
            buf.append("     Sex: ");
            if (sex != -1) {
                buf.append(String.format("%02x\n", sex));
            }
            else {
                buf.append("N/A\n");
            }
            int age = pedUw201Nfc.getAge();
            buf.append("     Age: ");
            if (age != -1) {
                buf.append(String.format("%d\n", age));
            }
            else {
                buf.append("N/A\n");
            }
            int lbatt = pedUw201Nfc.getLowBatteryFlag();
            buf.append("  LBattF: ");
            if (lbatt != -1) {
                buf.append(String.format("0x%02x\n", lbatt));
            }
            else {
                buf.append("N/A\n");
            }
            int version = pedUw201Nfc.getSoftwareVersion();
            buf.append(" Version: ");
            if (version != -1) {
                buf.append(String.format("0x%04x\n", version));
            }
            else {
                buf.append("N/A\n");
            }
            if(pedData != null) {
                for(int i = 0; i < pedData.length; ++i) {
                    appendPedometerData(buf, i+1, pedData[i]);
                    int jogStep = pedData[i].getJoggingStep();
                    buf.append(" JogStep: ");
                    if (jogStep != -1) {
                        buf.append(String.format("%5d\n", jogStep));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                    int tCalorie = pedData[i].getTotalCalorie();
                    buf.append("  TotalC: ");
                    if (tCalorie != -1) {
                        buf.append(String.format(" %4d.%03d kcal\n",
                                tCalorie/1000, tCalorie%1000));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                    int burning = pedData[i].getBurning();
                    buf.append("    Burn: ");
                    if (burning != -1) {
                        buf.append(String.format(" %4d.%d   g\n", burning/10, burning%10));
                    }
                    else {
                        buf.append("N/A\n");
                    }
                }
            }
            requestPrintMsg(buf.toString());
        }
        else if(Pedometer.class.isAssignableFrom(tag.getClass())) {
            Pedometer ped = (Pedometer)tag;
            PedometerData[] pedData = ped.getStepData();
            requestPrintMsg("Read:Pedometer\n");
            buf = new StringBuilder();
            if(pedData != null) {
                for(int i = 0; i < pedData.length; ++i) {
                    appendPedometerData(buf, i+1, pedData[i]);
                }
            }
            requestPrintMsg(buf.toString());
        }
        else if(PulseOximeter.class.isAssignableFrom(tag.getClass())) {
            PulseOximeter pulseox = (PulseOximeter)tag;
            PulseOximeterData[] pulseoxData = pulseox.getPulseOximeterData();
            requestPrintMsg("Read:PulseOximeter\n");
            buf = new StringBuilder();
            if(pulseoxData != null) {
                // Every stored record is printed with its date, SpO2 and pulse rate.
                for(int i = 0; i < pulseoxData.length; ++i) {
                    appendPulseOximeterData(buf, i+1, pulseoxData[i]);
                }
            }
            requestPrintMsg(buf.toString());
        }
        else if(Thermometer.class.isAssignableFrom(tag.getClass())) {
            Thermometer therm = (Thermometer)tag;
            ThermometerData[] thermData = therm.getThermometerData();
            requestPrintMsg("Read:Thermometer\n");
            buf = new StringBuilder();
            if(thermData != null) {
                // Every stored record is printed with its date, temperature, type and flags.
                for(int i = 0; i < thermData.length; ++i) {
                    appendThermometerData(buf, i+1, thermData[i]);
                }
            }
            requestPrintMsg(buf.toString());
        }
        else if(WScaleUc411Nfc.class.isAssignableFrom(tag.getClass())) {
            WScaleUc411Nfc wscalUc411 = (WScaleUc411Nfc)tag;
            WScaleUc411NfcData[] wscalUc411Data = (WScaleUc411NfcData[])wscalUc411.getScaleData();
            requestPrintMsg("Read:WScaleUc411Nfc\n");
            buf = new StringBuilder();
            // Height, age and sex come from the scale's current user settings; a false getIsMale
            // prints Female.
            int height = wscalUc411.getHeight();
            buf.append("  Height: ");
            if (height != -1) {
                buf.append(String.format("%3d.%1d   cm\n", height/10, height%10));
            }
            else {
                buf.append("N/A\n");
            }
            int age = wscalUc411.getAge();
            buf.append("     Age: ");
            if (age != -1) {
                buf.append(String.format("%d\n", age));
            }
            else {
                buf.append("N/A\n");
            }
            boolean isMale = wscalUc411.getIsMale();
            buf.append("     Sex: ");
            if (isMale == true) {
                buf.append("Male\n");
            }
            else {
                buf.append("Female\n");
            }
            // The scale can also return a second WScaleUc411Nfc holding the last-read user
            // settings. When present, it prints with an L prefix on each label.
            WScaleUc411Nfc lastReadUserData = wscalUc411.getLastReadUserData();
            if (lastReadUserData != null) {
                int lHeight = lastReadUserData.getHeight();
                buf.append(" LHeight: ");
                if (lHeight != -1) {
                    buf.append(String.format("%3d.%1d   cm\n", lHeight/10, lHeight%10));
                }
                else {
                    buf.append("N/A\n");
                }
                int lAge = lastReadUserData.getAge();
                buf.append("    LAge: ");
                if (lAge != -1) {
                    buf.append(String.format("%d\n", lAge));
                }
                else {
                    buf.append("N/A\n");
                }
                boolean lIsMale = lastReadUserData.getIsMale();
                buf.append("    LSex: ");
                if (lIsMale == true) {
                    buf.append("Male\n");
                }
                else {
                    buf.append("Female\n");
                }
            }
            if(wscalUc411Data != null) {
                for(int i = 0; i < wscalUc411Data.length; ++i) {
                    appendWScaleData(buf, i+1, wscalUc411Data[i]);
                    int impedance = wscalUc411Data[i].getImpedance();
                    int muscle = wscalUc411Data[i].getMuscle();
                    int userId = wscalUc411Data[i].getUserId();
                    int water = wscalUc411Data[i].getWater();
                    // appendWScaleData has already put the weight's whole part in buf and its
                    // remainder in dato1, so dato1 ends with the last record. Each record then
                    // adds the user id, impedance in tenths of an ohm, and muscle and water in
                    // thousandths of a kg; impedance 5123 prints " 512.3   ohm".
                    buf.append(String.format("  UserID: %d\n", userId));
                    buf.append(String.format(
                            "    Impe: %4d.%d   ohm\n" +
                            "  Muscle: %4d.%03d kg\n" +
                            "   Water: %4d.%03d kg\n",
                            impedance/10, impedance%10,
                            muscle/1000, muscle%1000,
                            water/1000, water%1000));
                }
            }
            requestPrintMsg(buf.toString());
        }
        else if(WScaleUc324Nfc.class.isAssignableFrom(tag.getClass())) {
            WScaleUc324Nfc wscalUc324 = (WScaleUc324Nfc)tag;

            try {
                // Turns the scale's memory on and then reads its data. A failure in either step is
                // printed as a stack trace, and the branch carries on with whatever getScaleData
                // returns.
                wscalUc324.enableMemory(true);
            }
            catch(NfcTagException exc) {
                exc.printStackTrace();
            }

            try {
                wscalUc324.readScaleData();
            }
            catch(NfcTagException exc) {
                exc.printStackTrace();
            }

            WeighingScaleData[] wscalUc324Data = wscalUc324.getScaleData();
            Log.d("PANDA-DEBUG", "Read:WeighingScale\n");
            buf = new StringBuilder();
            // Works like the UA772 branch: first record only, and only while written is false, a
            // flag both branches share.
            if(wscalUc324Data != null && wscalUc324Data.length > 0 && !written) {
                appendWScaleData(buf, 1, wscalUc324Data[0]);
                written=true;
            }
            // Sent even when buf is empty, which still refreshes the second and third fields from
            // dato1 and dato2.
            requestPrintMsg(buf.toString());
            Log.d("PANDA-DEBUG",buf.toString());
        }
        else if(NdefTag.class.isAssignableFrom(tag.getClass())) {
            NdefTag ndef = (NdefTag)tag;
            // Shows the NDEF bytes as lowercase hex, or just NDEF when the tag has none.
            byte[] ndefData = ndef.getNdefData();
            if (ndefData != null) {
                requestPrintMsg("NDEF:"+toHexString(ndefData)+"\n");
            }
            else {
                requestPrintMsg("NDEF\n");
            }
        }
        else if(NfcDynamicTag.class.isAssignableFrom(tag.getClass())) {
            NfcDynamicTag dynamic = (NfcDynamicTag)tag;
            byte[] rawId = dynamic.getId();
            // A tag that only the dynamic detector recognised; it is shown by its id in hex.
            requestPrintMsg("Unknown NFC Dynamic Tag:\n  "+toHexString(rawId)+"\n");
        }
        else {
            // Any other tag class is named, but its data is not shown.
            requestPrintMsg(String.format("Read:%s\n", tag.getClass().getSimpleName()));
        }
    }

    /**
     * Formats a date as year-month-day hours:minutes:seconds. Calendar.MONTH counts from 0, hence
     * the +1, so January prints as 01. A null date throws.
     */
    private static void appendDate(StringBuilder buf, int i, Calendar date) {
        buf.append(String.format("%04d-%02d-%02d %02d:%02d:%02d\n",
                date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE), date.get(Calendar.SECOND)));
    }

    /**
     * Makes next visible from any thread. A short-lived thread posts the change to the activity's
     * UI thread with runOnUiThread. It uses the static activity and next, so it acts on the newest
     * instance's button, and an exception from runOnUiThread, such as a null activity, is only
     * logged.
     */
    public static void nextVisible() {

        Thread t = new Thread() {
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Runs on the UI thread, where Android requires view changes to
                            // happen.
                            next.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    Log.i("---", "Exception in thread " + e);
                }
            }
        };
        t.start();

    }

/*
 * Data formatter
 */
    private static void appendBpMonitorData(StringBuilder buf, int i, BloodPressureData bpData) {
        // Splits one reading across the three fields. Systolic goes into buf padded to three
        // characters (95 gives " 95", trimmed later by printMsg), pulse rate into dato1 for
        // mMessageText2, and diastolic into dato2 for mMessageText3.
        typeValue =PRESSURE;
        buf.append(String.format("%3d",bpData.getSystolicPressure()));
        dato2=""+bpData.getDiastolicPressure();
        dato1=String.valueOf(bpData.getPulseRate());
        // Reveals next for each record, before the text reaches the fields through PRINT_MSG.
        nextVisible();
    }

    private static void appendGlucoseData(StringBuilder buf, int i, GlucoseData glucoData) {
        Log.d("PANDA-DEBUG", "Gluco1");
        appendDate(buf, i, glucoData.getDate());

        // Unit codes 0 and 1 give mg/dL and mmol/L, and any other code gives "?". The value is
        // held in thousandths, so 5500 prints "  5.500" followed by the unit.
        int unit = glucoData.getUnit();
        String str;
        if (unit == 0) {
            str = "mg/dL";
        }
        else if (unit == 1) {
            str = "mmol/L";
        }
        else {
            str = "?";
        }
        int gluco = glucoData.getBloodGlucose();
        buf.append(String.format("   Gluco: %3d.%03d %s\n", gluco/1000, gluco%1000, str));

        // Flags print as lowercase hex, right-aligned in eight places.
        buf.append(String.format("    Flag:  %8x\n", glucoData.getFlags()));

        nextVisible();
    }

    /**
     * Writes the lines every pedometer record shares: date, steps, and active steps, calories and
     * Ex, where -1 prints N/A. Calories and Ex are thousandths, so 2345 gives "    2.345 kcal".
     */
    private static void appendPedometerData(StringBuilder buf, int i, PedometerData pedData) {
        appendDate(buf, i, pedData.getDate());
        buf.append(String.format("    Step: %5d\n", pedData.getStep()));

        int actStep = pedData.getActiveStep();
        buf.append(" ActStep: ");
        if (actStep != -1) {
            buf.append(String.format("%5d\n", actStep));
        }
        else {
            buf.append("N/A\n");
        }

        int calorie = pedData.getCalorie();
        buf.append("     Cal: ");
        if (calorie != -1) {
            buf.append(String.format(" %4d.%03d kcal\n", calorie/1000, calorie%1000));
        }
        else {
            buf.append("N/A\n");
        }

        int ex = pedData.getEx();
        buf.append("      Ex: ");
        if (ex != -1) {
            buf.append(String.format(" %4d.%03d\n", ex/1000, ex%1000));
        }
        else {
            buf.append("N/A\n");
        }
    }

    private static void appendPulseOximeterData(StringBuilder buf, int i, PulseOximeterData pulseoxData) {
        appendDate(buf, i, pulseoxData.getDate());

        // SpO2 is held in tenths, so 975 prints " 97.5 %"; the %% in the format yields a literal
        // percent sign.
        buf.append(String.format("    SpO2: %3d.%d %%\n", pulseoxData.getSpO2()/10,
                pulseoxData.getSpO2()%10));

        buf.append(String.format("   Pulse: %3d /min\n", pulseoxData.getPulseRate()));
    }

    private static void appendThermometerData(StringBuilder buf, int i, ThermometerData thermData) {
        appendDate(buf, i, thermData.getDate());

        // Unit 0 is C, 1 is F, and anything else is "?". Temperature is held in thousandths, so
        // 36500 prints " 36.500 C".
        int unit = thermData.getUnit();
        String str;
        if (unit == 0) {
            str = "C";
        }
        else if (unit == 1) {
            str = "F";
        }
        else {
            str = "?";
        }
        int temp = thermData.getTemperature();
        buf.append(String.format("    Temp: %3d.%03d %s\n", temp/1000, temp%1000, str));

        // Type prints as a two-wide integer and flags as eight-wide lowercase hex.
        buf.append(String.format("    Type:  %2d\n", thermData.getType()));

        buf.append(String.format("    Flag:  %8x\n", thermData.getFlags()));
    }

    private static void appendWScaleData(StringBuilder buf, int i, WeighingScaleData wscalData) {
        // The raw weight is split at 1000. The quotient goes into buf for mMessageText, and the
        // remainder goes into dato1, padded to three digits, for mMessageText2. A raw 65040 gives
        // " 65" and "040". dato2 keeps whatever value it had.
        typeValue =WEIGHT;
        int weight = wscalData.getWeight();
        buf.append(String.format("%3d",weight/1000));
        dato1=String.format("%03d",weight%1000);
        nextVisible();

    }

    /**
     * Same layout as appendDate with a two-space indent, used for a device's clock line before its
     * records.
     */
    private static void appendClock(StringBuilder buf, Calendar clock) {
        buf.append(String.format("  %04d-%02d-%02d %02d:%02d:%02d\n",
                clock.get(Calendar.YEAR), clock.get(Calendar.MONTH) + 1,
                clock.get(Calendar.DAY_OF_MONTH), clock.get(Calendar.HOUR_OF_DAY),
                clock.get(Calendar.MINUTE), clock.get(Calendar.SECOND)));
    }

/*
 * toHexString
 */
    public static String toHex2String(int num) {
            // Takes a byte widened to int, which is negative above 0x7f; masking with 0xff brings
            // it back to 0 to 255, so (byte)0xc3 arrives as -61 and prints c3. Values 0 to 15 get
            // a leading zero, so 10 prints 0a. Larger ints keep only their low byte.
            if (0 <= num && num < 16) { return "0"+Integer.toHexString(num); }
            return Integer.toHexString(num&0xff);
    }

    /**
     * Left-pads the hex form of num with zeros up to keta characters. A longer result is not cut,
     * and a negative num gives all eight hex digits.
     */
    public static String toHexNString(int num, int keta) {
        String str = Integer.toHexString(num);
        while (str.length() < keta) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Joins two lowercase hex digits per byte in array order, so three bytes give six characters.
     * A null array throws.
     */
    public static String toHexString(byte[] bytes) {
        String str = "";
        for (int i = 0; i < bytes.length; ++i) {
            str = str + toHex2String(bytes[i]);
        }
        return str;
    }

/*
 * String display
 */
    private void requestPrintMsg(String msg) {
        // Callable from the reading thread. The text travels as msg.obj, and printMsg runs later
        // on the handler's thread in the order the messages were sent.
        mUiHandler.sendMessage(mUiHandler.obtainMessage(PRINT_MSG, msg));
    }
    /**
     * Posts CLEAR_MSG; clearMsg then empties mMessageStr and mMessageText.
     */
    private void requestClearMsg() {
		mUiHandler.sendMessage(mUiHandler.obtainMessage(CLEAR_MSG));
	}
    /**
     * Appends msg to the running text and shows it trimmed, then copies dato1 and dato2, trimmed,
     * into the second and third fields when they are set. An empty msg still refreshes those two
     * fields.
     */
    private void printMsg(String msg) {
        mMessageStr += msg;
        mMessageText.setText(mMessageStr.trim());
        if(dato1!=null && mMessageText2!= null){
            mMessageText2.setText(dato1.trim());
        }
        if(dato2!=null && mMessageText3!= null){
            mMessageText3.setText(dato2.trim());
        }
    }
    private void clearMsg() {
        // Leaves dato1, dato2 and the second and third fields as they are.
        mMessageStr = "";
        mMessageText.setText("");
    }
}
