package com.draratro.nfc.err;

/**
 * The device or the tag does not support this kind of access.
 */
public class NfcTagNotSupportedException extends NfcTagException {
}
