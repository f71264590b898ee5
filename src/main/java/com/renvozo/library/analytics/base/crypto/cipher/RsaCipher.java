/*
 * RSA operations against a public key given as base64 X.509 text. The key is parsed freshly on
 * each call. Encryption uses PKCS#1 v1.5 padding and lets exceptions propagate, while signature
 * checking turns every failure into false.
 */
package com.renvozo.library.analytics.base.crypto.cipher;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (base64 X.509, PEM markers allowed): encrypts with PKCS#1 v1.5
 * padding and checks SHA1withRSA signatures.
 */
public final class RsaCipher {

    private RsaCipher() {
    }

    private static PublicKey publicKey(String key) throws Exception {
        // Removes marker lines such as "-----BEGIN PUBLIC KEY-----" and all whitespace before
        // decoding, so both PEM text and bare base64 are accepted.
        String bare = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(bare, Base64.DEFAULT)));
    }

    public static byte[] encryptByPublicKey(String key, byte[] data) throws Exception {
        // PKCS#1 v1.5 limits the input to the modulus size minus 11 bytes; for a 2048-bit key that
        // is 245 bytes, and longer data throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey(key));
        return cipher.doFinal(data);
    }

    /**
     * Verifies a SHA1withRSA signature over the whole data. A bad key, a bad signature format or a
     * mismatch all return false.
     */
    public static boolean checkSign(byte[] data, byte[] sign, String key) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey(key));
            signature.update(data);
            return signature.verify(sign);
        } catch (Exception e) {
            return false;
        }
    }
}
