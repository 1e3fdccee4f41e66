package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;

/**
 * FS-750 pedometer.
 */
public class PedometerFs750 extends UserSettingsPedometer {

    private static final String TAG = "PedometerFs750";

    /**
     * Record: date (5 BCD), steps (3 BCD), calories (3 BCD, 0.1 kcal), total calories (3 BCD, 0.1
     * kcal), attitude (2 BCD), momentum (2 BCD).
     */
    private static final int RECORD_LEN = 18;

    protected PedometerFs750(NfcDynamicTag tag) {
        super(tag, TAG, RECORD_LEN, PedometerFs750Data.class);
    }

    @Override
    protected PedometerData readRecord(byte[] res, int off) {
        return new PedometerFs750Data(bcdDate(res, off),
                bcd(res, off + 5, 3),
                bcd(res, off + 8, 3) * 100,
                bcd(res, off + 11, 3) * 100,
                bcd(res, off + 14, 2),
                bcd(res, off + 16, 2));
    }
}
