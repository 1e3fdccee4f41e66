package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;

/**
 * UW-101 NFC pedometer.
 */
public class PedometerUw101Nfc extends StepRecordPedometer {

    private static final String TAG = "PedometerUw101Nfc";

    /** Record: date (5 BCD), steps (3 BCD), calories (3 BCD, 0.1 kcal), distance (3 BCD, m). */
    private static final int RECORD_LEN = 14;

    private int mUnits = -1;

    protected PedometerUw101Nfc(NfcDynamicTag tag) {
        super(tag, TAG, RECORD_LEN, PedometerUw101NfcData.class);
    }

    /**
     * @return The units the pedometer shows: 0 SI, 1 FPS; -1 before a read.
     */
    public int getUnits() {
        return mUnits;
    }

    /**
     * Reads the units (header byte 0).
     */
    @Override
    protected void readHeader(byte[] res) {
        mUnits = res[0] & 0xff;
    }

    @Override
    protected PedometerData readRecord(byte[] res, int off) {
        return new PedometerUw101NfcData(bcdDate(res, off), bcd(res, off + 5, 3),
                bcd(res, off + 8, 3) * 100, bcd(res, off + 11, 3));
    }
}
