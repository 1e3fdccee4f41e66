/*
 * Adds flag and sequence number values to the base measurement and always stores -1 as the mean
 * arterial pressure. Parceling writes the base fields first, then flags and sequence number, and
 * the Parcel constructor reads them back in that order.
 */
package com.draratro.nfc.bpmonitor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * ES-H700Dの測定データを扱うクラス。
 */
public class BpMonitorEsH700DData extends BloodPressureData implements Parcelable {

    private int mFlags;

    private int mSequenceNum;

    protected BpMonitorEsH700DData(Calendar date, int systolicPressure, int diastolicPressure,
            int pulseRate, int flags, int sequenceNum) {
        // -1 fills the mean arterial pressure slot, so getMeanArterialPressure returns -1 for
        // these records.
        super(date, systolicPressure, diastolicPressure, -1, pulseRate);
        mFlags = flags;
        mSequenceNum = sequenceNum;
    }

    public int getFlags() {
        return mFlags;
    }

    public int getSequenceNum() {
        return mSequenceNum;
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields come first so that super(parcel) consumes them before flags and sequence
        // number are read.
        super.writeToParcel(dest, flags);
        dest.writeInt(mFlags);
        dest.writeInt(mSequenceNum);
    }

    /**
     * {@link BpMonitorEsH700DData#writeToParcel(Parcel, int)}にて書き出されたデータを基に<br />
     * オブジェクトの復元を行う。
     * 
     * @param parcel 電文データ
     */
    protected BpMonitorEsH700DData(Parcel parcel) {
        super(parcel);
        mFlags = parcel.readInt();
        mSequenceNum = parcel.readInt();
    }

    /**
     * オブジェクト復元をサポートするためのCREATORフィールド。<br />
     * CREATOR.createFromParcel()にて本クラスを復元する。
     */
    public static final Parcelable.Creator<BpMonitorEsH700DData> CREATOR
            = new Parcelable.Creator<BpMonitorEsH700DData>() {

                @Override
                public BpMonitorEsH700DData createFromParcel(Parcel source) {
                    // This class needs its own CREATOR; the base CREATOR would build a plain
                    // BloodPressureData and leave flags and sequence number unread.
                    return new BpMonitorEsH700DData(source);
                }

                @Override
                public BpMonitorEsH700DData[] newArray(int size) {
                    return new BpMonitorEsH700DData[size];
                }
            };
}
