package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * MTN-210 step data.
 */
public class PedometerMtn210Data extends PedometerData {

    private int mTotalCalorie;

    private int mModintMin;

    protected PedometerMtn210Data(Calendar date, int step, int calorie,
            int totalCalorie, int modintMin) {
        super(date, step, -1, calorie, -1);
        mTotalCalorie = totalCalorie;
        mModintMin = modintMin;
    }

    public int getTotalCalorie() {
        return mTotalCalorie;
    }

    public int getModintMin() {
        return mModintMin;
    }
}
