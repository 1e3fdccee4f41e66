/*
 * One MI-700 record as PedometerMi700.readRecord decodes it. The fields and their Parcel layout
 * come from JoggingStepData.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * MI-700 step data.
 */
public class PedometerMi700Data extends JoggingStepData {

    protected PedometerMi700Data(Calendar date, int step, int calorie,
            int joggingStep, int totalCalorie, int burning) {
        super(date, step, calorie, joggingStep, totalCalorie, burning);
    }

    /**
     * Reads only the inherited fields, matching the inherited writeToParcel.
     */
    protected PedometerMi700Data(Parcel in) {
        super(in);
    }

    /**
     * Without its own CREATOR, a parcelled record would come back as a base PedometerData and lose
     * its jogging fields.
     */
    public static final Parcelable.Creator<PedometerMi700Data> CREATOR =
            new Parcelable.Creator<PedometerMi700Data>() {
                @Override
                public PedometerMi700Data createFromParcel(Parcel in) {
                    return new PedometerMi700Data(in);
                }

                @Override
                public PedometerMi700Data[] newArray(int size) {
                    return new PedometerMi700Data[size];
                }
            };
}
