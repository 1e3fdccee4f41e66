/*
 * Extends the dynamic tag detector to recognize tags whose ID matches BpMonitorEsH700D.IDM_MATCH.
 * Such tags are wrapped as BpMonitorEsH700D and announced through callTagDetected, and then,
 * depending on the read type, asked to read blood pressure data. The constructor chosen sets the
 * read mode and the values passed to readBloodPressureData. A tag that fails super.detect gives
 * null, and other dynamic tags are returned unwrapped.
 */
package com.draratro.nfc.bpmonitor;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * Blood Pressureのダイナミックタグを検出するクラス。
 */
public class BpMonitorEsH700DDetector extends NfcDynamicTagDetector {

    /** 測定データ読み出し指定。 */
    public static final int READ_NONE = 0x00;

    /** 測定データ読み出し指定。 */
    public static final int READ_DATA = 0x01;

    /** 測定データ読み出し指定。 */
    public static final int READ_NEWEST_DATA = 0x02;

    private static final String TAG = "BpMonitorEsH700DDetector";

    /**
     * Defaults to READ_DATA with mReadAll true; READ_NONE skips reading in detect.
     */
    private int mReadType = READ_DATA;

    private boolean mReadAll = true;

    /**
     * These zeros and the null date are what readBloodPressureData receives unless the
     * five-argument constructor sets them.
     */
    private int mSequenceNum = 0;

    private int mSystolicPressure = 0;

    private int mDiastolicPressure = 0;

    private int mPulseRate = 0;

    private Calendar mDate = null;

    public BpMonitorEsH700DDetector() {
        super();
    }

    /**
     * Only READ_NEWEST_DATA clears mReadAll; any value other than READ_DATA or READ_NEWEST_DATA
     * makes detect skip reading.
     */
    public BpMonitorEsH700DDetector(int readType) {
        this();
        mReadType = readType;
        if (mReadType == READ_NEWEST_DATA) {
            mReadAll = false;
        }
    }

    public BpMonitorEsH700DDetector(int sequenceNum, int systolicPressure, int diastolicPressure,
            int pulseRate, Calendar date)
            throws IllegalArgumentException {
        this();
        // Sequence number and systolic pressure must be in 0..65535, diastolic pressure and pulse
        // rate in 0..255, and date must be non-null.
        if ((sequenceNum < 0) || (sequenceNum > 65535)
                || (systolicPressure < 0) || (systolicPressure > 65535)
                || (diastolicPressure < 0) || (diastolicPressure > 255)
                || (pulseRate < 0) || (pulseRate > 255)
                || (date == null)) {
            throw new IllegalArgumentException();
        }

        // Forces a read with mReadAll false, overriding the defaults set by this().
        mReadType = READ_DATA;
        mReadAll = false;
        mSequenceNum = sequenceNum;
        mSystolicPressure = systolicPressure;
        mDiastolicPressure = diastolicPressure;
        mPulseRate = pulseRate;
        mDate = date;
    }

    /** {@inheritDoc} */
    @Override
    protected Class getTagClass() {
        return BpMonitorEsH700D.class;
    }

    /** {@inheritDoc} */
    @Override
    protected NfcTag detect(NfcTag tag) {
        NfcLog.d(TAG, "detect");
        NfcDynamicTag newTag = (NfcDynamicTag)super.detect(tag);
        if (newTag == null) {
            return null;
        }

        if (matchIdm(newTag, BpMonitorEsH700D.IDM_MATCH)) {
            BpMonitorEsH700D newBloodPressureTag = new BpMonitorEsH700D(newTag);
            // Listeners get the wrapped tag before any data read is attempted.
            callTagDetected(newBloodPressureTag);

            if ((mReadType == READ_DATA) || (mReadType == READ_NEWEST_DATA)) {
                try {
                    newBloodPressureTag.readBloodPressureData(mReadAll, mSequenceNum,
                            mSystolicPressure,
                            mDiastolicPressure, mPulseRate, mDate, false, false, null);
                } catch (NfcTagException e) {
                    // A read failure is only logged; the wrapped tag is still returned.
                    NfcLog.d(TAG, "Error:" + e);
                }
            }
            return newBloodPressureTag;
        }
        // Dynamic tags with a different ID are returned as the plain NfcDynamicTag.
        return newTag;
    }
}
