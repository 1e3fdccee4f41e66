/*
 * The FS-500A pedometer adds no behavior of its own. It passes the tag and its log tag to
 * StridePedometer.
 */
package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;

/**
 * FS-500A pedometer.
 */
public class PedometerFs500A extends StridePedometer {

    private static final String TAG = "PedometerFs500A";

    protected PedometerFs500A(NfcDynamicTag tag) {
        super(tag, TAG);
    }
}
