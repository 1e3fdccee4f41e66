package com.draratro.nfc;

import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * Detects a Type3 tag with NDEF data and reads the data.
 */
public class NdefType3TagDetector extends NfcTagDetector {

    private static final String TAG = "NdefType3TagDetector";

    /** {@inheritDoc} */
    @Override
    protected Class getTagClass() {
        return NdefTag.class;
    }

    /**
     * @return An NdefTag if the tag answers a select of the NDEF system code (its data stays null
     *         if the read fails), else null.
     */
    @Override
    protected NfcTag detect(NfcTag tag) {
        NfcLog.d(TAG, "detect");
        if (!(tag instanceof Type3Tag)) {
            return null;
        }
        NdefTag ndef;
        try {
            ndef = new NdefTag(((Type3Tag)tag).select(NdefTag.SYSTEM_CODE));
        } catch (NfcTagException e) {
            NfcLog.d(TAG, "select:" + e);
            return null;
        }
        callTagDetected(ndef);
        try {
            ndef.readNdefData();
        } catch (NfcTagException e) {
            NfcLog.d(TAG, "Error:" + e);
        }
        return ndef;
    }
}
