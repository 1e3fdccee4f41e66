package com.draratro.nfc.err;

/**
 * The tag is no longer connected to a manager.
 */
public class NfcTagNotConnectedException extends NfcTagException {
}
