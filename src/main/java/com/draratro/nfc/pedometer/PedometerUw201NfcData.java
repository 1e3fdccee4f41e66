/*
 * Holds one UW-201 record and adds no fields of its own: JoggingStepData keeps every value and
 * writes it to a Parcel, and this class gives the record its own type and CREATOR.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * UW-201 step data.
 */
public class PedometerUw201NfcData extends JoggingStepData {

    protected PedometerUw201NfcData(Calendar date, int step, int calorie,
            int joggingStep, int totalCalorie, int burning) {
        // PedometerUw201Nfc.readRecord passes both calorie figures already multiplied by 100.
        super(date, step, calorie, joggingStep, totalCalorie, burning);
    }

    protected PedometerUw201NfcData(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<PedometerUw201NfcData> CREATOR =
            new Parcelable.Creator<PedometerUw201NfcData>() {
                @Override
                public PedometerUw201NfcData createFromParcel(Parcel in) {
                    return new PedometerUw201NfcData(in);
                }

                @Override
                public PedometerUw201NfcData[] newArray(int size) {
                    return new PedometerUw201NfcData[size];
                }
            };
}
