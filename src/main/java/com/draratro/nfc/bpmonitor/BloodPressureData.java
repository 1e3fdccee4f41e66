/*
 * Holds one measurement: a Calendar time stamp plus integer systolic, diastolic, mean arterial
 * pressure and pulse rate, all set only through the protected constructors. It flattens into a
 * Parcel as six date fields followed by the four readings, and the Parcel constructor rebuilds it
 * in the same order. Subclasses append their own fields after these.
 */
package com.draratro.nfc.bpmonitor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Blood Pressureの測定データを扱うクラス。
 */
public class BloodPressureData implements Parcelable {

    /**
     * getDate returns this Calendar by reference; only year through second survive parceling.
     */
    private Calendar mDate;

    private int mSystolicPressure;

    private int mDiastolicPressure;

    private int mMeanArterialPressure;

    private int mPulseRate;

    /**
     * Stores date by reference and applies no range checks to the readings.
     */
    protected BloodPressureData(Calendar date, int systolicPressure, int diastolicPressure,
            int meanArterialPressure,
            int pulseRate) {
        mDate = date;
        mSystolicPressure = systolicPressure;
        mDiastolicPressure = diastolicPressure;
        mMeanArterialPressure = meanArterialPressure;
        mPulseRate = pulseRate;
    }

    /**
     * 測定日時を返す。
     * 
     * @return 測定日時。
     */
    public Calendar getDate() {
        return mDate;
    }

    /**
     * 収縮期血圧値を返す。
     * 
     * @return 収縮期血圧値。
     */
    public int getSystolicPressure() {
        return mSystolicPressure;
    }

    /**
     * 弛緩期血圧値を返す。
     * 
     * @return 弛緩期血圧値。
     */
    public int getDiastolicPressure() {
        return mDiastolicPressure;
    }

    /**
     * 平均血圧値を返す。
     * 
     * @return 平均血圧値。
     */
    public int getMeanArterialPressure() {
        return mMeanArterialPressure;
    }

    /**
     * 脈拍数を返す。
     * 
     * @return 脈拍数。
     */
    public int getPulseRate() {
        return mPulseRate;
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // MONTH is Calendar's zero-based value; milliseconds and time zone are not written.
        dest.writeInt(mDate.get(Calendar.YEAR));
        dest.writeInt(mDate.get(Calendar.MONTH));
        dest.writeInt(mDate.get(Calendar.DAY_OF_MONTH));
        dest.writeInt(mDate.get(Calendar.HOUR_OF_DAY));
        dest.writeInt(mDate.get(Calendar.MINUTE));
        dest.writeInt(mDate.get(Calendar.SECOND));
        dest.writeInt(mSystolicPressure);
        dest.writeInt(mDiastolicPressure);
        dest.writeInt(mMeanArterialPressure);
        dest.writeInt(mPulseRate);
    }

    /**
     * {@link BloodPressureData#writeToParcel(Parcel, int)}にて書き出されたデータを基に<br />
     * オブジェクトの復元を行う。
     * 
     * @param parcel 電文データ
     */
    protected BloodPressureData(Parcel parcel) {
        int year = parcel.readInt();
        int month = parcel.readInt();
        int date = parcel.readInt();
        int ho = parcel.readInt();
        int min = parcel.readInt();
        int sec = parcel.readInt();
        // getInstance uses the default time zone, and clear() zeroes milliseconds and other
        // fields, so only the six restored values are set.
        mDate = Calendar.getInstance();
        mDate.clear();
        mDate.set(year, month, date, ho, min, sec);
        // The readings follow the date, in the same order writeToParcel wrote them.
        mSystolicPressure = parcel.readInt();
        mDiastolicPressure = parcel.readInt();
        mMeanArterialPressure = parcel.readInt();
        mPulseRate = parcel.readInt();
    }

    /**
     * オブジェクト復元をサポートするためのCREATORフィールド。<br />
     * CREATOR.createFromParcel()にて本クラスを復元する。
     */
    public static final Parcelable.Creator<BloodPressureData> CREATOR
            = new Parcelable.Creator<BloodPressureData>() {

                @Override
                public BloodPressureData createFromParcel(Parcel source) {
                    // The data must come from BloodPressureData.writeToParcel, or the fields will
                    // be misaligned.
                    return new BloodPressureData(source);
                }

                @Override
                public BloodPressureData[] newArray(int size) {
                    return new BloodPressureData[size];
                }
            };
}
