package com.dalsavel.tsm.citycard.utils;

import com.fenvator.cardnfc.Util;

/**
 * Hex helpers of the city readers, served by the card library's Util.
 */
public class ByteUtils {

	/** Upper-case hex, null for null. */
	public static String getHex(byte[] raw) {
		return Util.getHex(raw);
	}

	/** Two upper-case hex digits, e.g. 10 gives "0A". */
	public static String getHex(byte b) {
		return Util.getHex(b);
	}

	public static String decodeUCS2(String hex) {
		return Util.decodeUCS2(hex);
	}

	/** The hex bytes read least significant first, e.g. "0A000000" gives 10. */
	public static long LittleEndian(String hex) {
		return Util.LittleEndian(hex) & 0xFFFFFFFFL;
	}
}
