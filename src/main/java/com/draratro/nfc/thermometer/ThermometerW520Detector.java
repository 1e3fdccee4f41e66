package com.draratro.nfc.thermometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * Detector for W520
 */
public class ThermometerW520Detector extends NfcDynamicTagDetector {

    private static final String TAG = "ThermometerW520Detector";

    /**
     * That "Read only last data."
     */
    public static final int READ_NONE = 0;
    /**
     * That "Read data from last measured date to new data."
     */
    public static final int READ_DATA = 1;
    /**
     * That "Read the newest data."
     */
    public static final int READ_NEWEST_DATA = 2;

    /** Type of Read */
    private int mReadType = READ_DATA;

    /** The date which you want to read the data after */
    private Calendar mDateAfter = null;

    /**
     * Constructor
     */
    public ThermometerW520Detector() {
        super();
    }

    /**
     * Constructor
     * @param readType  Type of Read
     */
    public ThermometerW520Detector(int readType) {
        super();

        mReadType = readType;
        mDateAfter = null;
    }

    /**
     * Constructor
     * @param dateAfter Read data from the date
     */
    public ThermometerW520Detector(Calendar dateAfter) {
        // A null dateAfter gives the same behavior as the default constructor, because detect
        // falls back to the no-argument read.
        super();

        mReadType = READ_DATA;
        mDateAfter = dateAfter;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected Class getTagClass() {
        return ThermometerW520.class;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    protected NfcTag detect(NfcTag fTag) {
        NfcLog.d(TAG, "detect");
        NfcDynamicTag tag = (NfcDynamicTag) super.detect(fTag);
        if (tag == null) {
            return null;
        }
        if (matchIdm(tag, ThermometerW520.IDM_MATCH)) {
            ThermometerW520 nfc = new ThermometerW520(tag);
            callTagDetected(nfc);
            // READ_NONE and unknown read types skip reading. The notified wrapper is still
            // returned.
            if ((mReadType == READ_DATA) || (mReadType == READ_NEWEST_DATA)) {
                try {
                    if (mReadType == READ_NEWEST_DATA) {
                        // READ_NEWEST_DATA passes null explicitly. READ_DATA with no date calls
                        // the no-argument overload instead, which is a different call.
                        nfc.readThermometerData(null);
                    } else {
                        if (mDateAfter != null) {
                            nfc.readThermometerData(mDateAfter);
                        } else {
                            nfc.readThermometerData();
                        }
                    }
                } catch (NfcTagException e) {
                    // The error is only logged. The caller gets the wrapper whether or not the
                    // read succeeded.
                    NfcLog.d(TAG, "Error:" + e);
                }
            }
            return nfc;
        }
        // A tag whose IDm does not match is returned as the generic dynamic tag.
        return tag;
    }

}
