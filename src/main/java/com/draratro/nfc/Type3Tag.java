/*
 * Wraps a connected tag with its manufacturing parameter (PMm) and option bytes, and builds raw
 * Read Without Encryption (0x06) and Write Without Encryption (0x08) frames that are sent through
 * the NfcTagManager returned by getManager. Each command method first needs a manager and throws
 * NfcTagNotConnectedException without one. It then checks its parameters and packs a length byte,
 * the command code, the 8-byte ID from getId, the service list and the block list. After the
 * exchange it checks the reply's length, response code, echoed ID and status byte. Parceling
 * writes the superclass state, then PMm, then option, and reads them back in that order.
 */
package com.draratro.nfc;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagInvalidParamException;
import com.draratro.nfc.err.NfcTagInvalidResponseException;
import com.draratro.nfc.err.NfcTagNotConnectedException;
import com.draratro.nfc.err.NfcTagStatusFlag1Exception;
import com.draratro.nfc.util.NfcLog;

/**
 * Type3のタグを表すクラス。
 */
public class Type3Tag extends NfcTag implements Parcelable {
    /** ブロック長。 */
    protected static final int BLOCK_LEN = 16;

    /** READ時の最大ブロック数。 */
    protected static final int MAX_READ_BLOCKS = 15;

    /** READ時の最大サービス数。 */
    protected static final int MAX_READ_SERVICES = 16;

    /** WRITE時の最大ブロック数。 */
    protected static final int MAX_WRITE_BLOCKS = 13;

    /** WRITE時の最大サービス数。 */
    protected static final int MAX_WRITE_SERVICES = 16;

    private static final String TAG = "Type3Tag";

    /**
     * Manufacturing parameter bytes, held by reference: getPmm returns this same array and the
     * copy constructor shares it.
     */
    private byte[] mPmm;

    /**
     * Option bytes, stored and returned by reference exactly as passed in.
     */
    private byte[] mOption;

    /**
     * Base state comes from tag through the superclass constructor, and pmm and option are kept as
     * given, without copying.
     */
    protected Type3Tag(NfcTag tag, byte[] pmm, byte[] option) {
        super(tag);
        mPmm = pmm;
        mOption = option;
    }

    /**
     * コピーコンストラクタ。
     * 
     * @param tag コピー元のタグクラス。
     */
    protected Type3Tag(Type3Tag tag) {
        // Passes the source's own arrays, so the copy and the source share the same PMm and option
        // contents.
        this(tag, tag.mPmm, tag.mOption);
    }

    /** {@inheritDoc} */
    @Override
    public void disconnect() {
        NfcLog.d(TAG, "disconnect");
        NfcTagManager manager = getManager();
        if (manager != null) {
            // Errors from the Type3 disconnect are swallowed so that super.disconnect below still
            // runs.
            try {
                manager.disconnectType3();
            } catch (NfcTagException e) {
            }
        }
        super.disconnect();
    }

    /**
     * 製造パラメータを取得。
     * 
     * @return 製造パラメータ。
     */
    public byte[] getPmm() {
        return mPmm;
    }

    /**
     * オプションデータを取得。
     * 
     * @return オプションデータ。
     */
    public byte[] getOption() {
        return mOption;
    }

    /**
     * タグを選択。
     * 
     * @param systemCode システムコード(2Byte)。
     * @return システム選択されたタグクラス。
     * @exception NfcTagException システム選択に失敗した場合。
     */
    public Type3Tag select(int systemCode) throws NfcTagException {
        // Uses request code 0 and time slot 0 as defaults.
        return select(systemCode, 0, 0);
    }

    /**
     * タグを選択。
     * 
     * @param systemCode システムコード(2Byte)。
     * @param requestCode 要求コード。
     * @param timeSlot 通信スロットNo。
     * @return システム選択されたタグクラス。
     * @exception NfcTagException システム選択に失敗した場合。
     */
    public Type3Tag select(int systemCode, int requestCode, int timeSlot) throws NfcTagException {
        NfcLog.d(TAG, "select");

        NfcTagManager manager = getManager();
        if (manager == null) {
            throw new NfcTagNotConnectedException();
        }

        // Returns whatever tag object the manager produces; this instance itself is not changed.
        return manager.selectType3(systemCode, requestCode, timeSlot);
    }

    /**
     * ブロックデータを読み出し。
     * 
     * @param serviceCodes サービスコードリスト。
     * @param blockCount ブロック数。
     * @param blockList ブロックリスト。
     * @return 読み出したブロックデータ。
     * @exception NfcTagException パラメータの指定を誤った場合、あるいはブロックデータが正しく読み出せなかった場合。
     */
    public byte[] check(int[] serviceCodes, int blockCount, byte[] blockList)
            throws NfcTagException {
        NfcLog.d(TAG, "check");

        NfcTagManager manager = getManager();
        if (manager == null) {
            throw new NfcTagNotConnectedException();
        }
        // The frame length must fit the single length byte written at offset 0, so requests over
        // 255 bytes are rejected along with 0 or more than 16 services and a block count outside
        // 1..15.
        if ((serviceCodes.length < 1) || (serviceCodes.length > MAX_READ_SERVICES)
                || (blockCount < 1) || (blockCount > MAX_READ_BLOCKS)
                || ((2 + 8 + 1 + (serviceCodes.length * 2) + 1 + blockList.length) > 255)) {
            throw new NfcTagInvalidParamException();
        }

        // READリクエスト送信
        int pos = 0;
        // Example: one service and blocks {0, 300} give a 5-byte block list, so len = 2+8+1+2+1+5
        // = 19.
        int len = 2 + 8 + 1 + (serviceCodes.length * 2) + 1 + blockList.length;
        byte[] sendBuf = new byte[len];

        // The first byte carries the whole frame length, including itself; the bounds check above
        // keeps it at 255 or less, so the cast does not wrap.
        sendBuf[pos++] = (byte)len;
        sendBuf[pos++] = 0x06; // Read Without Encryption コマンドコード
        // Copies exactly 8 ID bytes into offsets 2..9, the same offsets isSameIdm later compares
        // with the reply.
        System.arraycopy(this.getId(), 0, sendBuf, pos, 8); // NFCID
        pos += 8;
        sendBuf[pos++] = (byte)serviceCodes.length; // Number of Services
        for (int i = 0; i < serviceCodes.length; i++) {
            // Each service code is sent low byte first, so 0x090F goes out as 0F 09.
            sendBuf[pos++] = (byte)((serviceCodes[i] >> 0) & 0xFF);
            sendBuf[pos++] = (byte)((serviceCodes[i] >> 8) & 0xFF);
        }
        sendBuf[pos++] = (byte)blockCount;
        System.arraycopy(blockList, 0, sendBuf, pos, blockList.length);

        // 送受信実行
        byte[] recvBuf = manager.transceiveType3(sendBuf);

        // レスポンスチェック
        if ((recvBuf.length < 12) || ((recvBuf[0] & 0xFF) != recvBuf.length)
                || ((recvBuf[1] & 0xFF) != 0x07) || !Type3Tag.isSameIdm(sendBuf, recvBuf)) {
            throw new NfcTagInvalidResponseException();
        }
        // A nonzero byte at offset 10 is reported as NfcTagStatusFlag1Exception rather than as a
        // malformed reply.
        if ((recvBuf[10] & 0xFF) != 0x00) {
            throw new NfcTagStatusFlag1Exception();
        }

        // Each block carries 16 bytes; for 2 blocks the reply must be 13 + 32 = 45 bytes long,
        // with byte 12 equal to 2.
        len = blockCount * BLOCK_LEN;
        if ((recvBuf.length != (12 + 1 + len)) || ((recvBuf[12] & 0xFF) != blockCount)) {
            throw new NfcTagInvalidResponseException();
        }
        byte[] blockData = new byte[len];
        // Block data starts at offset 13, after the 12 header bytes and the count byte.
        System.arraycopy(recvBuf, 13, blockData, 0, len);

        return blockData;
    }

    /**
     * ブロックデータを読み出し。
     * 
     * @param serviceCode サービスコード。
     * @param blocks ブロック番号リスト。
     * @return 読み出したブロックデータ。
     * @exception NfcTagException パラメータの指定を誤った場合、あるいはブロックデータが正しく読み出せなかった場合。
     */
    public byte[] check(int serviceCode, int[] blocks) throws NfcTagException {
        int[] serviceCodes = {
            serviceCode
        };
        // The block count is the number of block numbers; convertToBlockList may throw before any
        // frame is sent.
        return check(serviceCodes, blocks.length, convertToBlockList(blocks));
    }

    /**
     * ブロックデータを書き込み。
     * 
     * @param serviceCodes サービスコードリスト。
     * @param blockCount ブロック数。
     * @param blockList ブロックリスト。
     * @param data 書き込みデータ。
     * @exception NfcTagException パラメータの指定を誤った場合、あるいはデータを正しく書き込めなかった場合。
     */
    public void update(int[] serviceCodes, int blockCount, byte[] blockList, byte[] data)
            throws NfcTagException {
        NfcLog.d(TAG, "update");

        NfcTagManager manager = getManager();
        if (manager == null) {
            throw new NfcTagNotConnectedException();
        }
        // Same service and length limits as check, but with at most 13 blocks and data of exactly
        // 16 bytes per block, which also counts toward the 255-byte limit; one service with 13
        // two-byte block entries gives 2+8+1+2+1+26+208 = 248.
        if ((serviceCodes.length < 1) || (serviceCodes.length > MAX_WRITE_SERVICES)
                || (blockCount < 1)
                || (blockCount > MAX_WRITE_BLOCKS)
                || ((2 + 8 + 1
                                + (serviceCodes.length * 2)
                                + 1 + blockList.length + (BLOCK_LEN * blockCount)) > 255)
                || (data.length != (BLOCK_LEN * blockCount))) {
            throw new NfcTagInvalidParamException();
        }

        // WRITEリクエスト送信
        int pos = 0;
        int len = 2 + 8 + 1 + (serviceCodes.length * 2) + 1 + blockList.length + data.length;
        byte[] sendBuf = new byte[len];

        sendBuf[pos++] = (byte)len;
        sendBuf[pos++] = 0x08; // Write Without Encryption コマンドコード
        System.arraycopy(this.getId(), 0, sendBuf, pos, 8); // NFCID
        pos += 8;
        sendBuf[pos++] = (byte)serviceCodes.length; // Number of Services
        for (int i = 0; i < serviceCodes.length; i++) {
            sendBuf[pos++] = (byte)((serviceCodes[i] >> 0) & 0xFF);
            sendBuf[pos++] = (byte)((serviceCodes[i] >> 8) & 0xFF);
        }
        sendBuf[pos++] = (byte)blockCount;
        System.arraycopy(blockList, 0, sendBuf, pos, blockList.length);
        // pos must move past the block list here because the write data follows it.
        pos += blockList.length;
        System.arraycopy(data, 0, sendBuf, pos, data.length);

        // 送受信実行
        byte[] recvBuf = manager.transceiveType3(sendBuf);

        // レスポンスチェック
        if ((recvBuf.length != 12) || ((recvBuf[0] & 0xFF) != recvBuf.length)
                || ((recvBuf[1] & 0xFF) != 0x09) || !Type3Tag.isSameIdm(sendBuf, recvBuf)) {
            throw new NfcTagInvalidResponseException();
        }
        // A nonzero byte at offset 10 means the tag reported a failure status for the write.
        if ((recvBuf[10] & 0xFF) != 0x00) {
            throw new NfcTagStatusFlag1Exception();
        }
    }

    /**
     * ブロックデータを書き込み。
     * 
     * @param serviceCode サービスコード。
     * @param blocks ブロック番号リスト。
     * @param data 書き込みデータ。
     * @exception NfcTagException パラメータの指定を誤った場合、あるいはデータを正しく書き込めなかった場合。
     */
    public void update(int serviceCode, int[] blocks, byte[] data) throws NfcTagException {
        int[] serviceCodes = {
            serviceCode
        };
        // Same single-service wrapping as check; data must still be 16 bytes per block number.
        update(serviceCodes, blocks.length, convertToBlockList(blocks), data);
    }

    /**
     * Returns the manager's Type3 read-block limit, which is separate from the fixed
     * MAX_READ_BLOCKS checked in check.
     */
    protected int getMaxReadBlocks() throws NfcTagException {
        NfcTagManager manager = getManager();
        if (manager == null) {
            throw new NfcTagNotConnectedException();
        }

        return manager.getType3MaxReadBlocks();
    }

    /**
     * Returns the manager's Type3 write-block limit, which is separate from the fixed
     * MAX_WRITE_BLOCKS checked in update.
     */
    protected int getMaxWriteBlocks() throws NfcTagException {
        NfcTagManager manager = getManager();
        if (manager == null) {
            throw new NfcTagNotConnectedException();
        }

        return manager.getType3MaxWriteBlocks();
    }

    /**
     * Compares bytes 2..9, where both frames carry the 8-byte ID; callers check the reply length
     * first, so both arrays hold at least 10 bytes.
     */
    protected static boolean isSameIdm(byte[] req, byte[] res) {
        for (int i = 0; i < 8; i++) {
            if (req[2 + i] != res[2 + i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Encodes each block number below 256 as 80 nn, and larger numbers up to 0xFFFF as 00 low
     * high; {0, 300} gives 80 00 00 2C 01, while negative or larger values throw
     * NfcTagInvalidParamException.
     */
    private static byte[] convertToBlockList(int[] blocks) throws NfcTagException {
        // The buffer is sized for the 3-byte worst case and then trimmed to the bytes actually
        // used.
        byte[] buf = new byte[blocks.length * 3];
        int pos = 0;
        for (int i = 0; i < blocks.length; i++) {
            if ((blocks[i] < 0) || (blocks[i] > 0xFFFF)) {
                throw new NfcTagInvalidParamException();
            } else if (blocks[i] < 256) {
                buf[pos++] = (byte)0x80;
                buf[pos++] = (byte)blocks[i];
            } else {
                buf[pos++] = (byte)0x00;
                buf[pos++] = (byte)((blocks[i] >> 0) & 0xFF);
                buf[pos++] = (byte)((blocks[i] >> 8) & 0xFF);
            }
        }
        byte[] blockList = new byte[pos];
        System.arraycopy(buf, 0, blockList, 0, pos);
        return blockList;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order: superclass state, then PMm, then
        // option.
        super.writeToParcel(dest, flags);
        dest.writeByteArray(mPmm);
        dest.writeByteArray(mOption);
    }

    /**
     * {@link Type3Tag#writeToParcel(Parcel, int)}にて書き出されたデータを基に<br />
     * オブジェクトの復元を行う。
     * 
     * @param parcel 電文データ
     */
    protected Type3Tag(Parcel parcel) {
        super(parcel);
        // Reads PMm and option after super(parcel) has consumed the base fields, mirroring
        // writeToParcel.
        mPmm = parcel.createByteArray();
        mOption = parcel.createByteArray();
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * オブジェクト復元をサポートするためのCREATORフィールド。<br />
     * CREATOR.createFromParcel()にて本クラスを復元する。
     */
    public static final Parcelable.Creator<Type3Tag> CREATOR
            = new Parcelable.Creator<Type3Tag>() {

                @Override
                public Type3Tag createFromParcel(Parcel source) {
                    // Restores through the Parcel constructor, so the data must come from
                    // Type3Tag.writeToParcel.
                    return new Type3Tag(source);
                }

                @Override
                public Type3Tag[] newArray(int size) {
                    return new Type3Tag[size];
                }
            };

}
