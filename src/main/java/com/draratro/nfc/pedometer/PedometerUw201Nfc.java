package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * UW-201 NFC pedometer.
 */
public class PedometerUw201Nfc extends BatteryFlagPedometer {

    private static final String TAG = "PedometerUw201Nfc";

    /** IDm bytes 2..7 of the UW-201 NFC. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x01, 0x40};

    /** Read modes of the step records query (readStepData() reads mode 0, the step count). */
    private static final int MODE_DAILY = 1;
    private static final int MODE_HOURLY = 2;
    private static final int MODE_LONG_DAILY = 3;

    /**
     * Record: date (5 BCD), steps (3 BCD), calories (3 BCD, 0.1 kcal), jogging steps (3 BCD), total
     * calories (3 BCD, 0.1 kcal), fat burned (2 BCD, 0.1 g).
     */
    private static final int RECORD_LEN = 19;

    protected PedometerUw201Nfc(NfcDynamicTag tag) {
        super(tag, TAG, RECORD_LEN, PedometerUw201NfcData.class, 6, 7);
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

    @Override
    protected PedometerData readRecord(byte[] res, int off) {
        return new PedometerUw201NfcData(bcdDate(res, off),
                bcd(res, off + 5, 3),
                bcd(res, off + 8, 3) * 100,
                bcd(res, off + 11, 3),
                bcd(res, off + 14, 3) * 100,
                bcd(res, off + 17, 2));
    }
}
