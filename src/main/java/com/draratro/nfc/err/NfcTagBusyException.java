package com.draratro.nfc.err;

/**
 * The FeliCa chip is in use by another application.
 */
public class NfcTagBusyException extends NfcTagException {
}
