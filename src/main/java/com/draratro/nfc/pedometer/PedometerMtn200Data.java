package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * MTN-200 step data.
 */
public class PedometerMtn200Data extends PedometerData {

    private int mTotalCalorie;

    private int mBurning;

    protected PedometerMtn200Data(Calendar date, int step, int calorie,
            int totalCalorie, int burning) {
        super(date, step, -1, calorie, -1);
        mTotalCalorie = totalCalorie;
        mBurning = burning;
    }

    public int getTotalCalorie() {
        return mTotalCalorie;
    }

    public int getBurning() {
        return mBurning;
    }
}
