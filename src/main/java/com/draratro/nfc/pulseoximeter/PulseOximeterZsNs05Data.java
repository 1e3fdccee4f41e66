package com.draratro.nfc.pulseoximeter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Pulse oximeter data class for ZS-NS05.
 */
public class PulseOximeterZsNs05Data extends PulseOximeterData
        implements Parcelable {

    /** Mark value constants: Bar, red bar of bar graph at measurement */
    public static final int MARK_DATA_NOT_STABLE = 0x0001;
    /** Mark value constants: Cross, measurement while clock unsetting */
    public static final int MARK_CLOCK_NOT_ADJUSTED = 0x0010;

    private int mSequenceNum;
    private int mPi;
    /**
     * The MARK_* constants use separate bits (0x0001 and 0x0010), so test this value with a
     * bitwise AND.
     */
    private int mMarking;

    protected PulseOximeterZsNs05Data(Calendar date,
            int spo2, int pulseRate,
            int sequenceNum, int pi, int marking) {
        super(date, spo2, pulseRate);

        mSequenceNum = sequenceNum;
        mPi = pi;
        mMarking = marking;
    }

    /**
     * Acquire sequence number.
     * @return sequence number.
     */
    public int getSequenceNum() {
        return mSequenceNum;
    }

    /**
     * Acquire PI.
     * @return PI value.
     */
    public int getPi() {
        return mPi;
    }

    /**
     * Acquire Marking.
     * @return Marking value.
     */
    public int getMarking() {
        return mMarking;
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
        // The three extra ints follow the base fields. The Parcel constructor reads them after
        // super(src) in the same order.
        super.writeToParcel(dest, flags);

        dest.writeInt(mSequenceNum);
        dest.writeInt(mPi);
        dest.writeInt(mMarking);
    }

    /**
     * Custom Parcelable Creator class.
     */
    public static final Parcelable.Creator<PulseOximeterZsNs05Data> CREATOR =
            new Parcelable.Creator<PulseOximeterZsNs05Data>() {

                // This class has its own CREATOR so unparceling gives the subclass. The base
                // CREATOR would build a PulseOximeterData and leave the three extra ints unread.
                @Override
                public PulseOximeterZsNs05Data createFromParcel(Parcel source) {
                    return new PulseOximeterZsNs05Data(source);
                }

                @Override
                public PulseOximeterZsNs05Data[] newArray(int size) {
                    return new PulseOximeterZsNs05Data[size];
                }

            };

    protected PulseOximeterZsNs05Data(final Parcel src) {
        super(src);
        mSequenceNum = src.readInt();
        mPi = src.readInt();
        mMarking = src.readInt();
    }

}
