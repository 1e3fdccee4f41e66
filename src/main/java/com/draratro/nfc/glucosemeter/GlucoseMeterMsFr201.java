package com.draratro.nfc.glucosemeter;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * MS-FR201 blood glucose meter.
 */
public class GlucoseMeterMsFr201 extends NfcDynamicTag implements GlucoseMeter {

    private static final String TAG = "GlucoseMeterMsFr201";

    /** IDm bytes 2..7 of the MS-FR201. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x03, 0x10};

    /** Command: read every record. */
    private static final byte CMD_READ = (byte)0xb0;

    /** Record: date (5 BCD), glucose (2 BCD, mg/dL or 0.1 mmol/L), unit, flags. */
    private static final int RECORD_LEN = 9;

    private GlucoseMeterMsFr201Data[] mGlucoseData;

    private String mManufacturer;

    protected GlucoseMeterMsFr201(NfcDynamicTag tag) {
        super(tag);
    }

    @Override
    public GlucoseData[] getGlucoseData() {
        return mGlucoseData;
    }

    /**
     * @return The manufacturer the meter reports, or null before a read.
     */
    public String getManufacturer() {
        return mManufacturer;
    }

    /**
     * Reads every record of the meter. The manufacturer is the text of the information block.
     */
    public void readGlucoseData() throws NfcTagException {
        NfcLog.d(TAG, "readGlucoseData");
        byte[] trame = new byte[15];
        trame[0] = CMD_READ;
        putBcdDate(trame, 10, Calendar.getInstance());
        byte[] res = transact(trame, RECORD_LEN);
        mManufacturer = ascii(res, 16, 16);
        GlucoseMeterMsFr201Data[] data = new GlucoseMeterMsFr201Data[res[14] & 0xff];
        for (int i = 0; i < data.length; i++) {
            int off = 32 + i * RECORD_LEN;
            int unit = res[off + 7] & 0xff;
            // mg/dL comes whole and mmol/L in tenths; both are kept x 1000.
            int glucose = bcd(res, off + 5, 2) * ((unit == 1) ? 100 : 1000);
            data[i] = new GlucoseMeterMsFr201Data(bcdDate(res, off), glucose, unit,
                    res[off + 8] & 0xff);
        }
        mGlucoseData = data;
    }
}
