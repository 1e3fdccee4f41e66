package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * Detector for UW-201
 */
public class PedometerUw201NfcDetector extends NfcDynamicTagDetector {

    private static final String TAG = "PedometerUw201NfcDetector";

    /**
     * "Read only step count."
     */
    public static final int READ_NONE = 0;
    /**
     * "Read step data to step count data."
     */
    public static final int READ_STEP_DATA = 1;
    /**
     * "Read step data from the first daily data."
     */
    public static final int READ_DAILY_DATA = 2;
    /**
     * "Read step data from the leading hourly data."
     */
    public static final int READ_HOURLY_DATA = 3;
    /**
     * "Read step, exercise, and sleep data from the leading hourly data."
     */
    public static final int READ_ALL_HOURLY_DATA = 4;
    /**
     * "Read N days's daily data."
     */
    public static final int READ_LONG_DAILY_DATA = 5;

    /** Type of Read */
    private int mReadType = READ_STEP_DATA;
    /** Num of days to read data */
    private int mReadNDays = 91;
    /** Jogging data setting */
    private boolean mReadJogging = false;

    /**
     * Constructor
     * @param readType  Type of Read
     */
    public PedometerUw201NfcDetector(int readType) {
        super();
        mReadType = readType;
    }

    /**
     * Constructor for READ_LONG_DAILY_DATA
     * @param readType  Type of Read
     * @param nDays     Num of days to read data (10 to 91)
     * @param jogging   Jogging data setting
     * @throws IllegalArgumentException if nDays is out of range
     */
    public PedometerUw201NfcDetector(int readType, int nDays, boolean jogging)
            throws IllegalArgumentException {
        super();
        // nDays must be 10 to 91 inclusive; for example 9 or 92 throws. Only this constructor
        // checks it. The others keep 91 days and no jogging, which only READ_LONG_DAILY_DATA uses.
        if (nDays < 10 ||
                nDays > 91) {
            throw new IllegalArgumentException();
        }
        mReadType = readType;
        mReadNDays = nDays;
        mReadJogging = jogging;
    }

    /**
     * Constructor that reads step data.
     */
    public PedometerUw201NfcDetector() {
        this(READ_STEP_DATA);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Class getTagClass() {
        return PedometerUw201Nfc.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected NfcTag detect(NfcTag fTag) {
        NfcLog.d(TAG, "detect");
        NfcDynamicTag tag = (NfcDynamicTag) super.detect(fTag);
        if (tag == null) {
            return null;
        }
        // Only a tag whose IDm matches is wrapped and read. Any other tag is passed back
        // unchanged.
        if (matchIdm(tag, PedometerUw201Nfc.IDM_MATCH)) {
            PedometerUw201Nfc nfc = new PedometerUw201Nfc(tag);
            // Listeners are told about the tag before any read, so a failed read still counts as a
            // detection.
            callTagDetected(nfc);
            try {
                // READ_NONE and any unknown read type do no read here.
                if (mReadType == READ_STEP_DATA) {
                    nfc.readStepData();
                } else if (mReadType == READ_DAILY_DATA) {
                    nfc.readDailyData();
                } else if (mReadType == READ_HOURLY_DATA) {
                    nfc.readHourlyData(1);
                } else if (mReadType == READ_ALL_HOURLY_DATA) {
                    // This differs from READ_HOURLY_DATA only in passing 8 instead of 1.
                    nfc.readHourlyData(8);
                } else if (mReadType == READ_LONG_DAILY_DATA){
                    nfc.readLongDailyData(mReadNDays, mReadJogging);
                }
            } catch (NfcTagException e) {
                // Read errors are only logged. The wrapper is returned either way.
                NfcLog.d(TAG, "Error:" + e);
            }
            return nfc;
        }
        return tag;
    }

}
