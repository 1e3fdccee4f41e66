package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * UW-101 NFC pedometer.
 */
public class PedometerUw101Nfc extends NfcDynamicTag implements Pedometer {

    private static final String TAG = "PedometerUw101Nfc";

    /** Command: read the step records. */
    private static final byte CMD_READ = (byte)0xa0;

    /** Record: date (5 BCD), steps (3 BCD), calories (3 BCD, 0.1 kcal), distance (3 BCD, m). */
    private static final int RECORD_LEN = 14;

    private PedometerUw101NfcData[] mStepData;

    private int mUnits = -1;

    protected PedometerUw101Nfc(NfcDynamicTag tag) {
        super(tag);
    }

    @Override
    public PedometerData[] getStepData() {
        return mStepData;
    }

    /**
     * @return The units the pedometer shows: 0 SI, 1 FPS; -1 before a read.
     */
    public int getUnits() {
        return mUnits;
    }

    /**
     * Reads the units (header byte 0) and the step records, newest first.
     */
    @Override
    public PedometerData[] readStepData() throws NfcTagException {
        NfcLog.d(TAG, "readStepData");
        byte[] trame = new byte[15];
        trame[0] = CMD_READ;
        putBcdDate(trame, 10, Calendar.getInstance());
        byte[] res = transact(trame, RECORD_LEN);
        mUnits = res[0] & 0xff;
        PedometerUw101NfcData[] data = new PedometerUw101NfcData[res[14] & 0xff];
        for (int i = 0; i < data.length; i++) {
            int off = 32 + i * RECORD_LEN;
            data[i] = new PedometerUw101NfcData(bcdDate(res, off), bcd(res, off + 5, 3),
                    bcd(res, off + 8, 3) * 100, bcd(res, off + 11, 3));
        }
        mStepData = data;
        return data;
    }
}
