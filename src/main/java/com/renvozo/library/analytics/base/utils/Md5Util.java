/*
 * Computes MD5 digests and renders them as hexadecimal text through HexUtil. Both string-returning
 * methods hash with generateMD5Bytes and return "" when the MD5 algorithm is unavailable.
 */
package com.renvozo.library.analytics.base.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 util class
 */
public final class Md5Util {

    /**
     * 描述：生成MD5。
     */
    public static String generateMD5(String value) {
        // A null or empty string gives null, not the digest of empty input; the byte[] overload
        // has no such check.
        if (value == null || value.length() == 0) {
            return null;
        }
        // getBytes uses the platform default charset, so the hash depends on that default.
        byte[] bytes = generateMD5Bytes(value.getBytes());
        if (bytes != null) {
            return HexUtil.toHexString(bytes);
        }
        return "";
    }

    /**
     * 描述：生成MD5。
     */
    public static String generateMD5(byte[] value) {
        byte[] bytes = generateMD5Bytes(value);
        if (bytes != null) {
            return HexUtil.toHexString(bytes);
        }
        return "";
    }

    /**
     * Returns the 16-byte digest, or null if MD5 is unavailable.
     */
    public static byte[] generateMD5Bytes(byte[] value) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(value);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
