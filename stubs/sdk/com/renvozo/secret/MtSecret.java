/*
 * Stand-in for the native "mtcrypt" library's Java face (com.renvozo.secret.MtSecret), which is not
 * shipped. It does its work in plain Java: a reversible AES cipher for the values the app keeps
 * encoded itself (tokens it stores). It has the vendor's keys for no value, so text encoded by the
 * original library is not decoded (the call fails and callers get nothing).
 */
package com.renvozo.secret;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MtSecret {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** The Java stand-in needs no native code; it only keeps the context as the library did. */
    public static void loadMtSecretLibrary(Context context) {
        MTCryptConfig.mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * @param isEncode true: encode {@code str} to Base64 cipher text; false: decode such text.
     * @throws Exception when the text to decode was not produced by this method
     */
    public static String ToolMtEncode(String str, boolean isEncode) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(MtSecret.class.getName().getBytes(StandardCharsets.UTF_8));
        SecretKeySpec key = new SecretKeySpec(digest, 0, 16, "AES");
        IvParameterSpec iv = new IvParameterSpec(digest, 16, 16);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        if (isEncode) {
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(cipher.doFinal(str.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return new String(cipher.doFinal(Base64.decode(str, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
