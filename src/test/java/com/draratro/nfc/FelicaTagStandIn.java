package com.draratro.nfc;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a FeliCa device in the field, for tests: an android.nfc.Tag with NFC-F whose tag
 * service answers Polling, Read and Write Without Encryption from the stand-in's block memory.
 */
public class FelicaTagStandIn implements InvocationHandler {

    private final byte[] mIdm;

    private final int mSystemCode;

    /** The blocks of each service, by service code. */
    private final Map<Integer, byte[]> mMemory = new HashMap<Integer, byte[]>();

    /** Status flag 1 of the Read/Write answers; 0 is success. */
    public int statusFlag1;

    /** Bytes cut from the end of each Read/Write answer. */
    public int cut;

    /** Polling commands received. */
    public int polls;

    public FelicaTagStandIn(byte[] idm, int systemCode) {
        mIdm = idm;
        mSystemCode = systemCode;
    }

    /** The tag Android would hand the activity for this device. */
    public Tag tag() {
        Bundle extras = new Bundle();
        extras.putByteArray("systemcode", new byte[] {(byte)(mSystemCode >> 8), (byte)mSystemCode});
        extras.putByteArray("pmm", new byte[8]);
        INfcTag service = (INfcTag)Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
                new Class<?>[] {INfcTag.class}, this);
        Tag tag = new Tag(mIdm, new int[] {TagTechnology.NFC_F}, new Bundle[] {extras}, 1, 0L,
                service);
        // Robolectric's shadow of NfcF.connect() only sets a flag, so the tag is marked connected
        // here as the framework's connect would.
        tag.setConnectedTechnology(TagTechnology.NFC_F);
        return tag;
    }

    /** Puts data in the service's blocks from block 0 on. */
    public void put(int serviceCode, byte[] data) {
        System.arraycopy(data, 0, blocks(serviceCode, data.length), 0, data.length);
    }

    /** The service's blocks from block 0 on. */
    public byte[] get(int serviceCode) {
        return blocks(serviceCode, 0);
    }

    private byte[] blocks(int serviceCode, int size) {
        byte[] mem = mMemory.get(serviceCode);
        if (mem == null || mem.length < size) {
            mem = Arrays.copyOf(mem == null ? new byte[0] : mem, (size + 15) / 16 * 16);
            mMemory.put(serviceCode, mem);
        }
        return mem;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("transceive")) {
            byte[] res = answer((byte[])args[1]);
            return new TransceiveResult(res != null ? TransceiveResult.RESULT_SUCCESS
                    : TransceiveResult.RESULT_FAILURE, res);
        }
        Class<?> type = method.getReturnType();
        if (type == int.class) {
            return 0; // success, for connect, setTimeout...
        }
        if (type == boolean.class) {
            return true; // present, up to date
        }
        return null;
    }

    /** @return The answer, or null where a card stays silent. */
    private byte[] answer(byte[] cmd) {
        if (cmd[1] == 0x00) {
            polls++;
            int sc = ((cmd[2] & 0xff) << 8) | (cmd[3] & 0xff);
            if (sc != mSystemCode && sc != 0xffff) {
                return null;
            }
            byte[] res = new byte[18];
            res[0] = 18;
            res[1] = 0x01;
            System.arraycopy(mIdm, 0, res, 2, 8);
            return res;
        }
        boolean write = cmd[1] == 0x08;
        int nsvc = cmd[10] & 0xff;
        int nblk = cmd[11 + 2 * nsvc] & 0xff;
        byte[] res = new byte[write ? 12 : 13 + 16 * nblk];
        int pos = 12 + 2 * nsvc;
        int data = pos;
        for (int i = 0; i < nblk; i++) {
            data += ((cmd[data] & 0x80) != 0) ? 2 : 3;
        }
        for (int i = 0; i < nblk; i++) {
            int s = 11 + 2 * (cmd[pos] & 0x0f);
            int serviceCode = (cmd[s] & 0xff) | ((cmd[s + 1] & 0xff) << 8);
            int block = cmd[pos + 1] & 0xff;
            if ((cmd[pos] & 0x80) == 0) {
                block |= (cmd[pos + 2] & 0xff) << 8;
            }
            pos += ((cmd[pos] & 0x80) != 0) ? 2 : 3;
            byte[] mem = blocks(serviceCode, (block + 1) * 16);
            if (write) {
                System.arraycopy(cmd, data + 16 * i, mem, block * 16, 16);
            } else {
                System.arraycopy(mem, block * 16, res, 13 + 16 * i, 16);
            }
        }
        res[1] = (byte)(cmd[1] + 1);
        System.arraycopy(cmd, 2, res, 2, 8);
        res[10] = (byte)statusFlag1;
        if (!write) {
            res[12] = (byte)nblk;
        }
        res = Arrays.copyOf(res, res.length - cut);
        res[0] = (byte)res.length;
        return res;
    }
}
