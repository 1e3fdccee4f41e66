package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;

/**
 * FS-700 pedometer.
 */
public class PedometerFs700 extends BatteryFlagPedometer {

    private static final String TAG = "PedometerFs700";

    /**
     * Record: date (5 BCD), steps (3 BCD), calories (3 BCD, 0.1 kcal), jogging steps (3 BCD), total
     * calories (3 BCD, 0.1 kcal), fat burned (2 BCD, 0.1 g).
     */
    private static final int RECORD_LEN = 19;

    protected PedometerFs700(NfcDynamicTag tag) {
        super(tag, TAG, RECORD_LEN, PedometerFs700Data.class, 6, 7);
    }

    @Override
    protected PedometerData readRecord(byte[] res, int off) {
        return new PedometerFs700Data(bcdDate(res, off),
                bcd(res, off + 5, 3),
                bcd(res, off + 8, 3) * 100,
                bcd(res, off + 11, 3),
                bcd(res, off + 14, 3) * 100,
                bcd(res, off + 17, 2));
    }
}
