/*
 * Stand-in for the FeliCa SDK (com.felicanetworks.mfc), which no registry serves. Only the
 * members that com.draratro.nfc.MfcNfcTagManager calls.
 */
package com.felicanetworks.mfc;

/**
 * A block of a service.
 */
public class Block {

    private final int mServiceCode;

    private final int mBlockNo;

    public Block(int serviceCode, int blockNo) {
        mServiceCode = serviceCode;
        mBlockNo = blockNo;
    }

    /**
     * The kind of service, from the attribute in the low 6 bits of the service code: 0b0010xx is
     * a random service (1), 0b0011xx a cyclic one (2), anything else a purse service (3).
     */
    public int getType() {
        int attr = mServiceCode & 0x3c;
        if (attr == 0x08) {
            return 1;
        } else if (attr == 0x0c) {
            return 2;
        }
        return 3;
    }
}
