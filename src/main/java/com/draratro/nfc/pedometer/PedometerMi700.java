package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * MI-700 pedometer.
 */
public class PedometerMi700 extends NfcDynamicTag implements Pedometer {

    private static final String TAG = "PedometerMi700";

    /** Command: read the step records. */
    private static final byte CMD_READ = (byte)0xa0;

    /**
     * Record: date (5 BCD), steps (3 BCD), calories (3 BCD, 0.1 kcal), jogging steps (3 BCD), total
     * calories (3 BCD, 0.1 kcal), fat burned (2 BCD, 0.1 g).
     */
    private static final int RECORD_LEN = 19;

    private PedometerMi700Data[] mStepData;

    private Calendar mClock;

    private int mWeight = -1;

    private int mHeight = -1;

    private int mSex = -1;

    private int mAge = -1;

    private int mLowBatteryFlag = -1;

    private int mSoftwareVersion = -1;

    protected PedometerMi700(NfcDynamicTag tag) {
        super(tag);
    }

    @Override
    public PedometerData[] getStepData() {
        return mStepData;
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

    /**
     * @return Low battery flag. -1 before a read.
     */
    public int getLowBatteryFlag() {
        return mLowBatteryFlag;
    }

    /**
     * @return Software version. -1 before a read.
     */
    public int getSoftwareVersion() {
        return mSoftwareVersion;
    }

    /**
     * Reads the user settings, the clock and the step records, newest first. Header:
     * weight (2 BCD, 0.1 kg), height (2 BCD, 0.1 cm), sex, age (BCD), low battery flag,
     * software version (2), clock.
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
        mLowBatteryFlag = res[6] & 0xff;
        mSoftwareVersion = le(res, 7, 2);
        mClock = bcdDate(res, 9);
        PedometerMi700Data[] data = new PedometerMi700Data[res[14] & 0xff];
        for (int i = 0; i < data.length; i++) {
            int off = 32 + i * RECORD_LEN;
            data[i] = new PedometerMi700Data(bcdDate(res, off),
                    bcd(res, off + 5, 3),
                    bcd(res, off + 8, 3) * 100,
                    bcd(res, off + 11, 3),
                    bcd(res, off + 14, 3) * 100,
                    bcd(res, off + 17, 2));
        }
        mStepData = data;
        return data;
    }
}
