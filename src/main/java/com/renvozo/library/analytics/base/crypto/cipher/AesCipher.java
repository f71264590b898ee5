/*
 * AES-CBC with PKCS5 padding. The IV is taken from the key's first 16 bytes, and any failure
 * becomes a null result. A random 16-byte key can be produced as a hex string.
 */
package com.renvozo.library.analytics.base.crypto.cipher;

import com.renvozo.library.analytics.base.utils.HexUtil;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5 with the key doubling as IV; null on any failure.
 */
public final class AesCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private AesCipher() {
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    /**
     * Encrypt and decrypt share this path. A null key or null data returns null before any cipher
     * work.
     */
    private static byte[] run(int mode, byte[] key, byte[] data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A key shorter than 16 bytes, or one that is not 16, 24 or 32 bytes long, throws here
            // and so returns null.
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
            // On decrypt, bad padding or wrong-length data throws and yields null, so null alone
            // cannot tell the causes apart.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** A fresh random 16-byte key as 32 hex characters. */
    public static String randomPassword() {
        // Sixteen random bytes turn into 32 hex characters.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return HexUtil.toHexString(key);
    }
}
