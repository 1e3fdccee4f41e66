/*
 * Stand-in for the FeliCa SDK (com.felicanetworks.mfc), which no registry serves. Only the
 * members that com.draratro.nfc.MfcNfcTagManager calls.
 */
package com.felicanetworks.mfc;

/**
 * The data of one block.
 */
public abstract class Data {

    /**
     * @return 1 for RandomData, 2 for CyclicData.
     */
    public abstract int getType();
}
