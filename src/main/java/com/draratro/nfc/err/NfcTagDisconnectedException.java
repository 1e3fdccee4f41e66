package com.draratro.nfc.err;

/**
 * The connection to the tag or to the FeliCa service was lost.
 */
public class NfcTagDisconnectedException extends NfcTagException {
}
