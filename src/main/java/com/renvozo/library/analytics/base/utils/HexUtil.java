/*
 * Each byte becomes two characters, high nibble first, through the DIGITS lookup; parsing reverses
 * this two characters at a time.
 */
package com.renvozo.library.analytics.base.utils;

/**
 * Lower-case hex encoding of bytes and back.
 */
public final class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xf drops the sign bits that the shift spreads from a negative byte: (byte)
            // 0xAB >> 4 is -6, and -6 & 0xf is 10, giving 'a'.
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** Bytes of a hex string; an odd trailing digit or a non-hex character ends the parse. */
    public static byte[] parseHexString(String hex) {
        // A null string gives an empty array, not null.
        if (hex == null) {
            return new byte[0];
        }
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            // On the first bad pair, only the bytes before it are kept: "0aZZ" gives the single
            // byte 0x0a.
            if (hi < 0 || lo < 0) {
                byte[] part = new byte[i];
                System.arraycopy(out, 0, part, 0, i);
                return part;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
