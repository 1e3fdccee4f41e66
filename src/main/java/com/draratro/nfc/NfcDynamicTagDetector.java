package com.draratro.nfc;

import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * Detects an NFC dynamic tag: a Type3 tag that answers a select of NfcDynamicTag.SYSTEM_CODE.
 * Device detectors extend it and wrap the tag when its IDm matches their device.
 */
public class NfcDynamicTagDetector extends NfcTagDetector {

    private static final String TAG = "NfcDynamicTagDetector";

    public NfcDynamicTagDetector() {
        super();
    }

    /** {@inheritDoc} */
    @Override
    protected Class getTagClass() {
        return NfcDynamicTag.class;
    }

    /**
     * @return The tag itself if it is already a dynamic tag, a new dynamic tag if the select
     *         succeeds, else null.
     */
    @Override
    protected NfcTag detect(NfcTag tag) {
        NfcLog.d(TAG, "detect");
        if (tag instanceof NfcDynamicTag) {
            return tag;
        }
        if (!(tag instanceof Type3Tag)) {
            return null;
        }
        try {
            return new NfcDynamicTag(((Type3Tag)tag).select(NfcDynamicTag.SYSTEM_CODE));
        } catch (NfcTagException e) {
            NfcLog.d(TAG, "select:" + e);
            return null;
        }
    }

    /**
     * A tag that failed the dynamic select fails it for every dynamic detector.
     */
    @Override
    protected boolean isDetectableAfterFailed(NfcTag tag, NfcTagDetector detector) {
        return !(detector instanceof NfcDynamicTagDetector);
    }

    /**
     * Compares the pattern with the IDm from byte 2 on (the first two bytes are the
     * manufacturer code).
     */
    protected boolean matchIdm(NfcDynamicTag tag, byte[] pattern) {
        byte[] idm = tag.getId();
        if (idm == null || idm.length < pattern.length + 2) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (idm[i + 2] != pattern[i]) {
                return false;
            }
        }
        return true;
    }
}
