/*
 * Stand-in for the FeliCa SDK (com.felicanetworks.mfc), which no registry serves. Only the
 * members that com.draratro.nfc.MfcNfcTagManager calls.
 */
package com.felicanetworks.mfc;

import java.util.ArrayList;

/**
 * The blocks of a read.
 */
public class BlockList {

    private final ArrayList<Block> mBlocks = new ArrayList<Block>();

    public void add(Block block) {
        mBlocks.add(block);
    }

    public int size() {
        return mBlocks.size();
    }

    public Object get(int index) {
        return mBlocks.get(index);
    }
}
