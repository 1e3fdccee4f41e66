/*
 * One FS-700 record as PedometerFs700.readRecord decodes it. The fields and their Parcel layout
 * come from JoggingStepData.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * FS-700 step data.
 */
public class PedometerFs700Data extends JoggingStepData {

    protected PedometerFs700Data(Calendar date, int step, int calorie,
            int joggingStep, int totalCalorie, int burning) {
        super(date, step, calorie, joggingStep, totalCalorie, burning);
    }

    /**
     * Reads only the inherited fields, matching the inherited writeToParcel.
     */
    protected PedometerFs700Data(Parcel in) {
        super(in);
    }

    /**
     * Without its own CREATOR, a parcelled record would come back as a base PedometerData and lose
     * its jogging fields.
     */
    public static final Parcelable.Creator<PedometerFs700Data> CREATOR =
            new Parcelable.Creator<PedometerFs700Data>() {
                @Override
                public PedometerFs700Data createFromParcel(Parcel in) {
                    return new PedometerFs700Data(in);
                }

                @Override
                public PedometerFs700Data[] newArray(int size) {
                    return new PedometerFs700Data[size];
                }
            };
}
