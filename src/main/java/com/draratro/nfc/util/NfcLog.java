package com.draratro.nfc.util;

import android.util.Log;

/**
 * Log output of the NFC library.
 */
public class NfcLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Two lower-case hex digits per byte, with no separator: {0x01, 0xab} gives "01ab".
     */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
