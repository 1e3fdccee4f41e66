package com.draratro.nfc.err;

/**
 * The tag's response does not have the form its command asks for.
 */
public class NfcTagInvalidResponseException extends NfcTagException {
}
