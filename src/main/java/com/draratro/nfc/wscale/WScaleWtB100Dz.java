package com.draratro.nfc.wscale;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * WT-B100DZ weighing scale.
 */
public class WScaleWtB100Dz extends NfcDynamicTag {

    private static final String TAG = "WScaleWtB100Dz";

    /** IDm bytes 2..7 of the WT-B100DZ. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x06, 0x20};

    /** Command: read the measurements. */
    private static final byte CMD_READ = (byte)0xd0;

    /** Record: date (5 BCD), weight (3 BCD, 0.01 kg). */
    private static final int RECORD_LEN = 8;

    private WeighingScaleData[] mScaleData;

    protected WScaleWtB100Dz(NfcDynamicTag tag) {
        super(tag);
    }

    public WeighingScaleData[] getScaleData() {
        return mScaleData;
    }

    /**
     * Reads the measurements the scale holds, newest first.
     */
    public void readScaleData() throws NfcTagException {
        NfcLog.d(TAG, "readScaleData");
        byte[] trame = new byte[15];
        trame[0] = CMD_READ;
        putBcdDate(trame, 10, Calendar.getInstance());
        byte[] res = transact(trame, RECORD_LEN);
        WeighingScaleData[] data = new WeighingScaleData[res[14] & 0xff];
        for (int i = 0; i < data.length; i++) {
            data[i] = new WeighingScaleData(bcd(res, 32 + i * RECORD_LEN + 5, 3) * 10);
        }
        mScaleData = data;
    }
}
