package com.draratro.nfc.pedometer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * <p>
 * PedometerMtKt02Config class.
 * </p>
 */
public class PedometerMtKt02Config implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match the Parcel constructor exactly, since values are read back
		// by position. MONTH is Calendar's zero-based value and is read back unchanged.
		// Milliseconds and the time zone are not written.
		dest.writeInt(mDate.get(Calendar.YEAR));
		dest.writeInt(mDate.get(Calendar.MONTH));
		dest.writeInt(mDate.get(Calendar.DATE));
		dest.writeInt(mDate.get(Calendar.HOUR_OF_DAY));
		dest.writeInt(mDate.get(Calendar.MINUTE));
		dest.writeInt(mDate.get(Calendar.SECOND));
		dest.writeInt(mWeight);
		dest.writeInt(mHeight);
		dest.writeInt(mAge);
		dest.writeInt(mSex);
		dest.writeInt(mTargetStep);
		dest.writeInt(mTargetModintMin);
		dest.writeInt(mModintMets);
	}

	public static final Parcelable.Creator<PedometerMtKt02Config> CREATOR = new Parcelable.Creator<PedometerMtKt02Config>() {
		@Override
		public PedometerMtKt02Config createFromParcel(Parcel in) {
			return new PedometerMtKt02Config(in);
		}

		@Override
		public PedometerMtKt02Config[] newArray(int size) {
			return new PedometerMtKt02Config[size];
		}
	};

	protected PedometerMtKt02Config(Parcel in) {
		int year = in.readInt();
		int month = in.readInt();
		int date = in.readInt();
		int hour = in.readInt();
		int minute = in.readInt();
		int second = in.readInt();
		// clear() before set() keeps milliseconds and other fields from carrying over the current
		// time. Only the six date and time fields come back, in the reader's default time zone.
		mDate = Calendar.getInstance();
		mDate.clear();
		mDate.set(year, month, date, hour, minute, second);
		// The remaining reads follow the same order as writeToParcel.
		mWeight = in.readInt();
		mHeight = in.readInt();
		mAge = in.readInt();
		mSex = in.readInt();
		mTargetStep = in.readInt();
		mTargetModintMin = in.readInt();
		mModintMets = in.readInt();
	}

	private Calendar mDate;
	private int mWeight;
	private int mHeight;
	private int mAge;
	private int mSex;
	private int mTargetStep;
	private int mTargetModintMin;
	private int mModintMets;

	/**
	 * <p>
	 * Constructor method for the PedometerMtKt02Config class.
	 * </p>
	 *
	 * @param date date and time
	 * @param weight weight
	 * @param height height
	 * @param age age
	 * @param sex sex
	 * @param targetStep target step
	 * @param modintMin moderate intensity workout time
	 * @param modintMets moderate intensity METs
	 */
	public PedometerMtKt02Config(Calendar date, int weight, int height, int age, int sex, int targetStep,
			int modintMin, int modintMets) {
		// The caller's Calendar is stored itself, not a copy, and getDate returns that same
		// object. Changing it afterwards changes this config. It must be non-null before
		// writeToParcel.
		mDate = date;
		mWeight = weight;
		mHeight = height;
		mAge = age;
		mSex = sex;
		mTargetStep = targetStep;
		mTargetModintMin = modintMin;
		mModintMets = modintMets;
	}

	/**
	 * <p>
	 * Gets date and time.
	 * </p>
	 *
	 * @return Calendar
	 */
	public Calendar getDate() {
		return mDate;
	}

	/**
	 * <p>
	 * Gets weight.
	 * </p>
	 *
	 * @return int
	 */
	public int getWeight() {
		return mWeight;
	}

	/**
	 * <p>
	 * Gets height.
	 * </p>
	 *
	 * @return int
	 */
	public int getHeight() {
		return mHeight;
	}

	/**
	 * <p>
	 * Gets age.
	 * </p>
	 *
	 * @return int
	 */
	public int getAge() {
		return mAge;
	}

	/**
	 * <p>
	 * Gets sex.
	 * </p>
	 *
	 * @return int
	 */
	public int getSex() {
		return mSex;
	}

	/**
	 * <p>
	 * Gets target step.
	 * </p>
	 *
	 * @return int
	 */
	public int getTargetStep() {
		return mTargetStep;
	}

	/**
	 * <p>
	 * Gets moderate intensity workout time.
	 * </p>
	 *
	 * @return int
	 */
	public int getTargetModintMin() {
		return mTargetModintMin;
	}

	/**
	 * <p>
	 * Gets moderate intensity METs.
	 * </p>
	 *
	 * @return int
	 */
	public int getModintMets() {
		return mModintMets;
	}
}
