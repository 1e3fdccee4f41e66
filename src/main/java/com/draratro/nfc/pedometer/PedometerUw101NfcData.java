package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * UW-101 step data.
 */
public class PedometerUw101NfcData extends PedometerData {

    private int mDistance;

    protected PedometerUw101NfcData(Calendar date, int step, int calorie, int distance) {
        super(date, step, -1, calorie, -1);
        mDistance = distance;
    }

    public int getDistance() {
        return mDistance;
    }
}
