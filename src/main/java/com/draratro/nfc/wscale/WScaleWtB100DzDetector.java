/*
 * Recognizes a WT-B100DZ scale: the base detector gives a dynamic tag, which is wrapped as a
 * WScaleWtB100Dz when its IDm matches and passed to callTagDetected. If READ_DATA was given to the
 * constructor, the records are then read at once; a read error is only logged, leaving
 * getScaleData null.
 */
package com.draratro.nfc.wscale;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * Detector for WT-B100DZ
 */
public class WScaleWtB100DzDetector extends NfcDynamicTagDetector {

    private static final String TAG = "WScaleWtB100DzDetector";

    /** Doesn't read the measurements. */
    public static final int READ_NONE = 0;

    /** Reads the measurements. */
    public static final int READ_DATA = 1;

    private int mReadType;

    /**
     * @param readType READ_NONE or READ_DATA.
     */
    public WScaleWtB100DzDetector(int readType) {
        super();
        mReadType = readType;
    }

    @Override
    protected Class getTagClass() {
        return WScaleWtB100Dz.class;
    }

    @Override
    protected NfcTag detect(NfcTag fTag) {
        NfcLog.d(TAG, "detect");
        NfcDynamicTag tag = (NfcDynamicTag) super.detect(fTag);
        if (tag == null) {
            return null;
        }
        // A tag whose IDm differs is returned as the plain dynamic tag.
        if (matchIdm(tag, WScaleWtB100Dz.IDM_MATCH)) {
            WScaleWtB100Dz nfc = new WScaleWtB100Dz(tag);
            callTagDetected(nfc);
            // callTagDetected runs before this read, so at that moment getScaleData is still null.
            if (mReadType == READ_DATA) {
                try {
                    nfc.readScaleData();
                } catch (NfcTagException e) {
                    NfcLog.d(TAG, "Error:" + e);
                }
            }
            return nfc;
        }
        return tag;
    }
}
