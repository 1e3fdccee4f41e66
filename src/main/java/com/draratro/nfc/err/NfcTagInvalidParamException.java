package com.draratro.nfc.err;

/**
 * A command or its parameters cannot be encoded or are out of range.
 */
public class NfcTagInvalidParamException extends NfcTagException {
}
