/*
 * Stand-in for the FeliCa SDK (com.felicanetworks.mfc), which no registry serves. Only the
 * members that com.draratro.nfc.MfcNfcTagManager calls.
 */
package com.felicanetworks.mfc;

import java.util.ArrayList;

/**
 * The blocks and data of a write.
 */
public class BlockDataList {

    private final ArrayList<BlockData> mBlocks = new ArrayList<BlockData>();

    public void add(BlockData blockData) {
        mBlocks.add(blockData);
    }
}
