package com.draratro.nfc.err;

/**
 * The RF field is in use, so the tag cannot be accessed now.
 */
public class NfcTagRfBusyException extends NfcTagException {
}
