package com.draratro.nfc.wscale;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * A weighing scale that keeps its measurements as weight records.
 */
abstract class WeightRecordScale extends NfcDynamicTag {

    /** Command: read the measurements. */
    private static final byte CMD_READ = (byte)0xd0;

    /** Record: date (5 BCD), weight (3 BCD, 0.01 kg). */
    protected static final int RECORD_LEN = 8;

    private final String mLogTag;

    private WeighingScaleData[] mScaleData;

    protected WeightRecordScale(NfcDynamicTag tag, String logTag) {
        super(tag);
        mLogTag = logTag;
    }

    public WeighingScaleData[] getScaleData() {
        return mScaleData;
    }

    /**
     * Reads the measurements the scale holds, newest first.
     */
    public void readScaleData() throws NfcTagException {
        NfcLog.d(mLogTag, "readScaleData");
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
