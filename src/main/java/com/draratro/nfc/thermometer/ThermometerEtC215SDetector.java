package com.draratro.nfc.thermometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * Detector for ET-C215S
 */
public class ThermometerEtC215SDetector extends NfcDynamicTagDetector {

    private static final String TAG = "ThermometerEtC215SDetector";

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
     * Constructor
     */
    public ThermometerEtC215SDetector() {
        super();
    }

    /**
     * Constructor
     * @param readType  Type of Read
     */
    public ThermometerEtC215SDetector(int readType) {
        super();

        // readType is not checked. Any value other than READ_DATA or READ_NEWEST_DATA behaves like
        // READ_NONE in detect.
        mReadType = readType;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected Class getTagClass() {
        return ThermometerEtC215S.class;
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
        // Only a tag whose IDm matches is wrapped and read. Any other tag is returned unchanged.
        if (matchIdm(tag, ThermometerEtC215S.IDM_MATCH)) {
            ThermometerEtC215S nfc = new ThermometerEtC215S(tag);
            callTagDetected(nfc);
            if ((mReadType == READ_DATA) || (mReadType == READ_NEWEST_DATA)) {
                try {
                    if (mReadType == READ_NEWEST_DATA) {
                        // Read data from the record which is specified by first search.
                        nfc.readThermometerData(0, 0, null, false, false);
                    } else {
                        //Read data from the record which is specified by current sequence number.
                        nfc.readThermometerData();
                    }
                } catch (NfcTagException e) {
                    // The error is only logged. The wrapper is returned either way.
                    NfcLog.d(TAG, "Error:" + e);
                }
            }
            return nfc;
        }
        return tag;
    }

}
