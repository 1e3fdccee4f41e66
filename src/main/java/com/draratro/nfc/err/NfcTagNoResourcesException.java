package com.draratro.nfc.err;

/**
 * The FeliCa service cannot be reached or has no resources left.
 */
public class NfcTagNoResourcesException extends NfcTagException {
}
