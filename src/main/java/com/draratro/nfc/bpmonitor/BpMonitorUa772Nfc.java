package com.draratro.nfc.bpmonitor;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * UA-772 NFC blood pressure monitor.
 */
public class BpMonitorUa772Nfc extends NfcDynamicTag implements BloodPressureMonitor {

    private static final String TAG = "BpMonitorUa772Nfc";

    /** IDm bytes 2..7 of the UA-772 NFC. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x02, 0x20};

    /** Command: read the records. */
    private static final byte CMD_READ = (byte)0xb0;

    /**
     * Record: date (5 BCD), systolic (2), diastolic, mean arterial pressure, pulse.
     */
    private static final int RECORD_LEN = 10;

    private BpMonitorUa772NfcData[] mBpData;

    protected BpMonitorUa772Nfc(NfcDynamicTag tag) {
        super(tag);
    }

    @Override
    public BloodPressureData[] getBloodPressureData() {
        return mBpData;
    }

    /**
     * Reads the records the monitor holds, newest first.
     */
    public void readBloodPressureData() throws NfcTagException {
        NfcLog.d(TAG, "readBloodPressureData");
        byte[] trame = new byte[15];
        trame[0] = CMD_READ;
        putBcdDate(trame, 10, Calendar.getInstance());
        byte[] res = transact(trame, RECORD_LEN);
        BpMonitorUa772NfcData[] data = new BpMonitorUa772NfcData[res[14] & 0xff];
        for (int i = 0; i < data.length; i++) {
            int off = 32 + i * RECORD_LEN;
            data[i] = new BpMonitorUa772NfcData(bcdDate(res, off), le(res, off + 5, 2),
                    res[off + 7] & 0xff, res[off + 8] & 0xff, res[off + 9] & 0xff);
        }
        mBpData = data;
    }
}
