package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;

import java.util.Calendar;

/**
 * A pedometer whose header holds the user settings and the clock: weight (2 BCD, 0.1 kg), height
 * (2 BCD, 0.1 cm), sex, age (BCD), clock at byte 9.
 */
abstract class UserSettingsPedometer extends StepRecordPedometer {

    private Calendar mClock;

    private int mWeight = -1;

    private int mHeight = -1;

    private int mSex = -1;

    private int mAge = -1;

    protected UserSettingsPedometer(NfcDynamicTag tag, String logTag, int recordLength,
            Class<? extends PedometerData> dataClass) {
        super(tag, logTag, recordLength, dataClass);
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
     * @return Height in 0.1 cm. -1 before a read.
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * @return Sex code. -1 before a read.
     */
    public int getSex() {
        return mSex;
    }

    /**
     * @return Age in years. -1 before a read.
     */
    public int getAge() {
        return mAge;
    }

    @Override
    protected void readHeader(byte[] res) {
        mWeight = bcd(res, 0, 2) * 100;
        mHeight = bcd(res, 2, 2);
        mSex = res[4] & 0xff;
        mAge = bcd(res, 5, 1);
        mClock = bcdDate(res, 9);
    }
}
