/*
 * One FS-750 record. On top of PedometerData it keeps total calories, attitude and momentum, and
 * writes them to a Parcel after the base fields. Active steps and exercise are -1.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * FS-750 step data.
 */
public class PedometerFs750Data extends PedometerData {

    /**
     * This is kcal x 1000. PedometerFs750 multiplies the 0.1 kcal BCD value by 100.
     */
    private int mTotalCalorie;

    /**
     * Attitude is taken from two BCD bytes of the record, with no scaling.
     */
    private int mAttitude;

    /**
     * Momentum is taken from the record's last two BCD bytes, with no scaling.
     */
    private int mMomentum;

    protected PedometerFs750Data(Calendar date, int step, int calorie,
            int totalCalorie, int attitude, int momentum) {
        super(date, step, -1, calorie, -1);
        mTotalCalorie = totalCalorie;
        mAttitude = attitude;
        mMomentum = momentum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match PedometerFs750Data(Parcel).
        super.writeToParcel(dest, flags);
        dest.writeInt(mTotalCalorie);
        dest.writeInt(mAttitude);
        dest.writeInt(mMomentum);
    }

    /**
     * The base fields come first, then these three in writeToParcel's order. Another order would
     * swap the values without any error.
     */
    protected PedometerFs750Data(Parcel in) {
        super(in);
        mTotalCalorie = in.readInt();
        mAttitude = in.readInt();
        mMomentum = in.readInt();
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

    /**
     * This CREATOR is needed so that an unparcelled record keeps its subclass and reads its three
     * extra ints.
     */
    public static final Parcelable.Creator<PedometerFs750Data> CREATOR =
            new Parcelable.Creator<PedometerFs750Data>() {
                @Override
                public PedometerFs750Data createFromParcel(Parcel in) {
                    return new PedometerFs750Data(in);
                }

                @Override
                public PedometerFs750Data[] newArray(int size) {
                    return new PedometerFs750Data[size];
                }
            };
}
