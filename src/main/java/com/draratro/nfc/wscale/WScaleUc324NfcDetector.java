package com.draratro.nfc.wscale;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.util.NfcLog;

/**
 * Detector for UC-324 NFC. It reads nothing: the caller switches the scale's memory on and reads
 * the measurements (WScaleUc324Nfc.enableMemory, readScaleData) while the tag is connected.
 */
public class WScaleUc324NfcDetector extends NfcDynamicTagDetector {

    private static final String TAG = "WScaleUc324NfcDetector";

    public WScaleUc324NfcDetector() {
        super();
    }

    @Override
    protected Class getTagClass() {
        return WScaleUc324Nfc.class;
    }

    @Override
    protected NfcTag detect(NfcTag fTag) {
        NfcLog.d(TAG, "detect");
        NfcDynamicTag tag = (NfcDynamicTag) super.detect(fTag);
        if (tag == null) {
            return null;
        }
        if (matchIdm(tag, WScaleUc324Nfc.IDM_MATCH)) {
            WScaleUc324Nfc nfc = new WScaleUc324Nfc(tag);
            callTagDetected(nfc);
            return nfc;
        }
        return tag;
    }
}
