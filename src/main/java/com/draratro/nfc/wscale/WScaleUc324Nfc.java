package com.draratro.nfc.wscale;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * UC-324 NFC weighing scale.
 */
public class WScaleUc324Nfc extends NfcDynamicTag {

    private static final String TAG = "WScaleUc324Nfc";

    /** IDm bytes 2..7 of the UC-324 NFC. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x06, 0x30};

    /** Command: read the measurements. */
    private static final byte CMD_READ = (byte)0xd0;

    /** Command: switch the measurement memory on or off. */
    private static final byte CMD_MEMORY = (byte)0xd1;

    /** Record: date (5 BCD), weight (3 BCD, 0.01 kg). */
    private static final int RECORD_LEN = 8;

    private WeighingScaleData[] mScaleData;

    protected WScaleUc324Nfc(NfcDynamicTag tag) {
        super(tag);
    }

    public WeighingScaleData[] getScaleData() {
        return mScaleData;
    }

    /**
     * Switches the scale's memory on, so that it keeps its measurements until they are read, or
     * off.
     */
    public void enableMemory(boolean enable) throws NfcTagException {
        NfcLog.d(TAG, "enableMemory");
        byte[] trame = new byte[15];
        trame[0] = CMD_MEMORY;
        trame[1] = (byte)(enable ? 1 : 0);
        putBcdDate(trame, 10, Calendar.getInstance());
        transact(trame, RECORD_LEN);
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
