package com.draratro.nfc.err;

/**
 * Base of every error the NFC library reports, thrown by its calls or passed to
 * NfcTagListener.errorOccurred().
 */
public class NfcTagException extends Exception {
}
