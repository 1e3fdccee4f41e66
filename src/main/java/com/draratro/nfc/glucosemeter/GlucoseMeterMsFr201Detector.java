/*
 * Recognizes an MS-FR201 among dynamic tags and reads its records and manufacturer at once. Any
 * other dynamic tag is returned unchanged for the later detectors.
 */
package com.draratro.nfc.glucosemeter;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * Detector for MS-FR201
 */
public class GlucoseMeterMsFr201Detector extends NfcDynamicTagDetector {

    private static final String TAG = "GlucoseMeterMsFr201Detector";

    public GlucoseMeterMsFr201Detector() {
        super();
    }

    @Override
    protected Class getTagClass() {
        return GlucoseMeterMsFr201.class;
    }

    @Override
    protected NfcTag detect(NfcTag fTag) {
        NfcLog.d(TAG, "detect");
        // Null means the base detector recognized nothing, so this detector fails as well.
        NfcDynamicTag tag = (NfcDynamicTag) super.detect(fTag);
        if (tag == null) {
            return null;
        }
        if (matchIdm(tag, GlucoseMeterMsFr201.IDM_MATCH)) {
            GlucoseMeterMsFr201 nfc = new GlucoseMeterMsFr201(tag);
            // The tag is reported before the read, so the listener learns of the meter even if the
            // read fails.
            callTagDetected(nfc);
            try {
                nfc.readGlucoseData();
            } catch (NfcTagException e) {
                // The error is only logged. The meter is still returned, with null glucose data.
                NfcLog.d(TAG, "Error:" + e);
            }
            return nfc;
        }
        // The class is not GlucoseMeterMsFr201, so NfcTagManager.detect hands this tag to the
        // following detectors.
        return tag;
    }
}
