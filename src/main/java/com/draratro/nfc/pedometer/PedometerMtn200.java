package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;

/**
 * MTN-200 pedometer.
 */
public class PedometerMtn200 extends BatteryFlagPedometer {

    private static final String TAG = "PedometerMtn200";

    /**
     * Record: date (5 BCD), steps (3 BCD), calories (3 BCD, 0.1 kcal), total calories (3 BCD, 0.1
     * kcal), fat burned (2 BCD, 0.1 g).
     */
    private static final int RECORD_LEN = 16;

    protected PedometerMtn200(NfcDynamicTag tag) {
        super(tag, TAG, RECORD_LEN, PedometerMtn200Data.class, 6, 7);
    }

    @Override
    protected PedometerData readRecord(byte[] res, int off) {
        return new PedometerMtn200Data(bcdDate(res, off),
                bcd(res, off + 5, 3),
                bcd(res, off + 8, 3) * 100,
                bcd(res, off + 11, 3) * 100,
                bcd(res, off + 14, 2));
    }
}
