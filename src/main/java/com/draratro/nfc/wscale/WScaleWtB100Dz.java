package com.draratro.nfc.wscale;

import com.draratro.nfc.NfcDynamicTag;

/**
 * WT-B100DZ weighing scale.
 */
public class WScaleWtB100Dz extends WeightRecordScale {

    private static final String TAG = "WScaleWtB100Dz";

    /** IDm bytes 2..7 of the WT-B100DZ. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x06, 0x20};

    protected WScaleWtB100Dz(NfcDynamicTag tag) {
        super(tag, TAG);
    }
}
