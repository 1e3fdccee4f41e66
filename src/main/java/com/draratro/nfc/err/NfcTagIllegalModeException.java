package com.draratro.nfc.err;

/**
 * The call does not fit the manager's current mode (state, thread or NFC switched off).
 */
public class NfcTagIllegalModeException extends NfcTagException {
}
