package com.draratro.nfc.thermometer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Thermometer data class.
 */
public class ThermometerData implements Parcelable {
    /** Temperature unit constants: Degrees Celsius */
    public static final int UNIT_DEGC = 0x00;
    /** Temperature unit constants: Degrees Fahrenheit */
    public static final int UNIT_FAHR = 0x01;

    /** Temperature measurement site constants: Body */
    public static final int TYPE_BODY = 0x00;
    /** Temperature measurement site constants: Tympanum */
    public static final int TYPE_TYMP = 0x01;
    /** Temperature measurement site constants: Rectal */
    public static final int TYPE_RECT = 0x02;
    /** Temperature measurement site constants: Oral */
    public static final int TYPE_ORAL = 0x03;
    /** Temperature measurement site constants: External auditory meatus */
    public static final int TYPE_EAR = 0x04;
    /** Temperature measurement site constants: Fingertip */
    public static final int TYPE_FINGER = 0x05;
    /** Temperature measurement site constants: Toe */
    public static final int TYPE_TOE = 0x06;
    /** Temperature measurement site constants: Axillary */
    public static final int TYPE_AXILLA = 0x07;
    /** Temperature measurement site constants: Gastrointestinal tract */
    public static final int TYPE_GIT = 0x08;

    /** Flag constants: Predicted */
    public static final int FLAG_PREDICTED = 0x01;

    /**
     * mFlags is a bit set. FLAG_PREDICTED and subclass flags such as 0x400000 and 0x800000 share
     * it, so new flags need bits not already used.
     */
    private Calendar mDate;
    private int mTemperature;
    private int mUnit;
	private int mType;
	private int mFlags;

    protected ThermometerData(Calendar date,
            int temperature, int unit,
            int type, int flags) {
        mDate = date;
        mTemperature = temperature;
        mUnit = unit;
		mType = type;
		mFlags = flags;
    }

    /**
     * Acquire the date and time when this thermometer data are measured.
     * @return The date and time when the thermometer data are measured.
     */
    public Calendar getDate() {
        return mDate;
    }

    /**
     * Return measured temperature.
     * @return Temperature value.
     */
    public int getTemperature() {
        return mTemperature;
    }

    /**
     * Return measured temperature unit.
     * @return Temperature unit.
     */
    public int getUnit() {
        return mUnit;
    }

    /**
     * Return measured temperature type.
     * @return Temperature measurement site.
     */
    public int getType() {
        return mType;
    }

    /**
     * Return measured flag of this temperature.
     * @return Flag 0x00 if no flag is indicated, otherwise indicates a bitwise OR-ed value of
     * FLAG_XXX constants.
     */ 
    public int getFlags() {
        return mFlags;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The month is written as Calendar's zero-based value and passed back to set() unchanged;
        // for example, March goes out as 2 and comes back as 2. The field order must match the
        // Parcel constructor. mDate must not be null.
        dest.writeInt(mDate.get(Calendar.YEAR));
        dest.writeInt(mDate.get(Calendar.MONTH));
        dest.writeInt(mDate.get(Calendar.DATE));
        dest.writeInt(mDate.get(Calendar.HOUR_OF_DAY));
        dest.writeInt(mDate.get(Calendar.MINUTE));
        dest.writeInt(mDate.get(Calendar.SECOND));

        dest.writeInt(mTemperature);
        dest.writeInt(mUnit);
        dest.writeInt(mType);
        dest.writeInt(mFlags);
    }

    /**
     * Custom Parcelable Creator class.
     */
    public static final Parcelable.Creator<ThermometerData> CREATOR =
            new Parcelable.Creator<ThermometerData>() {

                @Override
                public ThermometerData createFromParcel(Parcel source) {
                    return new ThermometerData(source);
                }

                @Override
                public ThermometerData[] newArray(int size) {
                    return new ThermometerData[size];
                }

            };

    /**
     * Subclasses read their extra fields after this returns, so these ten ints must stay first in
     * the parcel.
     */
    protected ThermometerData(final Parcel src) {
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
        // clear() drops milliseconds so only the six written fields survive. The default time zone
        // of the reading process is used.
        mDate.clear();
        mDate.set(year, month, dayOfMonth, hour, minute, second);
        mTemperature = src.readInt();
        mUnit = src.readInt();
        mType = src.readInt();
        mFlags = src.readInt();
    }

}
