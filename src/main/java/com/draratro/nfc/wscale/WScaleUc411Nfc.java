package com.draratro.nfc.wscale;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

import java.util.Calendar;

/**
 * UC-411 NFC body composition scale.
 */
public class WScaleUc411Nfc extends NfcDynamicTag {

    private static final String TAG = "WScaleUc411Nfc";

    /** IDm bytes 2..7 of the UC-411 NFC. */
    protected static final byte[] IDM_MATCH = {0x00, 0x31, 0x00, 0x00, 0x06, 0x10};

    /** Command: set the user's body data and read the measurements. */
    private static final byte CMD_READ = (byte)0xd0;

    /**
     * Record: date (5 BCD), user ID, weight (3 BCD, 0.01 kg), impedance (2, 0.1 ohm), muscle mass
     * (3 BCD, 0.01 kg), body water (3 BCD, 0.01 kg).
     */
    private static final int RECORD_LEN = 17;

    private WScaleUc411NfcData[] mScaleData;

    private int mHeight = -1;

    private int mAge = -1;

    private boolean mIsMale;

    private WScaleUc411Nfc mLastReadUserData;

    protected WScaleUc411Nfc(NfcDynamicTag tag) {
        super(tag);
    }

    public WeighingScaleData[] getScaleData() {
        return mScaleData;
    }

    /** @return The user's height in 0.1 cm, -1 before a read. */
    public int getHeight() {
        return mHeight;
    }

    public int getAge() {
        return mAge;
    }

    public boolean getIsMale() {
        return mIsMale;
    }

    /**
     * @return The body data of the user the scale measured last, or null if there is none.
     */
    public WScaleUc411Nfc getLastReadUserData() {
        return mLastReadUserData;
    }

    /**
     * Sets the body data of the user in the scale and reads the measurements, newest first.
     * Header: the user's height (2 BCD, 0.1 cm), age (BCD), sex (1 = male), then the same of the
     * user measured last and that user's ID (0 = none).
     *
     * @param userId The user (1 to 4).
     * @param height Height in 0.1 cm, -1 to keep the scale's value.
     * @param age Age in years, -1 to keep the scale's value.
     */
    public void readScaleData(int userId, int height, int age, boolean isMale)
            throws NfcTagException {
        NfcLog.d(TAG, "readScaleData");
        byte[] trame = new byte[15];
        trame[0] = CMD_READ;
        trame[1] = (byte)userId;
        putLe(trame, 2, 2, height);
        trame[4] = (byte)age;
        trame[5] = (byte)(isMale ? 1 : 0);
        putBcdDate(trame, 10, Calendar.getInstance());
        byte[] res = transact(trame, RECORD_LEN);
        mHeight = bcd(res, 0, 2);
        mAge = bcd(res, 2, 1);
        mIsMale = res[3] == 1;
        if (res[8] != 0) {
            mLastReadUserData = new WScaleUc411Nfc(this);
            mLastReadUserData.mHeight = bcd(res, 4, 2);
            mLastReadUserData.mAge = bcd(res, 6, 1);
            mLastReadUserData.mIsMale = res[7] == 1;
        } else {
            mLastReadUserData = null;
        }
        WScaleUc411NfcData[] data = new WScaleUc411NfcData[res[14] & 0xff];
        for (int i = 0; i < data.length; i++) {
            int off = 32 + i * RECORD_LEN;
            data[i] = new WScaleUc411NfcData(bcd(res, off + 6, 3) * 10, res[off + 5] & 0xff,
                    le(res, off + 9, 2), bcd(res, off + 11, 3) * 10, bcd(res, off + 14, 3) * 10);
        }
        mScaleData = data;
    }
}
