package com.draratro.nfc.err;

/**
 * Detection was started while it was already running.
 */
public class NfcTagAlreadyStartedException extends NfcTagException {
}
