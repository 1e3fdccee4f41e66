package com.draratro.nfc.thermometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * ET-C215S thermometer.
 */
public class ThermometerEtC215S extends NfcDynamicTag implements Thermometer {

    private static final String TAG = "ThermometerEtC215S";

    /** IDm bytes 2..7 of the ET-C215S. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x05, 0x10};

    /** Command: read records. */
    private static final byte CMD_READ = (byte)0xc0;

    /**
     * Record: sequence number (2), date (5 BCD), temperature (2, 0.01 degC), flags (3, see
     * ThermometerEtC215SData).
     */
    private static final int RECORD_LEN = 12;

    private ThermometerEtC215SData[] mData;

    private String mManufacturer;

    private String mPatientId;

    private Calendar mClock;

    protected ThermometerEtC215S(NfcDynamicTag tag) {
        super(tag);
    }

    @Override
    public ThermometerData[] getThermometerData() {
        return mData;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    /** @return The patient ID set in the thermometer (8 digits), or null before a read. */
    public String getPatientId() {
        return mPatientId;
    }

    public Calendar getClock() {
        return mClock;
    }

    /**
     * Reads every record stored.
     */
    public void readThermometerData() throws NfcTagException {
        readRecords(0, 0, 0, null, false, false);
    }

    /**
     * Reads the records after the one given by sequenceNum, temperature and date (which the
     * thermometer checks against its memory), or the newest record only if date is null.
     *
     * @param temperature Temperature x 1000 (degC).
     * @param setClock Sets the thermometer's clock to the phone's time.
     * @param clearData Has the thermometer erase the records it sent.
     */
    public void readThermometerData(int sequenceNum, int temperature, Calendar date,
            boolean setClock, boolean clearData) throws NfcTagException {
        readRecords((date == null) ? 1 : 2, sequenceNum, temperature, date, setClock, clearData);
    }

    /**
     * Header: patient ID (4 BCD, low byte first), clock. Information block: manufacturer.
     */
    private void readRecords(int mode, int sequenceNum, int temperature, Calendar date,
            boolean setClock, boolean clearData) throws NfcTagException {
        NfcLog.d(TAG, "readThermometerData");
        byte[] trame = new byte[20];
        trame[0] = CMD_READ;
        trame[1] = (byte)mode;
        putLe(trame, 2, 2, sequenceNum);
        putLe(trame, 4, 2, temperature / 10);
        if (date != null) {
            putBcdDate(trame, 8, date);
        }
        trame[13] = (byte)((setClock ? 0x01 : 0) | (clearData ? 0x02 : 0));
        putBcdDate(trame, 15, Calendar.getInstance());

        byte[] res = transact(trame, RECORD_LEN);
        mPatientId = String.format("%08d", bcd(res, 0, 4));
        mClock = bcdDate(res, 9);
        mManufacturer = ascii(res, 16, 16);
        ThermometerEtC215SData[] data = new ThermometerEtC215SData[res[14] & 0xff];
        for (int i = 0; i < data.length; i++) {
            int off = 32 + i * RECORD_LEN;
            data[i] = new ThermometerEtC215SData(bcdDate(res, off + 2), le(res, off + 7, 2) * 10,
                    le(res, off, 2), le(res, off + 9, 3));
        }
        mData = data;
    }
}
