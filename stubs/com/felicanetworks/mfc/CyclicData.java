/*
 * Stand-in for the FeliCa SDK (com.felicanetworks.mfc), which no registry serves. Only the
 * members that com.draratro.nfc.MfcNfcTagManager calls.
 */
package com.felicanetworks.mfc;

/**
 * The 16 bytes of a block of a cyclic service.
 */
public class CyclicData extends Data {

    private final byte[] mBytes;

    public CyclicData(byte[] bytes) {
        mBytes = bytes;
    }

    @Override
    public int getType() {
        return 2;
    }

    public byte[] getBytes() {
        return mBytes;
    }
}
