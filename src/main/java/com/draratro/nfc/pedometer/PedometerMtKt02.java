package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * MT-KT02 pedometer.
 */
public class PedometerMtKt02 extends NfcDynamicTag implements Pedometer {

    private static final String TAG = "PedometerMtKt02";

    /** IDm bytes 2..7 of the MT-KT02. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x01, 0x30};

    /** Command: read the records. */
    private static final byte CMD_READ = (byte)0xa0;

    /**
     * Record: kind, date (5 BCD), then by kind:<br>
     * 0 daily: steps (3 BCD), calories (3 BCD, 0.1 kcal), moderate intensity minutes (2 BCD),
     * total calories (3 BCD, 0.1 kcal), distance (2 BCD, 0.1 km);<br>
     * 1 hourly: steps, calories, moderate intensity minutes, as above;<br>
     * 2 settings: weight (2 BCD, kg), height (2 BCD, cm), age (BCD), sex, target steps (3 BCD),
     * target moderate intensity minutes (2 BCD), moderate intensity METs (BCD).
     */
    private static final int RECORD_LEN = 20;

    private static final int KIND_DAILY = 0;
    private static final int KIND_HOURLY = 1;
    private static final int KIND_CONFIG = 2;

    private String mManufacturer;

    private Calendar mClock;

    private int mDataDays = -1;

    private int mUptime = -1;

    private PedometerMtKt02Data[] mStepData;

    private PedometerMtKt02Data[] mHourlyData;

    private PedometerMtKt02Config[] mConfigData;

    protected PedometerMtKt02(NfcDynamicTag tag) {
        super(tag);
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public Calendar getClock() {
        return mClock;
    }

    /** @return Number of days of data the pedometer holds, -1 before a read. */
    public int getDataDays() {
        return mDataDays;
    }

    /** @return Time the pedometer has been running, -1 before a read. */
    public int getUptime() {
        return mUptime;
    }

    /**
     * @return The newest settings record, or null if none has been read.
     */
    public PedometerMtKt02Config getCurrentConfig() {
        if (mConfigData == null || mConfigData.length == 0) {
            return null;
        }
        return mConfigData[mConfigData.length - 1];
    }

    @Override
    public PedometerData[] getStepData() {
        return mStepData;
    }

    /** @return The hourly records read, or null. */
    public PedometerMtKt02Data[] getHourlyData() {
        return mHourlyData;
    }

    /** @return The settings records read, oldest first, or null. */
    public PedometerMtKt02Config[] getConfigData() {
        return mConfigData;
    }

    /**
     * Reads the daily records of every day.
     */
    @Override
    public PedometerData[] readStepData() throws NfcTagException {
        return readStepData(0, false);
    }

    /**
     * Reads the daily records, the settings records and, if hourly, the hourly records. Header:
     * days of data (BCD), uptime (3), clock. Information block: manufacturer.
     *
     * @param maxDays Most days to read, 0 for every day.
     */
    public PedometerData[] readStepData(int maxDays, boolean hourly) throws NfcTagException {
        NfcLog.d(TAG, "readStepData");
        byte[] trame = new byte[15];
        trame[0] = CMD_READ;
        trame[1] = (byte)maxDays;
        trame[2] = (byte)(hourly ? 1 : 0);
        putBcdDate(trame, 10, Calendar.getInstance());
        byte[] res = transact(trame, RECORD_LEN);
        mDataDays = bcd(res, 0, 1);
        mUptime = le(res, 1, 3);
        mClock = bcdDate(res, 9);
        mManufacturer = ascii(res, 16, 16);

        ArrayList<PedometerMtKt02Data> daily = new ArrayList<PedometerMtKt02Data>();
        ArrayList<PedometerMtKt02Data> hours = new ArrayList<PedometerMtKt02Data>();
        ArrayList<PedometerMtKt02Config> configs = new ArrayList<PedometerMtKt02Config>();
        for (int i = 0; i < (res[14] & 0xff); i++) {
            int off = 32 + i * RECORD_LEN;
            Calendar date = bcdDate(res, off + 1);
            int kind = res[off] & 0xff;
            if (kind == KIND_DAILY) {
                daily.add(new PedometerMtKt02Data(date, bcd(res, off + 6, 3),
                        bcd(res, off + 9, 3) * 100, bcd(res, off + 12, 2),
                        bcd(res, off + 14, 3) * 100, bcd(res, off + 17, 2)));
            } else if (kind == KIND_HOURLY) {
                hours.add(new PedometerMtKt02Data(date, bcd(res, off + 6, 3),
                        bcd(res, off + 9, 3) * 100, bcd(res, off + 12, 2), -1, -1));
            } else if (kind == KIND_CONFIG) {
                configs.add(new PedometerMtKt02Config(date, bcd(res, off + 6, 2),
                        bcd(res, off + 8, 2), bcd(res, off + 10, 1), res[off + 11] & 0xff,
                        bcd(res, off + 12, 3), bcd(res, off + 15, 2), bcd(res, off + 17, 1)));
            }
        }
        mStepData = daily.toArray(new PedometerMtKt02Data[daily.size()]);
        mHourlyData = hourly ? hours.toArray(new PedometerMtKt02Data[hours.size()]) : null;
        mConfigData = configs.toArray(new PedometerMtKt02Config[configs.size()]);
        return mStepData;
    }
}
