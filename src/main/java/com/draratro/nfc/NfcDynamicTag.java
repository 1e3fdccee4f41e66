package com.draratro.nfc;

import android.os.Parcel;

import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagInvalidDataException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

/**
 * An NFC dynamic tag: a FeliCa interface built into a device. The phone writes a command frame
 * into the tag's write service, and the device answers in the blocks of its read service.
 */
public class NfcDynamicTag extends Type3Tag {

    /** System code of the dynamic tag. */
    public static final int SYSTEM_CODE = 0xFEE1;

    /** Service the command frames are written to (random, read/write, no encryption). */
    protected static final int WRITE_SERVICE_CODE = 0x0009;

    /** Service the device's answer is read from (random, read only, no encryption). */
    protected static final int READ_SERVICE_CODE = 0x000B;

    protected NfcDynamicTag(Type3Tag tag) {
        super(tag);
    }

    protected NfcDynamicTag(Parcel parcel) {
        super(parcel);
    }

    /**
     * Writes data from block 0 of the write service on, as many commands as the manager's block
     * limit needs. A last partial block is padded with zeros.
     */
    protected void write(byte[] data) throws NfcTagException {
        int blocks = (data.length + BLOCK_LEN - 1) / BLOCK_LEN;
        int max = getMaxWriteBlocks();
        for (int pos = 0; pos < blocks; pos += max) {
            int n = Math.min(max, blocks - pos);
            update(WRITE_SERVICE_CODE, blockNumbers(pos, n),
                    Arrays.copyOfRange(data, pos * BLOCK_LEN, (pos + n) * BLOCK_LEN));
        }
    }

    /**
     * Reads blocks 0 to blocks - 1 of the read service.
     *
     * @return blocks * 16 bytes.
     */
    protected byte[] read(int blocks) throws NfcTagException {
        byte[] data = new byte[blocks * BLOCK_LEN];
        int max = getMaxReadBlocks();
        for (int pos = 0; pos < blocks; pos += max) {
            int n = Math.min(max, blocks - pos);
            byte[] part = check(READ_SERVICE_CODE, blockNumbers(pos, n));
            System.arraycopy(part, 0, data, pos * BLOCK_LEN, part.length);
        }
        return data;
    }

    private static int[] blockNumbers(int first, int count) {
        int[] blocks = new int[count];
        for (int i = 0; i < count; i++) {
            blocks[i] = first + i;
        }
        return blocks;
    }

    /**
     * One command/answer exchange with the device.
     * <p>
     * The frame is padded to whole blocks with a byte checksum in its last byte and written. The
     * answer starts with a header block (byte 14: number of records, byte 15: status, 0 = OK) and
     * a device information block, followed by the records, each recordLength bytes.
     *
     * @return The whole answer: records start at byte 32.
     * @exception NfcTagInvalidDataException The device reports an error status.
     */
    protected byte[] transact(byte[] trame, int recordLength) throws NfcTagException {
        byte[] buf = new byte[((trame.length + BLOCK_LEN) / BLOCK_LEN) * BLOCK_LEN];
        System.arraycopy(trame, 0, buf, 0, trame.length);
        byte sum = 0;
        for (int i = 0; i < buf.length - 1; i++) {
            sum += buf[i];
        }
        buf[buf.length - 1] = sum;
        write(buf);

        byte[] head = read(2);
        if (head[15] != 0) {
            throw new NfcTagInvalidDataException();
        }
        int size = 2 * BLOCK_LEN + (head[14] & 0xff) * recordLength;
        if (size == head.length) {
            return head;
        }
        return read((size + BLOCK_LEN - 1) / BLOCK_LEN);
    }

    /**
     * BCD number of len bytes, low byte first: 0x34 0x12 gives 1234.
     */
    protected static int bcd(byte[] src, int off, int len) {
        int value = 0;
        for (int i = len - 1; i >= 0; i--) {
            int b = src[off + i] & 0xff;
            value = value * 100 + (b >> 4) * 10 + (b & 0x0f);
        }
        return value;
    }

    /**
     * Binary number of len bytes, low byte first.
     */
    protected static int le(byte[] src, int off, int len) {
        int value = 0;
        for (int i = len - 1; i >= 0; i--) {
            value = (value << 8) | (src[off + i] & 0xff);
        }
        return value;
    }

    protected static void putLe(byte[] dst, int off, int len, int value) {
        for (int i = 0; i < len; i++) {
            dst[off + i] = (byte)(value >> (8 * i));
        }
    }

    /**
     * Date of 5 BCD bytes: minute, hour, day, month (1-12), year - 2000. Seconds are zero.
     */
    protected static Calendar bcdDate(byte[] src, int off) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(2000 + bcd(src, off + 4, 1), bcd(src, off + 3, 1) - 1, bcd(src, off + 2, 1),
                bcd(src, off + 1, 1), bcd(src, off, 1));
        return date;
    }

    protected static void putBcdDate(byte[] dst, int off, Calendar date) {
        int[] fields = {
                date.get(Calendar.MINUTE), date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.YEAR) % 100
        };
        for (int i = 0; i < fields.length; i++) {
            dst[off + i] = (byte)((fields[i] / 10) * 16 + fields[i] % 10);
        }
    }

    /**
     * ASCII text of up to len bytes, ending at the first zero byte.
     */
    protected static String ascii(byte[] src, int off, int len) {
        int end = off;
        while (end < off + len && src[end] != 0) {
            end++;
        }
        return new String(src, off, end - off, StandardCharsets.US_ASCII);
    }
}
