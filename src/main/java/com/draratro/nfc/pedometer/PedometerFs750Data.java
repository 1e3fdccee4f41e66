package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * FS-750 step data.
 */
public class PedometerFs750Data extends PedometerData {

    private int mTotalCalorie;

    private int mAttitude;

    private int mMomentum;

    protected PedometerFs750Data(Calendar date, int step, int calorie,
            int totalCalorie, int attitude, int momentum) {
        super(date, step, -1, calorie, -1);
        mTotalCalorie = totalCalorie;
        mAttitude = attitude;
        mMomentum = momentum;
    }

    public int getTotalCalorie() {
        return mTotalCalorie;
    }

    public int getAttitude() {
        return mAttitude;
    }

    public int getMomentum() {
        return mMomentum;
    }
}
