package com.draratro.nfc;

import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagInvalidDataException;

import java.util.Arrays;

/**
 * A Type3 tag holding NDEF data (NFC Forum Type 3 Tag).
 */
public class NdefTag extends Type3Tag {

    /** System code of NDEF. */
    public static final int SYSTEM_CODE = 0x12FC;

    /** NDEF service: block 0 holds the attribute information, the data follows from block 1. */
    private static final int SERVICE_CODE = 0x000B;

    private byte[] mNdefData;

    protected NdefTag(Type3Tag tag) {
        super(tag);
    }

    /**
     * @return The NDEF message, or null if it has not been read.
     */
    public byte[] getNdefData() {
        return mNdefData;
    }

    /**
     * Reads the attribute information block, checks its checksum and reads the Ln bytes of NDEF
     * data, Nbr blocks per command at most.
     */
    protected void readNdefData() throws NfcTagException {
        byte[] attr = check(SERVICE_CODE, new int[] {0});
        int sum = 0;
        for (int i = 0; i < 14; i++) {
            sum += attr[i] & 0xff;
        }
        if (sum != (((attr[14] & 0xff) << 8) | (attr[15] & 0xff))) {
            throw new NfcTagInvalidDataException();
        }
        int nbr = Math.max(1, Math.min(attr[1] & 0xff, getMaxReadBlocks()));
        int len = ((attr[11] & 0xff) << 16) | ((attr[12] & 0xff) << 8) | (attr[13] & 0xff);
        int blocks = (len + BLOCK_LEN - 1) / BLOCK_LEN;
        byte[] data = new byte[blocks * BLOCK_LEN];
        for (int pos = 0; pos < blocks; pos += nbr) {
            int n = Math.min(nbr, blocks - pos);
            int[] list = new int[n];
            for (int i = 0; i < n; i++) {
                list[i] = 1 + pos + i;
            }
            byte[] part = check(SERVICE_CODE, list);
            System.arraycopy(part, 0, data, pos * BLOCK_LEN, part.length);
        }
        mNdefData = Arrays.copyOf(data, len);
    }
}
