/*
 * Recognizes a UA-772 NFC among dynamic tags and reads its records at once. A matching IDm wraps
 * the tag, reports it to the listener and then reads it. Any other dynamic tag is returned
 * unchanged for the later detectors.
 */
package com.draratro.nfc.bpmonitor;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * Detector for UA-772 NFC: reads the monitor's records on detection.
 */
public class BpMonitorUa772NfcDetector extends NfcDynamicTagDetector {

    private static final String TAG = "BpMonitorUa772NfcDetector";

    public BpMonitorUa772NfcDetector() {
        super();
    }

    @Override
    protected Class getTagClass() {
        return BpMonitorUa772Nfc.class;
    }

    @Override
    protected NfcTag detect(NfcTag fTag) {
        NfcLog.d(TAG, "detect");
        // A null result from the base detector ends this detector with null, and
        // NfcTagManager.detect may then skip later detectors.
        NfcDynamicTag tag = (NfcDynamicTag) super.detect(fTag);
        if (tag == null) {
            return null;
        }
        if (matchIdm(tag, BpMonitorUa772Nfc.IDM_MATCH)) {
            BpMonitorUa772Nfc nfc = new BpMonitorUa772Nfc(tag);
            // The tag is reported before the read, so the listener hears of the monitor even if
            // the read fails.
            callTagDetected(nfc);
            try {
                nfc.readBloodPressureData();
            } catch (NfcTagException e) {
                // A failed read is only logged. The monitor is still returned, and
                // getBloodPressureData then gives null.
                NfcLog.d(TAG, "Error:" + e);
            }
            return nfc;
        }
        // The class differs from getTagClass, so the manager passes this tag on to the next
        // detectors.
        return tag;
    }
}
