/*
 * Converts between hex text, packed nibble bytes and integers for card data. Hex output uses the
 * HEX table of uppercase digits, one character per nibble. Integer helpers come in big-endian
 * (toInt, toBytes) and little-endian (bytesToInt, LittleEndian, toIntR) forms, so callers must
 * match their data's byte order. asciiToBcd and str2Bcd also print each packed byte to standard
 * output.
 */
package com.fenvator.cardnfc;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public final class Util {
	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private Util() {
	}

	private static byte[] asciiToBcd(byte[] ascii, int ascii_len) {
		// Two characters fill one byte, high nibble first; an odd length rounds up, so "123" gives
		// 0x12 then 0x30.
		byte[] bcd = new byte[(ascii_len + 1) / 2];

		for (int i = 0, j = (ascii_len + 1) / 2; i < j; i++) {
			bcd[i] = ascToBcd(ascii[i * 2]);
			// a missing low nibble is padded with 0
			bcd[i] = (byte) ((i * 2 + 1 >= ascii_len) ? bcd[i]
					            << 4 : (bcd[i] << 4) + ascToBcd(ascii[i * 2 + 1]));
			System.out.format("%02X\n", bcd[i]);
		}

		return bcd;
	}
	
	/**
	 * Reads the hex text as little-endian bytes: "10270000" becomes 10 27 00 00, giving 0x2710 =
	 * 10000.
	 */
	public static int LittleEndian(String temp) {
		byte[] buf = Util.hex2byte(temp);
		
		return Util.bytesToInt(buf);
	}

	/**
	 * Writes the low 8 bits of b as two uppercase digits; masking after the shift lets a
	 * sign-extended negative byte still print correctly, so -85 gives "AB".
	 */
	public static void appendHexByte(StringBuffer sb, int b) {
		sb.append(HEX[(b >> 4) & 0x0f]);
		sb.append(HEX[b & 0x0f]);
	}
	
	private static byte ascToBcd(byte asc) {
		byte bcd;

		if ((asc >= '0') && (asc <= '9'))
			bcd = (byte) (asc - '0');
		else if ((asc >= 'A') && (asc <= 'F'))
			bcd = (byte) (asc - 'A' + 10);
		else if ((asc >= 'a') && (asc <= 'f'))
			bcd = (byte) (asc - 'a' + 10);
		else
			bcd = (byte) (asc - 48);
		return bcd;
	}

	public static String bcd2Str(byte[] bytes) {
		char temp[] = new char[bytes.length * 2], val;

		for (int i = 0; i < bytes.length; i++) {
			val = (char) (((bytes[i] & 0xf0) >> 4) & 0x0f);
			temp[i * 2] = (char) (val > 9 ? val + 'A' - 10 : val + '0');

			val = (char) (bytes[i] & 0x0f);
			temp[i * 2 + 1] = (char) (val > 9 ? val + 'A' - 10 : val + '0');
		}
		return new String(temp);
	}

	/**
	 * bytes字节数组  to  int
	 */
	public static int bytesToInt(byte[] bytes) {
		// The first byte is least significant: {0x10, 0x27, 0x00, 0x00} gives 10000. Expects one
		// byte or at least four; bytes past the fourth are ignored.
		int addr = bytes[0] & 0xFF;
		if (bytes.length == 1)
			return addr;

		addr |= ((bytes[1] << 8) & 0xFF00);
		addr |= ((bytes[2] << 16) & 0xFF0000);
		addr |= ((bytes[3] << 24) & 0xFF000000);
		return addr;
	}

	public static String decodeUCS2(String src) {
		String str = "";
		byte[] out = new byte[src.length() / 2];
		// Input must be an even number of hex digits; each pair becomes one byte and the bytes are
		// decoded as UTF-8, so "4142" gives "AB".
		for (int i = 0; i < src.length(); i += 2) {
			out[i / 2] = (byte) Integer.parseInt(src.substring(i, i + 2), 16);
		}
		try {
			str = new String(out, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return str;
	}

	public static String getHex(byte b) {
		StringBuffer sb = new StringBuffer();
		appendHexByte(sb, b);
		return sb.toString();
	}

	/**
	 * byte[] TO StringBuffer
	 */
	public static String getHex(byte[] raw) {
		if (raw == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(raw.length * 3);
		for (int i = 0; i < raw.length; i++) {
			appendHexByte(sb, raw[i] & 0xff);
		}
		return sb.toString();
	}

	public static String getShowHex(byte[] raw) {
		if (raw == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(raw.length * 3);
		for (int i = 0; i < raw.length; i++) {
			if (i > 0) {
				sb.append(':');
			}
			appendHexByte(sb, raw[i] & 0xff);
		}
		return sb.toString();
	}
	/**23ce---> [0x23,0Xce]
	 * 返回一个byte[]
	 */
	public static byte[] hex2byte(String str) throws IllegalArgumentException {
		if (TextUtils.isEmpty(str)) {
			return null;
		} else if (str.length() % 2 != 0) {
			throw new IllegalArgumentException();
		}
		char[] arr = str.toCharArray();
		byte[] b = new byte[str.length() / 2];
		// i advances twice per pass, once inside arr[i++] and once in the loop header, so "23ce"
		// yields {0x23, (byte) 0xCE}; a non-hex pair throws NumberFormatException.
		for (int i = 0, j = 0, l = str.length(); i < l; i++, j++) {
			String swap = "" + arr[i++] + arr[i];
			int byteint = Integer.parseInt(swap, 16) & 0xFF;
			b[j] = new Integer(byteint).byteValue();
		}
		return b;
	}

	public static int parseInt(String value, int radix, int defaultValue) {
		try {
			// Any failure, including null, non-digits or a value past the int range, returns
			// defaultValue; parseInt("ff", 16, 0) gives 255.
			return Integer.valueOf(value, radix);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static byte[] str2Bcd(String asc) {
		int len = asc.length();
		int mod = len % 2;

		// Odd input is left-padded with '0', so "123" packs as {0x01, 0x23}; empty input yields an
		// empty array.
		if (mod != 0) {
			asc = "0"+asc;
			len = asc.length();
		}

		byte abt[] = new byte[len];
		if (len >= 2) {
			len = len / 2;
		}

		byte bbt[] = new byte[len];
		abt = asc.getBytes();
		int j, k;

		for (int p = 0; p < asc.length() / 2; p++) {
			if ((abt[2 * p] >= '0') && (abt[2 * p] <= '9')) {
				j = abt[2 * p] - '0';
			}
			else if ((abt[2 * p] >= 'a') && (abt[2 * p] <= 'z')) {
				j = abt[2 * p] - 'a' + 10;
			}
			else {
				j = abt[2 * p] - 'A' + 10;
			}

			if ((abt[2 * p + 1] >= '0') && (abt[2 * p + 1] <= '9')) {
				k = abt[2 * p + 1] - '0';
			}
			else if ((abt[2 * p + 1] >= 'a') && (abt[2 * p + 1] <= 'z')) {
				k = abt[2 * p + 1] - 'a' + 10;
			}
			else {
				k = abt[2 * p + 1] - 'A' + 10;
			}

			bbt[p] = (byte) ((j << 4) + k);
			System.out.format("%02X\n", bbt[p]);
		}
		return bbt;
	}

	public static String toAmountString(float amount) {
		// Uses the default locale, so the decimal separator may differ; 12.5f gives "12.50" in
		// English locales.
		return String.format("%.2f", amount);
	}

	public static byte[] toBytes(int v) {
		return new byte[] { (byte) (v >>> 24 & 0xFF),
				(byte) (v >>> 16 & 0xFF), (byte) (v >>> 8 & 0xFF),
				(byte) (v & 0xFF) };
	}

	public static String toHexString(byte[] data, int start, int len) {
		int i = start, e = start + len;
		char[] hex = new char[len * 2];
		int index = 0;
		while (i < e) {
			int value = data[i++];
			hex[index++] = HEX[(value >> 4) & 0xf];
			hex[index++] = HEX[value & 0xf];
		}
		return new String(hex);
	}

	public static String toHexStringR(byte[] data, int start, int len) {
		// Emits bytes from last to first, so {0x12, 0x34} gives "3412".
		int i = start + len - 1, e = start;
		char[] hex = new char[len * 2];
		int index = 0;
		while (i >= e) {
			int value = data[i--];
			hex[index++] = HEX[(value >> 4) & 0xf];
			hex[index++] = HEX[value & 0xf];
		}
		return new String(hex);
	}

	public static int toInt(byte... data) {
		int i = 0;
		for (byte b : data) {
			// Big-endian: {0x12, 0x34} gives 0x1234; with more than four bytes the earliest are
			// shifted out.
			i = i << 8 | b & 0xFF;
		}
		return i;
	}

	public static int toInt(byte[] data, int start, int len) {
		int i = 0, e = start + len;
		while (start < e) {
			i = i << 8 | data[start++] & 0xFF;
		}
		return i;
	}

	public static int toIntR(byte[] data, int start, int len) {
		int i = 0;
		// Reads backward from index start, so that byte is most significant: data {0x10, 0x27}
		// with start 1, len 2 gives 0x2710. Stops at index 0.
		while (start >= 0 && len > 0) {
			i = i << 8 | data[start] & 0xFF;
			start--;
			len--;
		}
		return i;
	}
}
