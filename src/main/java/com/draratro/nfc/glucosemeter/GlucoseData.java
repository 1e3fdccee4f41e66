/*
 * Keeps one glucose reading as its constructor receives it, and returns each value through its
 * getters.
 */
package com.draratro.nfc.glucosemeter;

import java.util.Calendar;

/**
 * Blood glucose data.
 */
public class GlucoseData {

    private Calendar mDate;

    /**
     * This is the glucose in the unit that mUnit names, times 1000. For example, the MS-FR201
     * stores 5.6 mmol/L (BCD 56) as 5600.
     */
    private int mBloodGlucose;

    private int mUnit;

    private int mFlags;

    /**
     * @param bloodGlucose Value x 1000.
     * @param unit 0: mg/dL, 1: mmol/L.
     */
    protected GlucoseData(Calendar date, int bloodGlucose, int unit, int flags) {
        mDate = date;
        mBloodGlucose = bloodGlucose;
        mUnit = unit;
        mFlags = flags;
    }

    public Calendar getDate() {
        return mDate;
    }

    public int getBloodGlucose() {
        return mBloodGlucose;
    }

    public int getUnit() {
        return mUnit;
    }

    public int getFlags() {
        return mFlags;
    }
}
