package com.draratro.nfc.wscale;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * Detector for UC-411 NFC
 */
public class WScaleUc411NfcDetector extends NfcDynamicTagDetector {

    private static final String TAG = "WScaleUc411NfcDetector";

    /** Doesn't read the measurements. */
    public static final int READ_NONE = 0;

    /** Sets the user's body data and reads the measurements. */
    public static final int READ_DATA = 1;

    private int mReadType;

    private int mUserId;

    private int mHeight;

    private int mAge;

    private boolean mIsMale;

    /**
     * @param readType READ_NONE or READ_DATA.
     * @param userId The user (1 to 4).
     * @param height Height in 0.1 cm, -1 to keep the scale's value.
     * @param age Age in years, -1 to keep the scale's value.
     */
    public WScaleUc411NfcDetector(int readType, int userId, int height, int age,
            boolean isMale) {
        super();
        mReadType = readType;
        mUserId = userId;
        mHeight = height;
        mAge = age;
        mIsMale = isMale;
    }

    @Override
    protected Class getTagClass() {
        return WScaleUc411Nfc.class;
    }

    @Override
    protected NfcTag detect(NfcTag fTag) {
        NfcLog.d(TAG, "detect");
        NfcDynamicTag tag = (NfcDynamicTag) super.detect(fTag);
        if (tag == null) {
            return null;
        }
        if (matchIdm(tag, WScaleUc411Nfc.IDM_MATCH)) {
            WScaleUc411Nfc nfc = new WScaleUc411Nfc(tag);
            callTagDetected(nfc);
            if (mReadType == READ_DATA) {
                try {
                    nfc.readScaleData(mUserId, mHeight, mAge, mIsMale);
                } catch (NfcTagException e) {
                    NfcLog.d(TAG, "Error:" + e);
                }
            }
            return nfc;
        }
        return tag;
    }
}
