package com.draratro.nfc.pulseoximeter;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * ZS-NS05 pulse oximeter.
 */
public class PulseOximeterZsNs05 extends NfcDynamicTag implements PulseOximeter {

    private static final String TAG = "PulseOximeterZsNs05";

    /** IDm bytes 2..7 of the ZS-NS05. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x04, 0x10};

    /** Command: read records. */
    private static final byte CMD_READ = (byte)0xc0;

    /**
     * Record: sequence number (2), date (5 BCD), SpO2 (2, 0.1 %), pulse rate (2), PI (2, 0.1),
     * marking.
     */
    private static final int RECORD_LEN = 14;

    private PulseOximeterZsNs05Data[] mData;

    private String mManufacturer;

    private Calendar mClock;

    protected PulseOximeterZsNs05(NfcDynamicTag tag) {
        super(tag);
    }

    @Override
    public PulseOximeterData[] getPulseOximeterData() {
        return mData;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public Calendar getClock() {
        return mClock;
    }

    /**
     * Reads every record stored.
     */
    public void readPulseOximeterData() throws NfcTagException {
        readRecords(0, 0, 0, 0, null, false, false);
    }

    /**
     * Reads the records after the one given by sequenceNum, SpO2, pulse rate and date (which the
     * oximeter checks against its memory), or the newest record only if date is null.
     *
     * @param setClock Sets the oximeter's clock to the phone's time.
     * @param clearData Has the oximeter erase the records it sent.
     */
    public void readPulseOximeterData(int sequenceNum, int spo2, int pulseRate, Calendar date,
            boolean setClock, boolean clearData) throws NfcTagException {
        readRecords((date == null) ? 1 : 2, sequenceNum, spo2, pulseRate, date, setClock,
                clearData);
    }

    /**
     * Header: clock. Information block: manufacturer.
     */
    private void readRecords(int mode, int sequenceNum, int spo2, int pulseRate, Calendar date,
            boolean setClock, boolean clearData) throws NfcTagException {
        NfcLog.d(TAG, "readPulseOximeterData");
        byte[] trame = new byte[20];
        trame[0] = CMD_READ;
        trame[1] = (byte)mode;
        putLe(trame, 2, 2, sequenceNum);
        putLe(trame, 4, 2, spo2);
        putLe(trame, 6, 2, pulseRate);
        if (date != null) {
            putBcdDate(trame, 8, date);
        }
        trame[13] = (byte)((setClock ? 0x01 : 0) | (clearData ? 0x02 : 0));
        putBcdDate(trame, 15, Calendar.getInstance());

        byte[] res = transact(trame, RECORD_LEN);
        mClock = bcdDate(res, 9);
        mManufacturer = ascii(res, 16, 16);
        PulseOximeterZsNs05Data[] data = new PulseOximeterZsNs05Data[res[14] & 0xff];
        for (int i = 0; i < data.length; i++) {
            int off = 32 + i * RECORD_LEN;
            data[i] = new PulseOximeterZsNs05Data(bcdDate(res, off + 2), le(res, off + 7, 2),
                    le(res, off + 9, 2), le(res, off, 2), le(res, off + 11, 2),
                    res[off + 13] & 0xff);
        }
        mData = data;
    }
}
