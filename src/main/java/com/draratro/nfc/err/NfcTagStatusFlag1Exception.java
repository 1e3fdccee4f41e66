package com.draratro.nfc.err;

/**
 * The tag answered with a nonzero status flag 1.
 */
public class NfcTagStatusFlag1Exception extends NfcTagException {
}
