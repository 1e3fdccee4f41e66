package com.draratro.nfc.thermometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * W520 thermometer.
 */
public class ThermometerW520 extends NfcDynamicTag implements Thermometer {

    private static final String TAG = "ThermometerW520";

    /** IDm bytes 2..7 of the W520. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x05, 0x20};

    /** Command: read records. */
    private static final byte CMD_READ = (byte)0xc0;

    /**
     * Record: date (5 BCD), temperature (2, 0.01 degree), unit, measurement site, flags (see
     * ThermometerData).
     */
    private static final int RECORD_LEN = 10;

    private ThermometerData[] mData;

    private String mManufacturer;

    protected ThermometerW520(NfcDynamicTag tag) {
        super(tag);
    }

    @Override
    public ThermometerData[] getThermometerData() {
        return mData;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    /**
     * Reads every record stored.
     */
    public void readThermometerData() throws NfcTagException {
        readRecords(0, null);
    }

    /**
     * Reads the records measured after dateAfter, or the newest record only if it is null.
     */
    public void readThermometerData(Calendar dateAfter) throws NfcTagException {
        readRecords((dateAfter == null) ? 1 : 2, dateAfter);
    }

    /**
     * Information block: manufacturer.
     */
    private void readRecords(int mode, Calendar dateAfter) throws NfcTagException {
        NfcLog.d(TAG, "readThermometerData");
        byte[] trame = new byte[15];
        trame[0] = CMD_READ;
        trame[1] = (byte)mode;
        if (dateAfter != null) {
            putBcdDate(trame, 2, dateAfter);
        }
        putBcdDate(trame, 10, Calendar.getInstance());

        byte[] res = transact(trame, RECORD_LEN);
        mManufacturer = ascii(res, 16, 16);
        ThermometerData[] data = new ThermometerData[res[14] & 0xff];
        for (int i = 0; i < data.length; i++) {
            int off = 32 + i * RECORD_LEN;
            data[i] = new ThermometerData(bcdDate(res, off), le(res, off + 5, 2) * 10,
                    res[off + 7] & 0xff, res[off + 8] & 0xff, res[off + 9] & 0xff);
        }
        mData = data;
    }
}
