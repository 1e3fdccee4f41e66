package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;

import java.util.Calendar;

/**
 * A pedometer whose header holds the weight (2 BCD, 0.1 kg), the stride (2 BCD, 0.1 cm) and the
 * clock at byte 9. Record: date (5 BCD), steps (3 BCD), calories (3 BCD, 0.1 kcal).
 */
abstract class StridePedometer extends StepRecordPedometer {

    private static final int RECORD_LEN = 11;

    private Calendar mClock;

    private int mWeight = -1;

    private int mStride = -1;

    protected StridePedometer(NfcDynamicTag tag, String logTag) {
        super(tag, logTag, RECORD_LEN, PedometerData.class);
    }

    /**
     * @return The pedometer's clock, or null before a read.
     */
    public Calendar getClock() {
        return mClock;
    }

    /**
     * @return Weight in g. -1 before a read.
     */
    public int getWeight() {
        return mWeight;
    }

    /**
     * @return Stride in 0.1 cm. -1 before a read.
     */
    public int getStride() {
        return mStride;
    }

    @Override
    protected void readHeader(byte[] res) {
        mWeight = bcd(res, 0, 2) * 100;
        mStride = bcd(res, 2, 2);
        mClock = bcdDate(res, 9);
    }

    @Override
    protected PedometerData readRecord(byte[] res, int off) {
        return new PedometerData(bcdDate(res, off), bcd(res, off + 5, 3), -1,
                bcd(res, off + 8, 3) * 100, -1);
    }
}
