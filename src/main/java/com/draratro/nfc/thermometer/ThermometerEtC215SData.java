/*
 * Extends ThermometerData with a sequence number, always recording the unit as Celsius and the
 * site as body. In the parcel it places the base class's ten ints first and then the sequence
 * number. The Parcel constructor reads the base fields through super(src) and only then reads the
 * extra int, so the two sides must keep this order.
 */
package com.draratro.nfc.thermometer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Thermometer data class for ET-C215S.
 */
public class ThermometerEtC215SData extends ThermometerData
        implements Parcelable {

    /** Flag constants: Just after battery change */
    public static final int FLAG_JUST_AFTER_BATTERY_CHANGE = 0x400000;
    /** Flag constants: Cross, Clock not adjusted */
    public static final int FLAG_CLOCK_NOT_ADJUSTED = 0x800000;

    private int mSequenceNum;

    protected ThermometerEtC215SData(Calendar date,
            int temperature, int sequenceNum, int flags) {
        // Callers cannot choose the unit or site. flags can combine this class's constants with
        // the base ones: for example, 0x800000 | FLAG_PREDICTED (0x01) gives 0x800001.
        super(date, temperature, UNIT_DEGC, TYPE_BODY, flags);
        mSequenceNum = sequenceNum;
    }

    /**
     * Return sequence number.
     * @return Sequence number.
     */
    public int getSequenceNum() {
        return mSequenceNum;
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
        super.writeToParcel(dest, flags);

        dest.writeInt(mSequenceNum);
    }

    /**
     * Custom Parcelable Creator class.
     */
    public static final Parcelable.Creator<ThermometerEtC215SData> CREATOR =
            new Parcelable.Creator<ThermometerEtC215SData>() {

                @Override
                public ThermometerEtC215SData createFromParcel(Parcel source) {
                    return new ThermometerEtC215SData(source);
                }

                @Override
                public ThermometerEtC215SData[] newArray(int size) {
                    return new ThermometerEtC215SData[size];
                }

            };

    protected ThermometerEtC215SData(final Parcel src) {
        super(src);
        // This is read last because writeToParcel writes it after every base field. Reading it
        // earlier would take the year as the sequence number.
        mSequenceNum = src.readInt();
    }

}
