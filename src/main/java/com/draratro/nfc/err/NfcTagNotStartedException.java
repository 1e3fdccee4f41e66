package com.draratro.nfc.err;

/**
 * Detection was stopped while it was not running.
 */
public class NfcTagNotStartedException extends NfcTagException {
}
