package com.draratro.nfc.err;

/**
 * Communication with the tag failed.
 */
public class NfcTagIoException extends NfcTagException {
}
