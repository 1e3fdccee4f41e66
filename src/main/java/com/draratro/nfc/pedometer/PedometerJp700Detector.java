/*
 * Recognizes JP700 pedometers among dynamic tags by checking the J, E and U IDm patterns, wraps a
 * match as a PedometerJp700 and, unless built with READ_NONE, reads its step data at once.
 */
package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * JP700 Pedometer detector.
 */
public class PedometerJp700Detector extends NfcDynamicTagDetector {

    private static final String TAG = "PedometerJp700Detector";

    /** Read the Step Data. */
    public static final int READ_STEP_DATA = 1;

    /** Doesn't read the Step Data. */
    public static final int READ_NONE = 0;

    private int mReadType = READ_STEP_DATA;

    /**
     * Constructor of PedometerJp700Detector with complete parameters.
     * @param type is value of read type.
     */
    public PedometerJp700Detector(int type) {
        super();
        mReadType = type;
    }

    /**
     * Constructor that reads the Step Data on detection.
     */
    public PedometerJp700Detector() {
        this(READ_STEP_DATA);
    }

    @Override
    protected Class getTagClass() {
        return PedometerJp700.class;
    }

    @Override
    protected NfcTag detect(NfcTag tag) {
        NfcLog.d(TAG, "detect");

        NfcDynamicTag dynamicTag = (NfcDynamicTag)super.detect(tag);
        // A null from the base detector means there is no dynamic tag, and it is passed on.
        if (dynamicTag == null) {
            return null;
        }

        if ((matchIdm(dynamicTag, PedometerJp700.IDM_MATCH_J))
                || (matchIdm(dynamicTag, PedometerJp700.IDM_MATCH_E))
                || (matchIdm(dynamicTag, PedometerJp700.IDM_MATCH_U))) {
            PedometerJp700 tagResult = new PedometerJp700(dynamicTag);
            // Listeners hear of the tag before its step data is read, so its decoded fields are
            // still unset at that point.
            callTagDetected(tagResult);

            // Any read type other than READ_STEP_DATA skips the read.
            if (mReadType == READ_STEP_DATA) {
                try {
                    tagResult.readStepData();
                } catch (NfcTagException e) {
                    // A failed read is only logged, and the tag is still returned.
                    NfcLog.d(TAG, "Error:" + e);
                }
            }
            return tagResult;
        }

        // Dynamic tags that match none of the patterns are returned unchanged.
        return dynamicTag;
    }

}
