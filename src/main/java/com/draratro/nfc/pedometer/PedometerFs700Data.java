package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * FS-700 step data.
 */
public class PedometerFs700Data extends PedometerData {

    private int mJoggingStep;

    private int mTotalCalorie;

    private int mBurning;

    protected PedometerFs700Data(Calendar date, int step, int calorie,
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
