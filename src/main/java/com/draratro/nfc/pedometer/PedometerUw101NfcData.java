/*
 * Holds one UW-101 daily record: PedometerData keeps date, steps and calories, and this class adds
 * the distance, which goes into a Parcel after the base fields.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * UW-101 step data.
 */
public class PedometerUw101NfcData extends PedometerData {

    /**
     * Distance in metres straight from the three BCD bytes, not scaled: 1234 means 1.234 km.
     */
    private int mDistance;

    protected PedometerUw101NfcData(Calendar date, int step, int calorie, int distance) {
        // -1 fills the two base values that this record has no field for, and calorie arrives
        // already multiplied by 100.
        super(date, step, -1, calorie, -1);
        mDistance = distance;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match PedometerUw101NfcData(Parcel).
        super.writeToParcel(dest, flags);
        // Written last, so the Parcel constructor reads it after super(in).
        dest.writeInt(mDistance);
    }

    protected PedometerUw101NfcData(Parcel in) {
        super(in);
        mDistance = in.readInt();
    }

    public int getDistance() {
        return mDistance;
    }

    public static final Parcelable.Creator<PedometerUw101NfcData> CREATOR =
            new Parcelable.Creator<PedometerUw101NfcData>() {
                @Override
                public PedometerUw101NfcData createFromParcel(Parcel in) {
                    return new PedometerUw101NfcData(in);
                }

                @Override
                public PedometerUw101NfcData[] newArray(int size) {
                    return new PedometerUw101NfcData[size];
                }
            };
}
