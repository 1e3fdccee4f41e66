package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * UW-201 step data.
 */
public class PedometerUw201NfcData extends PedometerData {

    private int mJoggingStep;

    private int mTotalCalorie;

    private int mBurning;

    protected PedometerUw201NfcData(Calendar date, int step, int calorie,
            int joggingStep, int totalCalorie, int burning) {
        super(date, step, -1, calorie, -1);
        mJoggingStep = joggingStep;
        mTotalCalorie = totalCalorie;
        mBurning = burning;
    }

    public int getJoggingStep() {
        return mJoggingStep;
    }

    public int getTotalCalorie() {
        return mTotalCalorie;
    }

    public int getBurning() {
        return mBurning;
    }
}
