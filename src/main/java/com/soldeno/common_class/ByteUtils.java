package com.soldeno.common_class;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public class ByteUtils {

	/**
	 * Returns a copy of count bytes of src starting at begin.
	 */
	public static byte[] subbytes(byte[] src, int begin, int count) {
		return Arrays.copyOfRange(src, begin, begin + count);
	}

}
