package com.draratro.nfc;

import com.draratro.nfc.err.NfcTagException;

/**
 * Receives the events of a detection. The calls come from the manager's thread, not from the UI
 * thread.
 */
public interface NfcTagListener {

    /** Detection has started. */
    void started();

    /** Detection has stopped. */
    void stopped();

    /** A detector has recognized the tag; its data may not be read yet. */
    void tagDetected(NfcTag tag);

    /** The tag has been detected and read. The tag stays connected only during this call. */
    void dataRead(NfcTag tag);

    /** An error occurred during detection. */
    void errorOccurred(NfcTagException e);
}
