/*
 * Turns hex text into bytes for APDU commands: spaces are dropped, an odd length gets a leading 0,
 * and each pair of digits becomes one byte.
 */
package com.dalsavel.tsm.cst.citybus.utils;

/**
 * 十六进制文本与字节的转换（APDU 指令）。
 */
public class HexUtils {

    /** "00A40400" -> {0x00, 0xA4, 0x04, 0x00}；忽略空格，奇数位时前补 0。 */
    public static byte[] hexToBytes(String hex) {
        String s = hex.replace(" ", "");
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Values above 0x7F wrap on the cast, so "FF" parses to 255 and is stored as -1; a
            // pair that is not hex throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
