/*
 * Stand-in for the FeliCa SDK (com.felicanetworks.mfc), which no registry serves. Only the
 * members that com.draratro.nfc.MfcNfcTagManager calls.
 */
package com.felicanetworks.mfc;

/**
 * A block and the data to write to it.
 */
public class BlockData {

    private final Block mBlock;

    private final Data mData;

    public BlockData(Block block, Data data) {
        mBlock = block;
        mData = data;
    }
}
