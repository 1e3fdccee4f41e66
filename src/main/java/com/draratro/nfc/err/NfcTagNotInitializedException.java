package com.draratro.nfc.err;

/**
 * The FeliCa chip has not been initialized.
 */
public class NfcTagNotInitializedException extends NfcTagException {
}
