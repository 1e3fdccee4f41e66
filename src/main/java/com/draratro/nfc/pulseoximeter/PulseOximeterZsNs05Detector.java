package com.draratro.nfc.pulseoximeter;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * Detector for ZS-NS05
 */
public class PulseOximeterZsNs05Detector extends NfcDynamicTagDetector {

    private static final String TAG = "PulseOximeterZsNs05Detector";

    /**
     * That "Read only sequence number."
     */
    public static final int READ_NONE = 0;
    /**
     * That "Read data from the record which is specified by sequence number."
     */
    public static final int READ_DATA = 1;
    /**
     * That "Read data from the record which is specified by current sequence number."
     */
    public static final int READ_NEWEST_DATA = 2;

    /** Type of Read */
    private int mReadType = READ_DATA;

    /**
     * Sequence Number
     * For reading from a particular index, the constructor will assign the value to this member. 
     */
    private int mSequenceNum = 0;

    /**
     * SpO2 data
     * For reading from a particular index, the constructor will assign the value to this member. 
     */
    private int mSpO2 = 0;

    /**
     * Pulse Rate data
     * For reading from a particular index, the constructor will assign the value to this member. 
     */
    private int mPulseRate = 0;

    /**
     * Date
     * For reading from a particular index, the constructor will assign the value to this member. 
     */
    private Calendar mDate = null;

    /**
     * Constructor
     */
    public PulseOximeterZsNs05Detector() {
        // This keeps READ_DATA with no date, so detect reads from the current sequence number.
        super();
    }

    /**
     * Constructor
     * @param readType  Type of Read
     */
    public PulseOximeterZsNs05Detector(int readType) {
        super();

        // A null date makes READ_DATA use the no-argument read, so the other values here are never
        // used.
        mReadType = readType;
        mSequenceNum = 0;
        mSpO2 = 0;
        mPulseRate = 0;
        mDate = null;
    }

    /**
     * Constructor.
     * @param sequenceNum   Sequence Number
     * @param spo2          SpO2 data
     * @param pulseRate     Pulse Rate data
     * @param date          Date
     * @throws IllegalArgumentException
     */
    public PulseOximeterZsNs05Detector(int sequenceNum, int spo2, int pulseRate, Calendar date) 
            throws IllegalArgumentException {
        super();
        // Accepted values are a sequence number of 0 to 0xffff (0x10000 is rejected) and SpO2 of 0
        // to 0x3e8 (1000). Pulse rate must not be negative but has no upper bound. A date is
        // required.
        if ((sequenceNum < 0x0000) ||
            (sequenceNum > 0xffff) ||
            (spo2 < 0) ||
            (spo2 > 0x03e8) ||
            (pulseRate < 0) ||
            (date == null)) {
            throw new IllegalArgumentException();
        }
        // This constructor always reads by the given sequence number, because its non-null date
        // selects that branch in detect.
        mReadType = READ_DATA;

        mSequenceNum = sequenceNum;
        mSpO2 = spo2;
        mPulseRate = pulseRate;
        mDate = date;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected Class getTagClass() {
        return PulseOximeterZsNs05.class;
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
        if (matchIdm(tag, PulseOximeterZsNs05.IDM_MATCH)) {
            PulseOximeterZsNs05 nfc = new PulseOximeterZsNs05(tag);
            callTagDetected(nfc);
            // READ_NONE and unknown read types skip reading. The notified wrapper is still
            // returned.
            if ((mReadType == READ_DATA) || (mReadType == READ_NEWEST_DATA)) {
                try {
                    if (mReadType == READ_NEWEST_DATA) {
                        // Read data from the record which is specified by first search.
                        nfc.readPulseOximeterData(0, 0, 0, null, false, false);
                    } else {
                        // mDate is non-null only after the four-argument constructor, which has
                        // already range-checked the values passed here.
                        if (mDate != null) {
                            //Read data from the record which is specified by sequence number.
                            nfc.readPulseOximeterData(mSequenceNum, mSpO2, mPulseRate,
                                                          mDate, false, false);
                        } else {
                            //Read data from the record which is specified by current sequence number.
                            nfc.readPulseOximeterData();
                        }
                    }
                } catch (NfcTagException e) {
                    // The error is logged and swallowed, so the caller gets the wrapper whether or
                    // not the read succeeded.
                    NfcLog.d(TAG, "Error:" + e);
                }
            }
            return nfc;
        }
        // A tag whose IDm does not match is returned as the generic dynamic tag.
        return tag;
    }

}
