package com.draratro.nfc.wscale;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * UC-324 NFC weighing scale.
 */
public class WScaleUc324Nfc extends WeightRecordScale {

    private static final String TAG = "WScaleUc324Nfc";

    /** IDm bytes 2..7 of the UC-324 NFC. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x06, 0x30};

    /** Command: switch the measurement memory on or off. */
    private static final byte CMD_MEMORY = (byte)0xd1;

    protected WScaleUc324Nfc(NfcDynamicTag tag) {
        super(tag, TAG);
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
}
