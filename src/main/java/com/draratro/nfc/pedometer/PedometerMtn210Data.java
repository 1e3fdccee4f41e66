/*
 * Holds one MTN-210 daily record: the base PedometerData keeps date, steps and calories, and this
 * class adds total calories and moderate intensity minutes, which go into a Parcel after the base
 * fields.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * MTN-210 step data.
 */
public class PedometerMtn210Data extends PedometerData {

    /**
     * PedometerMtn210.readRecord scales this from 0.1 kcal units, so BCD 123 (12.3 kcal) becomes
     * 12300.
     */
    private int mTotalCalorie;

    /**
     * Moderate intensity minutes as the two BCD bytes give them, not scaled.
     */
    private int mModintMin;

    protected PedometerMtn210Data(Calendar date, int step, int calorie,
            int totalCalorie, int modintMin) {
        // -1 fills the two base values that the MTN-210 record has no field for.
        super(date, step, -1, calorie, -1);
        mTotalCalorie = totalCalorie;
        mModintMin = modintMin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match PedometerMtn210Data(Parcel).
        super.writeToParcel(dest, flags);
        dest.writeInt(mTotalCalorie);
        dest.writeInt(mModintMin);
    }

    protected PedometerMtn210Data(Parcel in) {
        super(in);
        mTotalCalorie = in.readInt();
        mModintMin = in.readInt();
    }

    public int getTotalCalorie() {
        return mTotalCalorie;
    }

    public int getModintMin() {
        return mModintMin;
    }

    public static final Parcelable.Creator<PedometerMtn210Data> CREATOR =
            new Parcelable.Creator<PedometerMtn210Data>() {
                @Override
                public PedometerMtn210Data createFromParcel(Parcel in) {
                    // The Parcel constructor reads the base fields first and then these two.
                    return new PedometerMtn210Data(in);
                }

                @Override
                public PedometerMtn210Data[] newArray(int size) {
                    return new PedometerMtn210Data[size];
                }
            };
}
