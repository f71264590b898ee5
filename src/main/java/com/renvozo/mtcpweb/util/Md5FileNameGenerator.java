/*
 * Turns a key into a fixed-length file name by hashing it with MD5 and writing the 16 digest bytes
 * as 32 hex digits. The key must not be null, because both paths dereference it.
 */
package com.renvozo.mtcpweb.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * File name for a key (URL): the lower-case hex MD5 of it.
 */
public class Md5FileNameGenerator {

    public String generate(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff lifts the signed byte into 0..255 so %02x prints exactly two digits;
                // byte -1 becomes ff rather than a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // If the digest fails, the name is the key's decimal hash code, which can start with a
            // minus sign.
            return String.valueOf(key.hashCode());
        }
    }
}
