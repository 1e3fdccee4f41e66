package com.draratro.nfc.err;

/**
 * The FeliCa chip is not available now.
 */
public class NfcTagNotAvailableException extends NfcTagException {
}
