package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.lang.reflect.Array;
import java.util.Calendar;

/**
 * A pedometer that answers the step records query with a header block, an information block and
 * its step records, newest first. A model reads its own header fields and records.
 */
abstract class StepRecordPedometer extends NfcDynamicTag implements Pedometer {

    /** Command: read the step records. */
    private static final byte CMD_READ = (byte)0xa0;

    private final String mLogTag;

    private final int mRecordLength;

    private final Class<? extends PedometerData> mDataClass;

    private PedometerData[] mStepData;

    /**
     * @param logTag The model's log tag.
     * @param recordLength The length of one step record.
     * @param dataClass The class of the model's step records: getStepData() returns an array of
     *        it.
     */
    protected StepRecordPedometer(NfcDynamicTag tag, String logTag, int recordLength,
            Class<? extends PedometerData> dataClass) {
        super(tag);
        mLogTag = logTag;
        mRecordLength = recordLength;
        mDataClass = dataClass;
    }

    @Override
    public PedometerData[] getStepData() {
        return mStepData;
    }

    @Override
    public PedometerData[] readStepData() throws NfcTagException {
        NfcLog.d(mLogTag, "readStepData");
        return readRecords(0, 0, 0);
    }

    /**
     * Sends the query with its parameters in bytes 1 to 3 and reads the header and the records.
     */
    protected PedometerData[] readRecords(int mode, int param1, int param2)
            throws NfcTagException {
        byte[] trame = new byte[15];
        trame[0] = CMD_READ;
        trame[1] = (byte)mode;
        trame[2] = (byte)param1;
        trame[3] = (byte)param2;
        putBcdDate(trame, 10, Calendar.getInstance());
        byte[] res = transact(trame, mRecordLength);
        readHeader(res);
        PedometerData[] data = (PedometerData[])Array.newInstance(mDataClass, res[14] & 0xff);
        for (int i = 0; i < data.length; i++) {
            data[i] = readRecord(res, 32 + i * mRecordLength);
        }
        mStepData = data;
        return data;
    }

    /**
     * Reads the model's fields from the header and information blocks (bytes 0 to 31).
     */
    protected abstract void readHeader(byte[] res);

    /**
     * @return The step record at off.
     */
    protected abstract PedometerData readRecord(byte[] res, int off);
}
