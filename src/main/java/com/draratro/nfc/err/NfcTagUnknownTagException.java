package com.draratro.nfc.err;

/**
 * A tag was detected but no detector could make it a tag of its class.
 */
public class NfcTagUnknownTagException extends NfcTagException {
}
