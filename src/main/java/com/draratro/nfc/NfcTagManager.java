package com.draratro.nfc;

import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagUnknownTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * Finds tags and carries the Type3 (FeliCa) commands of the tags it found.
 */
public abstract class NfcTagManager {

    private static final String TAG = "NfcTagManager";

    /** The listener of the running detection, or null. */
    protected NfcTagListener mListener;

    /** Set by NfcTagDetector#callTagDetected during a detection pass. */
    protected boolean mTagDetectedCalled;

    /** Type3 select (polling) timeout in ms. */
    protected int mType3SelectTimeout = 100;

    /** Select retries after a timeout, when select retry is enabled. */
    protected int mType3SelectRetryCount = 2;

    /** Retries of a Type3 read or write. */
    protected int mType3RetryCount = 2;

    /** Type3 read/write timeout in ms. */
    protected int mType3Timeout = 1000;

    /** Pause between two polling passes in ms. */
    protected int mPollingInterval = 500;

    protected NfcTagManager() {
    }

    public abstract void startDetect(NfcTagDetector[] detectors, NfcTagListener listener)
            throws NfcTagException;

    public abstract void stopDetect() throws NfcTagException;

    public void setType3SelectTimeout(int timeout) {
        mType3SelectTimeout = timeout;
    }

    public void setType3Timeout(int timeout) {
        mType3Timeout = timeout;
    }

    protected abstract void disconnectType3() throws NfcTagException;

    /**
     * Selects the system of the tag in the field with a Type3 polling.
     *
     * @return The selected tag, with its IDm and PMm.
     */
    protected abstract Type3Tag selectType3(int systemCode, int requestCode, int timeSlot)
            throws NfcTagException;

    /**
     * Sends a Type3 command (length byte first) and returns the response (length byte first).
     */
    protected abstract byte[] transceiveType3(byte[] cmd) throws NfcTagException;

    /**
     * Most blocks one Type3 read command may ask for. 14 blocks give a 237-byte response.
     */
    protected int getType3MaxReadBlocks() {
        return 14;
    }

    /**
     * Most blocks one Type3 write command may carry.
     */
    protected int getType3MaxWriteBlocks() {
        return 10;
    }

    /**
     * Runs the detectors on the tag in array order. A detector is tried only if its tag class
     * is the current tag's class or a subclass of it. A result of exactly the detector's tag class
     * ends the search; any other result becomes the tag for the next detectors. After a detector
     * fails (null), the later ones that say they would fail too are skipped.
     *
     * @return The detected tag, or null.
     */
    protected NfcTag detect(NfcTag tag, NfcTagDetector[] detectors) {
        NfcLog.d(TAG, "detect");
        mTagDetectedCalled = false;
        boolean[] disabled = new boolean[detectors.length];
        for (int i = 0; i < detectors.length; i++) {
            if (detectors[i] == null || disabled[i]
                    || !tag.getClass().isAssignableFrom(detectors[i].getTagClass())) {
                continue;
            }
            NfcTag ret = detectors[i].detect(tag);
            if (ret != null) {
                if (ret.getClass().equals(detectors[i].getTagClass())) {
                    return ret;
                }
                tag = ret;
            } else {
                for (int j = i + 1; j < detectors.length; j++) {
                    if (detectors[j] != null
                            && !detectors[j].isDetectableAfterFailed(tag, detectors[i])) {
                        disabled[j] = true;
                    }
                }
            }
        }
        if (mTagDetectedCalled && mListener != null) {
            mListener.errorOccurred(new NfcTagUnknownTagException());
        }
        return null;
    }
}
