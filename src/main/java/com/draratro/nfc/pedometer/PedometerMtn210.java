package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;

/**
 * MTN-210 pedometer.
 */
public class PedometerMtn210 extends BatteryFlagPedometer {

    private static final String TAG = "PedometerMtn210";

    /**
     * Record: date (5 BCD), steps (3 BCD), calories (3 BCD, 0.1 kcal), total calories (3 BCD,
     * 0.1 kcal), moderate intensity minutes (2 BCD).
     */
    private static final int RECORD_LEN = 16;

    private int mError = -1;

    private int mUptime = -1;

    private int mAlgorithmVersion = -1;

    protected PedometerMtn210(NfcDynamicTag tag) {
        super(tag, TAG, RECORD_LEN, PedometerMtn210Data.class, 7, 19);
    }

    public int getError() {
        return mError;
    }

    public int getUptime() {
        return mUptime;
    }

    public int getAlgorithmVersion() {
        return mAlgorithmVersion;
    }

    /**
     * Header: weight (2 BCD, 0.1 kg), height (2 BCD, 0.1 cm), sex, age (BCD), error code, low
     * battery flag, clock. Information block: uptime (3), software version (2), algorithm version
     * (2).
     */
    @Override
    protected void readHeader(byte[] res) {
        super.readHeader(res);
        mError = res[6] & 0xff;
        mUptime = le(res, 16, 3);
        mAlgorithmVersion = le(res, 21, 2);
    }

    @Override
    protected PedometerData readRecord(byte[] res, int off) {
        return new PedometerMtn210Data(bcdDate(res, off), bcd(res, off + 5, 3),
                bcd(res, off + 8, 3) * 100, bcd(res, off + 11, 3) * 100,
                bcd(res, off + 14, 2));
    }
}
