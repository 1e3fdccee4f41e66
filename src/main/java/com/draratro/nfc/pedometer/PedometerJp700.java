/*
 * Models a JP700 pedometer reached through an NFC dynamic tag. It recognizes the three tag
 * variants by comparing six IDm bytes, sends one step-data query, and decodes the reply into the
 * device ID, weight, stride, clock and fifteen daily step records. readStepData builds a 15-byte
 * request stamped with the phone's current time in BCD, sendCommand pads it to 16 bytes with a
 * trailing checksum, and the reply from receiveResponse is decoded with the BCD helpers. The
 * decoded fields stay null or -1 until readStepData succeeds, and survive Parcel round trips
 * through one fixed field order shared by writeToParcel and the Parcel constructor.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.nfc.DeviceInfo;
import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagInvalidDataException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * the JP700 Pedometer class
 */
public class PedometerJp700 extends NfcDynamicTag implements Pedometer, DeviceInfo, Parcelable {
    private static final String TAG = "PedometerJp700";

    /** Pedometer type J tag */
    public static final int TYPE_J = 0;

    /** Pedometer type E tag */
    public static final int TYPE_E = 1;

    /** Pedometer type U tag */
    public static final int TYPE_U = 2;

    /** IDm Mask for Pedometer type J tag */
    protected static final byte[] IDM_MATCH_J = {0x00, 0x31, 0x00, 0x00, 0x01, 0x20};
    /** IDm Mask for Pedometer type E tag */
    protected static final byte[] IDM_MATCH_E = {0x00, 0x31, 0x00, 0x00, 0x01, 0x21};
    /** IDm Mask for Pedometer type U tag */
    protected static final byte[] IDM_MATCH_U = {0x00, 0x31, 0x00, 0x01, 0x01, 0x22};

    public static final Parcelable.Creator<PedometerJp700> CREATOR = new Parcelable.Creator<PedometerJp700>() {
        @Override
        public PedometerJp700 createFromParcel(Parcel in) {
            return new PedometerJp700(in);
        }

        @Override
        public PedometerJp700[] newArray(int size) {
            return new PedometerJp700[size];
        }
    };

    /**
     * Device clock from the last reply, with seconds zero because the reply carries only minutes;
     * null until a read succeeds or a parcel restores it.
     */
    private Calendar mClock;
    /**
     * Fifteen records, newest first; null until read.
     */
    private PedometerData[] mStepData;
    /**
     * -1 marks weight and stride as not yet read.
     */
    private int mWeight = -1;
    private int mStride = -1;
    private byte[] mPedometerId;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; an int flag tells whether
     * six clock ints follow, so a null clock survives the round trip.
     */
    protected PedometerJp700(Parcel in) {
        super(in);
        mStepData = in.createTypedArray(PedometerData.CREATOR);
        mPedometerId = in.createByteArray();
        mWeight = in.readInt();
        mStride = in.readInt();

        int isSet = in.readInt();
        if (isSet != 0) {
            int year = in.readInt();
            int month = in.readInt();
            int day = in.readInt();
            int hour = in.readInt();
            int minute = in.readInt();
            int second = in.readInt();
            mClock = Calendar.getInstance();
            // clear() zeroes the milliseconds and any other fields left over from getInstance(),
            // so the restored clock matches the written one to the second.
            mClock.clear();
            mClock.set(year, month, day, hour, minute, second);
        } else {
            mClock = null;
        }
    }

    protected PedometerJp700(NfcDynamicTag tag) {
        super(tag);
    }

    @Override
    public PedometerData[] getStepData() {
        return mStepData;
    }

    @Override
    public String getDeviceId() {
        // Hex form of the five reordered ID bytes, or null before any reply.
        if (mPedometerId != null) {
            return NfcLog.toHexString(mPedometerId);
        }
        return null;
    }

    @Override
    public String getDeviceName() {
        return "JP700";
    }

    /**
     * get Pedometer ID
     * @return Pedometer ID
     */
    public byte[] getPedometerId() {
        return mPedometerId;
    }

    /**
     * get pedometer clock
     * @return pedometer clock
     */
    public Calendar getClock() {
        return mClock;
    }

    /**
     * get weight
     * @return weight
     */
    public int getWeight() {
        return mWeight;
    }

    /**
     * get stride
     * @return stride
     */
    public int getStride() {
        return mStride;
    }

    /**
     * get tag type matched from the IDm
     * @return tag type, or -1 if none matches
     */
    public int getType() {
        // Checked in J, E, U order, and the first match wins.
        if (matchIdm(IDM_MATCH_J)) {
            return TYPE_J;
        } else if (matchIdm(IDM_MATCH_E)) {
            return TYPE_E;
        } else if (matchIdm(IDM_MATCH_U)) {
            return TYPE_U;
        }
        return -1;
    }

    @Override
    public PedometerData[] readStepData() throws NfcTagException {
        NfcLog.d(TAG, "readStepData");

        // 1. send query for step data
        byte[] trame = new byte[15];
        // Bytes 1 to 5 stay zero, and bytes 10 to 14 get the phone's current minute, hour, day,
        // month and two-digit year.
        trame[0] = (byte)0xa0;
        trame[6] = 0x60;
        trame[7] = 0x00;
        trame[8] = 0x00;
        trame[9] = 0x01;
        fillCurrentCalendarDateAsBcd(trame, 10);

        sendCommand(trame);

        // 2. read response
        byte[] result = receiveResponse();
        // The reply must hold a 16-byte header plus fifteen 11-byte records, 181 bytes in all, so
        // the last record ends at index 180; a nonzero byte 15 is also rejected.
        if (result == null || result.length < 16 + 11 * 15) {
            throw new NfcTagInvalidDataException();
        }
        if (result[15] != 0) {
            throw new NfcTagInvalidDataException();
        }

        // 3. parse response
        // 3.1 parse metadata
        // 3.1.1 parse pedometer id
        mPedometerId = new byte[5];
        // The ID arrives low byte first, so bytes 0 to 4 are reversed. Weight and stride that
        // follow are BCD byte pairs, low pair first: 0x50,0x00 gives (50 + 0) * 1000 = 50000, and
        // 0x70,0x00 gives 70 * 10 = 700.
        mPedometerId[0] = result[4];
        mPedometerId[1] = result[3];
        mPedometerId[2] = result[2];
        mPedometerId[3] = result[1];
        mPedometerId[4] = result[0];

        // 3.1.2 parse weight
        mWeight = (parseBcd(result[5]) + 100 * parseBcd(result[6])) * 1000;

        // 3.1.3 parse stride
        mStride = (parseBcd(result[7]) + 100 * parseBcd(result[8])) * 10;

        // 3.1.4 parse clock
        Calendar cal = parseCalendarDateBcd(result, 9);
        // The clock gets its own copy because cal is then truncated to midnight and stepped back
        // one day per record.
        mClock = (Calendar)cal.clone();

        // 3.2 parse step data
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // clear() then set() drops the hour and minute, so every record is dated at midnight.
        cal.clear();
        cal.set(year, month, day);
        mStepData = new PedometerData[15];
        for (int itemIndex = 0; itemIndex < mStepData.length; ++itemIndex) {
            // Record i starts at 16 + 11 * i. Steps and distance each take three BCD bytes, low
            // pair first, so 0x34,0x12,0x01 gives 34 + 1200 + 10000 = 11234 steps; calories take
            // three bytes times 100, active time two bytes times 100.
            int index = 16 + 11 * itemIndex;
            int steps = parseBcd(result[index]) + 100 * parseBcd(result[index + 1]) + 10000 * parseBcd(result[index + 2]);
            int distance = parseBcd(result[index + 3]) + 100 * parseBcd(result[index + 4]) + 10000 * parseBcd(result[index + 5]);
            int calorie = (parseBcd(result[index + 6]) + 100 * parseBcd(result[index + 7]) + 10000 * parseBcd(result[index + 8])) * 100;
            int activeTime = (parseBcd(result[index + 9]) + 100 * parseBcd(result[index + 10])) * 100;
            // Each record needs its own clone, since cal keeps moving.
            Calendar calEntry = (Calendar)cal.clone();
            mStepData[itemIndex] = new PedometerData(calEntry, steps, distance, calorie, activeTime);
            // Record 0 is the device's current day and each later one is one day earlier.
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }

        return mStepData;
    }

    // ---------- trame de requete ----------
    private void sendCommand(byte[] commandTrame) throws NfcTagException {
        // Smallest multiple of 16 strictly above the length, which always leaves room for the
        // checksum: 15 bytes give a 16-byte buffer.
        int bufferSize = ((commandTrame.length + 16) / 16) * 16;
        byte[] buf = new byte[bufferSize];
        System.arraycopy(commandTrame, 0, buf, 0, commandTrame.length);

        // checksum in the last byte of the padded buffer
        byte sum = 0;
        // The byte sum wraps modulo 256 and lands in the last buffer byte.
        for (int index = 0; index < buf.length - 1; ++index) {
            sum += commandTrame[index] & 0xff;
        }
        buf[buf.length - 1] = sum;

        write(buf);
    }

    // ---------- trame de reponse ----------
    private byte[] receiveResponse() throws NfcTagException {
        return read(12);
    }

    // ---------- helper BCD, calendar ----------
    private static byte getBcd(int value) {
        // Packs 0 to 99 into two decimal nibbles: 47 becomes 0x47.
        return (byte)(16 * (value / 10) + (value % 10));
    }

    private static int parseBcd(byte x) {
        // Inverse of getBcd: 0x47 gives 4 * 10 + 7 = 47.
        return (10 * ((x & 0xf0) >> 4)) + (x & 0x0f);
    }

    private static void fillCurrentCalendarDateAsBcd(byte[] target, int targetIndex) {
        Calendar clock = Calendar.getInstance();
        target[targetIndex + 0] = PedometerJp700.getBcd(clock.get(Calendar.MINUTE));
        target[targetIndex + 1] = PedometerJp700.getBcd(clock.get(Calendar.HOUR_OF_DAY));
        target[targetIndex + 2] = PedometerJp700.getBcd(clock.get(Calendar.DAY_OF_MONTH));
        // Calendar months are 0-based, so one is added for the device, and the year keeps only its
        // last two digits.
        target[targetIndex + 3] = PedometerJp700.getBcd(clock.get(Calendar.MONTH) + 1);
        target[targetIndex + 4] = PedometerJp700.getBcd(clock.get(Calendar.YEAR) % 100);
    }

    private static Calendar parseCalendarDateBcd(byte[] source, int sourceIndex) {
        Calendar clock = Calendar.getInstance();
        // The byte order is minute, hour, day, month, two-digit year, mirroring
        // fillCurrentCalendarDateAsBcd; clear() keeps seconds and milliseconds at zero, and the
        // years fall in 2000 to 2099.
        clock.clear();
        clock.set(/*year=*/2000 + parseBcd(source[sourceIndex + 4]),
                // month is 0-based
                parseBcd(source[sourceIndex + 3]) - 1,
                parseBcd(source[sourceIndex + 2]),
                parseBcd(source[sourceIndex + 1]),
                parseBcd(source[sourceIndex]));
        return clock;
    }

    /**
     * @param pattern is IDm 6Bytes byte string
     * @return true : success, false : fail
     */
    protected boolean matchIdm(byte[] pattern) {
        byte[] idm = getId();
        // The pattern is compared with the ID from getId() starting at its third byte, so a
        // six-byte pattern needs at least eight ID bytes; a null or shorter ID never matches.
        if (idm == null || idm.length < pattern.length + 2) {
            return false;
        }
        for (int i = 0; i < pattern.length; ++i) {
            if (idm[i + 2] != pattern[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(mStepData, flags);
        dest.writeByteArray(mPedometerId);
        dest.writeInt(mWeight);
        dest.writeInt(mStride);
        // A 1 or 0 flag comes before the clock so the constructor knows whether six ints follow;
        // the month stays 0-based on both sides.
        if (mClock != null) {
            dest.writeInt(1);
            dest.writeInt(mClock.get(Calendar.YEAR));
            dest.writeInt(mClock.get(Calendar.MONTH));
            dest.writeInt(mClock.get(Calendar.DAY_OF_MONTH));
            dest.writeInt(mClock.get(Calendar.HOUR_OF_DAY));
            dest.writeInt(mClock.get(Calendar.MINUTE));
            dest.writeInt(mClock.get(Calendar.SECOND));
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
