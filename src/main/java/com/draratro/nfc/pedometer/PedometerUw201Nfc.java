package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * UW-201 NFC pedometer.
 */
public class PedometerUw201Nfc extends NfcDynamicTag implements Pedometer {

    private static final String TAG = "PedometerUw201Nfc";

    /** IDm bytes 2..7 of the UW-201 NFC. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x01, 0x40};

    /** Command: read the step records. */
    private static final byte CMD_READ = (byte)0xa0;

    /** Read modes of CMD_READ. */
    private static final int MODE_STEP = 0;
    private static final int MODE_DAILY = 1;
    private static final int MODE_HOURLY = 2;
    private static final int MODE_LONG_DAILY = 3;

    /**
     * Record: date (5 BCD), steps (3 BCD), calories (3 BCD, 0.1 kcal), jogging steps (3 BCD), total
     * calories (3 BCD, 0.1 kcal), fat burned (2 BCD, 0.1 g).
     */
    private static final int RECORD_LEN = 19;

    private PedometerUw201NfcData[] mStepData;

    private Calendar mClock;

    private int mWeight = -1;

    private int mHeight = -1;

    private int mSex = -1;

    private int mAge = -1;

    private int mLowBatteryFlag = -1;

    private int mSoftwareVersion = -1;

    protected PedometerUw201Nfc(NfcDynamicTag tag) {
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
     * Reads the step count records.
     */
    @Override
    public PedometerData[] readStepData() throws NfcTagException {
        NfcLog.d(TAG, "readStepData");
        return readRecords(MODE_STEP, 0, 0);
    }

    /**
     * Reads the step records from the daily data.
     */
    public PedometerData[] readDailyData() throws NfcTagException {
        NfcLog.d(TAG, "readDailyData");
        return readRecords(MODE_DAILY, 0, 0);
    }

    /**
     * Reads the step records from the hourly data.
     *
     * @param kinds The kinds of hourly data the pedometer sums up (1: steps, 8: steps, exercise
     *        and sleep).
     */
    public PedometerData[] readHourlyData(int kinds) throws NfcTagException {
        NfcLog.d(TAG, "readHourlyData");
        return readRecords(MODE_HOURLY, kinds, 0);
    }

    /**
     * Reads the daily data of nDays days.
     *
     * @param jogging Whether the jogging steps are read as well.
     */
    public PedometerData[] readLongDailyData(int nDays, boolean jogging) throws NfcTagException {
        NfcLog.d(TAG, "readLongDailyData");
        return readRecords(MODE_LONG_DAILY, nDays, jogging ? 1 : 0);
    }

    /**
     * Reads the user settings, the clock and the records of the mode, newest first. Header:
     * weight (2 BCD, 0.1 kg), height (2 BCD, 0.1 cm), sex, age (BCD), low battery flag,
     * software version (2), clock.
     */
    private PedometerData[] readRecords(int mode, int param1, int param2) throws NfcTagException {
        byte[] trame = new byte[15];
        trame[0] = CMD_READ;
        trame[1] = (byte)mode;
        trame[2] = (byte)param1;
        trame[3] = (byte)param2;
        putBcdDate(trame, 10, Calendar.getInstance());
        byte[] res = transact(trame, RECORD_LEN);
        mWeight = bcd(res, 0, 2) * 100;
        mHeight = bcd(res, 2, 2);
        mSex = res[4] & 0xff;
        mAge = bcd(res, 5, 1);
        mLowBatteryFlag = res[6] & 0xff;
        mSoftwareVersion = le(res, 7, 2);
        mClock = bcdDate(res, 9);
        PedometerUw201NfcData[] data = new PedometerUw201NfcData[res[14] & 0xff];
        for (int i = 0; i < data.length; i++) {
            int off = 32 + i * RECORD_LEN;
            data[i] = new PedometerUw201NfcData(bcdDate(res, off),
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
