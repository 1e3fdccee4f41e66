package com.draratro.nfc.err;

/**
 * The data read from the tag or device is not valid.
 */
public class NfcTagInvalidDataException extends NfcTagException {
}
