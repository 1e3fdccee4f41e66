/*
 * The EX-950 pedometer adds no behavior of its own. It passes the tag and its log tag to
 * StridePedometer.
 */
package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;

/**
 * EX-950 pedometer.
 */
public class PedometerEx950 extends StridePedometer {

    private static final String TAG = "PedometerEx950";

    protected PedometerEx950(NfcDynamicTag tag) {
        super(tag, TAG);
    }
}
