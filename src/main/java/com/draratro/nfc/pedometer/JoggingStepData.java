/*
 * Adds jogging steps, total calories and fat burned to PedometerData for pedometers that report
 * them. It writes these three to a Parcel after the base fields, and reads them back in that same
 * order.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;

import java.util.Calendar;

/**
 * Step data with jogging steps, total calories and fat burned, as the FS-700, MI-700 and UW-201
 * give it.
 */
abstract class JoggingStepData extends PedometerData {

    private int mJoggingStep;

    /**
     * This is kcal x 1000. The FS-700 and MI-700 multiply their 0.1 kcal BCD value by 100.
     */
    private int mTotalCalorie;

    /**
     * Fat burned is kept in the record's 0.1 g units, with no rescaling.
     */
    private int mBurning;

    protected JoggingStepData(Calendar date, int step, int calorie,
            int joggingStep, int totalCalorie, int burning) {
        // Active steps and exercise are -1, because these pedometers do not give them.
        super(date, step, -1, calorie, -1);
        mJoggingStep = joggingStep;
        mTotalCalorie = totalCalorie;
        mBurning = burning;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match JoggingStepData(Parcel).
        super.writeToParcel(dest, flags);
        dest.writeInt(mJoggingStep);
        dest.writeInt(mTotalCalorie);
        dest.writeInt(mBurning);
    }

    /**
     * The base fields must be read first, because writeToParcel writes them first.
     */
    protected JoggingStepData(Parcel in) {
        super(in);
        mJoggingStep = in.readInt();
        mTotalCalorie = in.readInt();
        mBurning = in.readInt();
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
