package com.draratro.nfc.err;

/**
 * Access to the FeliCa chip was refused for want of a valid permit.
 */
public class NfcTagPermissionException extends NfcTagException {
}
