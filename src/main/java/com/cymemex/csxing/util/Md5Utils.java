/*
 * Hashes a string with MD5 and renders the digest as uppercase hex, two characters per byte, so
 * results are 32 characters long.
 */
package com.cymemex.csxing.util;

import java.security.MessageDigest;

public class Md5Utils {
    private static final String[] HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

    public Md5Utils() {
    }

    public static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            buffer.append(byteToHex(bytes[i]));
        }

        return buffer.toString();
    }

    private static String byteToHex(byte b) {
        int n = b;
        // Java bytes are signed, so adding 256 maps them to 0 to 255: -1 becomes 255, giving
        // digits 15 and 15, that is FF.
        if (b < 0) {
            n = b + 256;
        }

        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * getBytes uses the platform default charset; any failure, including a null argument, yields
     * an empty string.
     */
    public static String md5(String str) {
        try {
            byte[] digest = digest2(str.getBytes());
            return toHex(digest);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] digest2(byte[] buffer) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        return md.digest(buffer);
    }
}
