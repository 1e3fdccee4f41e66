/*
 * Holds one MTN-200 daily record: the base PedometerData keeps date, steps and calories, and this
 * class adds total calories and fat burned, which go into a Parcel after the base fields.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * MTN-200 step data.
 */
public class PedometerMtn200Data extends PedometerData {

    /**
     * PedometerMtn200.readRecord has already scaled this value, so BCD 123 (12.3 kcal) is stored
     * as 12300.
     */
    private int mTotalCalorie;

    /**
     * Fat burned in 0.1 g, not scaled: 45 means 4.5 g.
     */
    private int mBurning;

    protected PedometerMtn200Data(Calendar date, int step, int calorie,
            int totalCalorie, int burning) {
        // -1 fills the two base values that this record has no field for.
        super(date, step, -1, calorie, -1);
        mTotalCalorie = totalCalorie;
        mBurning = burning;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match PedometerMtn200Data(Parcel).
        super.writeToParcel(dest, flags);
        dest.writeInt(mTotalCalorie);
        dest.writeInt(mBurning);
    }

    protected PedometerMtn200Data(Parcel in) {
        super(in);
        mTotalCalorie = in.readInt();
        mBurning = in.readInt();
    }

    public int getTotalCalorie() {
        return mTotalCalorie;
    }

    public int getBurning() {
        return mBurning;
    }

    public static final Parcelable.Creator<PedometerMtn200Data> CREATOR =
            new Parcelable.Creator<PedometerMtn200Data>() {
                @Override
                public PedometerMtn200Data createFromParcel(Parcel in) {
                    // The Parcel constructor reads the base fields first and then these two.
                    return new PedometerMtn200Data(in);
                }

                @Override
                public PedometerMtn200Data[] newArray(int size) {
                    return new PedometerMtn200Data[size];
                }
            };
}
