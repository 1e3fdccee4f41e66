/*
 * Passes step data of two pedometer models through an Android Parcel and checks that the fields
 * belonging to each model come back.
 */
package com.draratro.nfc.pedometer;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Step data of a model passed in a parcel, as between components, keeps the model's fields. */
@RunWith(RobolectricTestRunner.class)
public class PedometerDataParcelTest {

    /**
     * Writes the object along with its class, rewinds, and reads it back with the class loader of
     * PedometerData; the result is cast unchecked to the type the caller assigns it to.
     */
    private static <T extends Parcelable> T throughParcel(Parcelable data) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(data, 0);
        // Without rewinding to 0, reading would start after the data just written.
        parcel.setDataPosition(0);
        return parcel.readParcelable(PedometerData.class.getClassLoader());
    }

    @Test
    public void stepDataKeepsItsModelsFields() {
        Calendar day = Calendar.getInstance();
        // clear zeroes every field, milliseconds included, so the restored date can equal day
        // exactly.
        day.clear();
        day.set(2026, Calendar.DECEMBER, 1, 8, 30, 0);
        PedometerFs750Data fs750 = throughParcel(new PedometerFs750Data(day, 5000, 120, 1800, 2, 37));
        assertEquals(5000, fs750.getStep());
        assertEquals(1800, fs750.getTotalCalorie());
        assertEquals(37, fs750.getMomentum());
        PedometerFs700Data fs700 = throughParcel(new PedometerFs700Data(day, 4000, 100, 900, 1500, 12));
        assertEquals(day, fs700.getDate());
        assertEquals(900, fs700.getJoggingStep());
        assertEquals(12, fs700.getBurning());
    }
}
