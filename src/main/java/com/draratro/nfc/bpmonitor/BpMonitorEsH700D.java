package com.draratro.nfc.bpmonitor;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * ES-H700D blood pressure monitor.
 */
public class BpMonitorEsH700D extends NfcDynamicTag implements BloodPressureMonitor {

    private static final String TAG = "BpMonitorEsH700D";

    /** IDm bytes 2..7 of the ES-H700D. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x02, 0x10};

    /** Command: read records. */
    private static final byte CMD_READ = (byte)0xb0;

    /** Record: sequence number (2), date (5 BCD), systolic (2), diastolic, pulse, flags. */
    private static final int RECORD_LEN = 12;

    private BpMonitorEsH700DData[] mBpData;

    protected BpMonitorEsH700D(NfcDynamicTag tag) {
        super(tag);
    }

    @Override
    public BloodPressureData[] getBloodPressureData() {
        return mBpData;
    }

    /**
     * Reads the records of the monitor.
     *
     * @param readAll true: every record stored. false: the records after the one given by
     *        sequenceNum, the pressures, pulse and date (which the monitor checks against its
     *        memory), or the newest record only if date is null.
     * @param setClock Sets the monitor's clock to clock, or to the phone's time if clock is null.
     * @param clearData Has the monitor erase the records it sent.
     * @param clock The time to set.
     */
    public void readBloodPressureData(boolean readAll, int sequenceNum, int systolicPressure,
            int diastolicPressure, int pulseRate, Calendar date, boolean setClock,
            boolean clearData, Calendar clock) throws NfcTagException {
        NfcLog.d(TAG, "readBloodPressureData");
        byte[] trame = new byte[20];
        trame[0] = CMD_READ;
        trame[1] = (byte)(readAll ? 0 : (date == null) ? 1 : 2);
        putLe(trame, 2, 2, sequenceNum);
        putLe(trame, 4, 2, systolicPressure);
        trame[6] = (byte)diastolicPressure;
        trame[7] = (byte)pulseRate;
        if (date != null) {
            putBcdDate(trame, 8, date);
        }
        trame[13] = (byte)((setClock ? 0x01 : 0) | (clearData ? 0x02 : 0));
        putBcdDate(trame, 15, (clock != null) ? clock : Calendar.getInstance());

        byte[] res = transact(trame, RECORD_LEN);
        BpMonitorEsH700DData[] data = new BpMonitorEsH700DData[res[14] & 0xff];
        for (int i = 0; i < data.length; i++) {
            int off = 32 + i * RECORD_LEN;
            data[i] = new BpMonitorEsH700DData(bcdDate(res, off + 2), le(res, off + 7, 2),
                    res[off + 9] & 0xff, res[off + 10] & 0xff, res[off + 11] & 0xff,
                    le(res, off, 2));
        }
        mBpData = data;
    }
}
