/*
 * Carries the step counts, calories and exercise of one period, and flattens them into an Android
 * Parcel. writeToParcel writes the date as six calendar fields and then four counters. The Parcel
 * constructor reads them back in the same order, so subclasses append their own fields after
 * these. CREATOR rebuilds only the base class.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Step data of one period. A value of -1 means the pedometer does not give it.
 */
public class PedometerData implements Parcelable {

    /**
     * This field must not be null when the record is parcelled. Only year through second survive a
     * Parcel round trip.
     */
    private Calendar mDate;

    private int mStep;

    private int mActiveStep;

    /**
     * This is kcal x 1000. For example, a record's 0.1 kcal BCD value 1234 (123.4 kcal) becomes
     * 123400.
     */
    private int mCalorie;

    private int mEx;

    /**
     * @param calorie kcal x 1000.
     * @param ex Exercise (METs x hours) x 1000.
     */
    protected PedometerData(Calendar date, int step, int activeStep, int calorie, int ex) {
        mDate = date;
        mStep = step;
        mActiveStep = activeStep;
        mCalorie = calorie;
        mEx = ex;
    }

    public Calendar getDate() {
        return mDate;
    }

    public int getStep() {
        return mStep;
    }

    public int getActiveStep() {
        return mActiveStep;
    }

    public int getCalorie() {
        return mCalorie;
    }

    public int getEx() {
        return mEx;
    }

    @Override
    public int describeContents() {
        // The Parcel holds only ints, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match PedometerData(Parcel). mDate must not be null.
        dest.writeInt(mDate.get(Calendar.YEAR));
        // MONTH is Calendar's 0-based month. The Parcel constructor passes it straight back to
        // set, so both ends use the same base.
        dest.writeInt(mDate.get(Calendar.MONTH));
        dest.writeInt(mDate.get(Calendar.DAY_OF_MONTH));
        dest.writeInt(mDate.get(Calendar.HOUR_OF_DAY));
        dest.writeInt(mDate.get(Calendar.MINUTE));
        dest.writeInt(mDate.get(Calendar.SECOND));
        dest.writeInt(mStep);
        dest.writeInt(mActiveStep);
        dest.writeInt(mCalorie);
        dest.writeInt(mEx);
    }

    protected PedometerData(Parcel in) {
        int year = in.readInt();
        int month = in.readInt();
        int day = in.readInt();
        int hour = in.readInt();
        int minute = in.readInt();
        int second = in.readInt();
        mDate = Calendar.getInstance();
        // clear() zeroes every field, including milliseconds, so the rebuilt date does not carry
        // the milliseconds of the moment of unparcelling. It uses the default time zone.
        mDate.clear();
        mDate.set(year, month, day, hour, minute, second);
        mStep = in.readInt();
        mActiveStep = in.readInt();
        mCalorie = in.readInt();
        mEx = in.readInt();
    }

    /**
     * This always yields a base PedometerData. A subclass must be read with its own CREATOR, or
     * its extra ints are left unread.
     */
    public static final Parcelable.Creator<PedometerData> CREATOR =
            new Parcelable.Creator<PedometerData>() {
                @Override
                public PedometerData createFromParcel(Parcel in) {
                    return new PedometerData(in);
                }

                @Override
                public PedometerData[] newArray(int size) {
                    return new PedometerData[size];
                }
            };
}
