package com.draratro.nfc.err;

/**
 * The FeliCa service reported an error the library does not know.
 */
public class NfcTagUnknownException extends NfcTagException {
}
