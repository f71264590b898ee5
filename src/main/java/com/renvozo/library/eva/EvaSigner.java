/*
 * Verifies channel payloads. loadPublicKey reads the bundled key text, strips the PEM markers and
 * whitespace, base64-decodes the rest and builds an RSA public key. verify then checks a
 * SHA256withRSA signature over the json's bytes in Eva's default charset. Both methods report
 * failure by returning null or false instead of throwing.
 */
package com.renvozo.library.eva;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the channel payload against its signature block with the public key bundled in the
 * assets (channel/eva_public_key: base64 X.509, PEM markers allowed).
 */
final class EvaSigner {
    private static final String PUBLIC_KEY_PATH = "channel/eva_public_key";

    private EvaSigner() {
        // The class holds static helpers only; the constructor throws even when reached through
        // reflection.
        throw new AssertionError();
    }

    static PublicKey loadPublicKey(Context context) {
        try (InputStream in = context.getAssets().open(PUBLIC_KEY_PATH)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            // The first regex removes marker lines such as -----BEGIN PUBLIC KEY-----, and the
            // second removes all whitespace, so only base64 text remains.
            String key = bos.toString(Eva.DEFAULT_CHARSET).replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        } catch (Exception e) {
            Log.e("Eva", "loadPublicKey failed.", e);
            return null;
        }
    }

    /** True only when the json, its signature and the key are all present and the signature holds. */
    static boolean verify(String json, byte[] sign, PublicKey publicKey) {
        if (json == null || sign == null || publicKey == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            // The signed bytes must be the json encoded in Eva.DEFAULT_CHARSET; the signature only
            // verifies over those exact bytes.
            signature.update(json.getBytes(Charset.forName(Eva.DEFAULT_CHARSET)));
            return signature.verify(sign);
        } catch (Exception e) {
            Log.e("Eva", "verify failed.", e);
            return false;
        }
    }
}
