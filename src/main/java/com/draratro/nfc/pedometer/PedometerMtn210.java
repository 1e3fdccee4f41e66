package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * MTN-210 pedometer.
 */
public class PedometerMtn210 extends NfcDynamicTag implements Pedometer {

    private static final String TAG = "PedometerMtn210";

    /** Command: read the step records. */
    private static final byte CMD_READ = (byte)0xa0;

    /**
     * Record: date (5 BCD), steps (3 BCD), calories (3 BCD, 0.1 kcal), total calories (3 BCD,
     * 0.1 kcal), moderate intensity minutes (2 BCD).
     */
    private static final int RECORD_LEN = 16;

    private PedometerMtn210Data[] mStepData;

    private Calendar mClock;

    private int mWeight = -1;

    private int mHeight = -1;

    private int mSex = -1;

    private int mAge = -1;

    private int mError = -1;

    private int mLowBatteryFlag = -1;

    private int mUptime = -1;

    private int mSoftwareVersion = -1;

    private int mAlgorithmVersion = -1;

    protected PedometerMtn210(NfcDynamicTag tag) {
        super(tag);
    }

    @Override
    public PedometerData[] getStepData() {
        return mStepData;
    }

    public Calendar getClock() {
        return mClock;
    }

    /** @return Weight in g, -1 before a read. */
    public int getWeight() {
        return mWeight;
    }

    /** @return Height in 0.1 cm, -1 before a read. */
    public int getHeight() {
        return mHeight;
    }

    public int getSex() {
        return mSex;
    }

    public int getAge() {
        return mAge;
    }

    public int getError() {
        return mError;
    }

    public int getLowBatteryFlag() {
        return mLowBatteryFlag;
    }

    public int getUptime() {
        return mUptime;
    }

    public int getSoftwareVersion() {
        return mSoftwareVersion;
    }

    public int getAlgorithmVersion() {
        return mAlgorithmVersion;
    }

    /**
     * Reads the settings, the clock and the step records, newest first. Header: weight (2 BCD,
     * 0.1 kg), height (2 BCD, 0.1 cm), sex, age (BCD), error code, low battery flag, clock.
     * Information block: uptime (3), software version (2), algorithm version (2).
     */
    @Override
    public PedometerData[] readStepData() throws NfcTagException {
        NfcLog.d(TAG, "readStepData");
        byte[] trame = new byte[15];
        trame[0] = CMD_READ;
        putBcdDate(trame, 10, Calendar.getInstance());
        byte[] res = transact(trame, RECORD_LEN);
        mWeight = bcd(res, 0, 2) * 100;
        mHeight = bcd(res, 2, 2);
        mSex = res[4] & 0xff;
        mAge = bcd(res, 5, 1);
        mError = res[6] & 0xff;
        mLowBatteryFlag = res[7] & 0xff;
        mClock = bcdDate(res, 9);
        mUptime = le(res, 16, 3);
        mSoftwareVersion = le(res, 19, 2);
        mAlgorithmVersion = le(res, 21, 2);
        PedometerMtn210Data[] data = new PedometerMtn210Data[res[14] & 0xff];
        for (int i = 0; i < data.length; i++) {
            int off = 32 + i * RECORD_LEN;
            data[i] = new PedometerMtn210Data(bcdDate(res, off), bcd(res, off + 5, 3),
                    bcd(res, off + 8, 3) * 100, bcd(res, off + 11, 3) * 100,
                    bcd(res, off + 14, 2));
        }
        mStepData = data;
        return data;
    }
}
