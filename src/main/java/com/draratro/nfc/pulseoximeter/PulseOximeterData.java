/*
 * Holds one pulse oximeter reading (the measurement time, SpO2 and pulse rate) and carries it
 * across an Android Parcel. writeToParcel writes six date fields and then the two ints. The Parcel
 * constructor reads them back in exactly that order and rebuilds the Calendar.
 * PulseOximeterZsNs05Data appends its own fields after these, so the order here fixes where every
 * subclass field sits in the parcel.
 */
package com.draratro.nfc.pulseoximeter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Pulse oximeter data class.
 */
public class PulseOximeterData implements Parcelable {
    private Calendar mDate;
    private int mSpO2;
    private int mPulseRate;

    protected PulseOximeterData(Calendar date,
            int spo2, int pulseRate) {
        mDate = date;
        mSpO2 = spo2;
        mPulseRate = pulseRate;
    }

    /**
     * Acquire the date and time when this pulse oximeter data are measured.
     * @return The date and time when the pulse oximeter data are measured.
     */
    public Calendar getDate() {
        return mDate;
    }

    /**
     * Acquire measured SpO2.
     * @return SpO2 value.
     */
    public int getSpO2() {
        return mSpO2;
    }

    /**
     * Acquire measured pulse rate.
     * @return pulse rate value.
     */
    public int getPulseRate() {
        return mPulseRate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mDate must be non-null. Only these six fields travel, so milliseconds and time zone are
        // dropped: a reading at 10:15:30.250 comes back as 10:15:30.000 in the receiver's default
        // zone.
        dest.writeInt(mDate.get(Calendar.YEAR));
        dest.writeInt(mDate.get(Calendar.MONTH));
        dest.writeInt(mDate.get(Calendar.DATE));
        dest.writeInt(mDate.get(Calendar.HOUR_OF_DAY));
        dest.writeInt(mDate.get(Calendar.MINUTE));
        dest.writeInt(mDate.get(Calendar.SECOND));

        // Subclass fields are written after these two ints, so inserting a field here would shift
        // every subclass read.
        dest.writeInt(mSpO2);
        dest.writeInt(mPulseRate);
    }

    /**
     * Custom Parcelable Creator class.
     */
    public static final Parcelable.Creator<PulseOximeterData> CREATOR =
            new Parcelable.Creator<PulseOximeterData>() {

                @Override
                public PulseOximeterData createFromParcel(Parcel source) {
                    return new PulseOximeterData(source);
                }

                @Override
                public PulseOximeterData[] newArray(int size) {
                    return new PulseOximeterData[size];
                }

            };

    protected PulseOximeterData(final Parcel src) {
        final int year;
        final int month;
        final int dayOfMonth;
        final int hour;
        final int minute;
        final int second;
        year = src.readInt();
        month = src.readInt();
        dayOfMonth = src.readInt();
        hour = src.readInt();
        minute = src.readInt();
        second = src.readInt();

        mDate = Calendar.getInstance();
        // clear() zeroes milliseconds and every other field, so only the six values read above
        // define the time. MONTH stays zero-based, as Calendar.get wrote it.
        mDate.clear();
        mDate.set(year, month, dayOfMonth, hour, minute, second);

        mSpO2 = src.readInt();
        mPulseRate = src.readInt();
    }

}
