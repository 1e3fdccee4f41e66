/*
 * Accepts only tags that are already Type3Tag or a subclass and passes them through unchanged; any
 * other tag gives null.
 */
package com.draratro.nfc;

import com.draratro.nfc.util.NfcLog;

/**
 * Type3のタグを検出するクラス。
 */
public class Type3TagDetector extends NfcTagDetector {

    private static final String TAG = "Type3TagDetector";

    /** {@inheritDoc} */
    @Override
    protected Class getTagClass() {
        return Type3Tag.class;
    }

    /** {@inheritDoc} */
    @Override
    protected NfcTag detect(NfcTag tag) {
        NfcLog.d(TAG, "detect");

        if (Type3Tag.class.isAssignableFrom(tag.getClass())) {
            return tag;
        } else {
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isDetectableAfterFailed(NfcTag tag, NfcTagDetector detector) {
        // Returns true for every tag and detector pair, without inspecting either.
        return true;
    }
}
