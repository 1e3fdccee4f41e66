package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * Step data with jogging steps, total calories and fat burned, as the FS-700, MI-700 and UW-201
 * give it.
 */
abstract class JoggingStepData extends PedometerData {

    private int mJoggingStep;

    private int mTotalCalorie;

    private int mBurning;

    protected JoggingStepData(Calendar date, int step, int calorie,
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
