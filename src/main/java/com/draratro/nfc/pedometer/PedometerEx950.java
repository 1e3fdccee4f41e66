package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * EX-950 pedometer.
 */
public class PedometerEx950 extends NfcDynamicTag implements Pedometer {

    private static final String TAG = "PedometerEx950";

    /** Command: read the step records. */
    private static final byte CMD_READ = (byte)0xa0;

    /**
     * Record: date (5 BCD), steps (3 BCD), calories (3 BCD, 0.1 kcal).
     */
    private static final int RECORD_LEN = 11;

    private PedometerData[] mStepData;

    private Calendar mClock;

    private int mWeight = -1;

    private int mStride = -1;

    protected PedometerEx950(NfcDynamicTag tag) {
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
     * @return Stride in 0.1 cm. -1 before a read.
     */
    public int getStride() {
        return mStride;
    }

    /**
     * Reads the user settings, the clock and the step records, newest first. Header:
     * weight (2 BCD, 0.1 kg), stride (2 BCD, 0.1 cm), clock.
     */
    @Override
    public PedometerData[] readStepData() throws NfcTagException {
        NfcLog.d(TAG, "readStepData");
        byte[] trame = new byte[15];
        trame[0] = CMD_READ;
        putBcdDate(trame, 10, Calendar.getInstance());
        byte[] res = transact(trame, RECORD_LEN);
        mWeight = bcd(res, 0, 2) * 100;
        mStride = bcd(res, 2, 2);
        mClock = bcdDate(res, 9);
        PedometerData[] data = new PedometerData[res[14] & 0xff];
        for (int i = 0; i < data.length; i++) {
            int off = 32 + i * RECORD_LEN;
            data[i] = new PedometerData(bcdDate(res, off), bcd(res, off + 5, 3), -1,
                    bcd(res, off + 8, 3) * 100, -1);
        }
        mStepData = data;
        return data;
    }
}
