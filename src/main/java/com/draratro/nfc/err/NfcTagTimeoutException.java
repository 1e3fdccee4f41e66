package com.draratro.nfc.err;

/**
 * The tag did not answer in time.
 */
public class NfcTagTimeoutException extends NfcTagException {
}
