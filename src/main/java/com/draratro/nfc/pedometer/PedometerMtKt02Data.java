package com.draratro.nfc.pedometer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * This class defines the data detected by PedometerMtKt02.
 */
public class PedometerMtKt02Data extends PedometerData implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass writes its fields first. The Parcel constructor calls super(in) first, so
		// these three ints must follow in this order.
		super.writeToParcel(dest, flags);
		dest.writeInt(mModintMin);
		dest.writeInt(mTotalCalorie);
		dest.writeInt(mDistance);
	}

	public static final Parcelable.Creator<PedometerMtKt02Data> CREATOR = new Parcelable.Creator<PedometerMtKt02Data>() {
		@Override
		public PedometerMtKt02Data createFromParcel(Parcel in) {
			return new PedometerMtKt02Data(in);
		}

		@Override
		public PedometerMtKt02Data[] newArray(int size) {
			return new PedometerMtKt02Data[size];
		}
	};

	protected PedometerMtKt02Data(Parcel in) {
		super(in);

		// The read order must match writeToParcel: modintMin, totalCalorie, distance.
		mModintMin = in.readInt();
		mTotalCalorie = in.readInt();
		mDistance = in.readInt();
	}

	private int mModintMin;
	private int mTotalCalorie;
	private int mDistance;

	/**
	 * Constructor for {@link PedometerMtKt02Data}.
	 *
	 * @param date
	 *            date
	 * @param stepCount
	 *            stepCount
	 * @param calorie
	 *            calorie
	 * @param modintMin
	 *            modintMin
	 * @param totalCalorie
	 *            totalCalorie
	 * @param distance
	 *            distance
	 */
	protected PedometerMtKt02Data(Calendar date, int stepCount, int calorie, int modintMin, int totalCalorie, int distance) {
		// Only date, step count and calorie go to the superclass. Its third and fifth arguments
		// always get -1 here.
		super(date, stepCount, -1, calorie, -1);
		mModintMin = modintMin;
		mTotalCalorie = totalCalorie;
		mDistance = distance;
	}

	/**
	 * <p>
	 * Gets moderate intensity workout time.
	 * </p>
	 *
	 * @return int moderate intensity workout time
	 */
	public int getModintMin() {
		return mModintMin;
	}

	/**
	 * <p>
	 * Gets total calories burned.
	 * </p>
	 *
	 * @return int total calories burned
	 */
	public int getTotalCalorie() {
		return mTotalCalorie;
	}

	/**
	 * <p>
	 * Gets distance.
	 * </p>
	 *
	 * @return int
	 */
	public int getDistance() {
		return mDistance;
	}
}
