package com.dalsavel.tsm.blecitycard.utils;

import com.fenvator.cardnfc.Util;

/**
 * Hex helpers of the Bluetooth card handlers, served by the card library's Util.
 */
public class ByteUtils {

	/** Two upper-case hex digits, e.g. 10 gives "0A". */
	public static String getHex(byte b) {
		return Util.getHex(b);
	}

	public static String decodeUCS2(String hex) {
		return Util.decodeUCS2(hex);
	}
}
