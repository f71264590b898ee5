/*
 * Stand-in for the native libraries libopticomn.so / libapm.so behind DataProcessor's native
 * methods (compressFile, nativeProcess), which are vendor code and absent here: the same work in
 * Java. An APM packet is:
 *   "APM1" | short encryptVersion | short appKey length | appKey (UTF-8)
 *   | short key length | AES key encrypted with the RSA public key (PKCS#1 v1.5)
 *   | int body length | body = AES/CBC/PKCS5 (key as IV) of the gzip (compressMode 1) or plain
 *     UTF-8 JSON {"client_info": {...}, "file_list": [...], "log": "<log entries>"}.
 */
package com.renvozo.library.optimus.apm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ApmNativeLib {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private ApmNativeLib() {
    }

    /** Gzips source into dest; the log password is not needed for that. */
    public static boolean compressFile(String source, String dest, String logPassword) {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new GZIPOutputStream(new FileOutputStream(dest))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static byte[] process(String appKey, String logPassword, String rsaKey, int encryptVersion,
                                 int compressMode, String clientInfoBody, byte[] logEntries, String fileListBody) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("client_info", new JSONObject(clientInfoBody == null ? "{}" : clientInfoBody));
            JSONObject fileList = new JSONObject(fileListBody == null || fileListBody.isEmpty() ? "{}" : fileListBody);
            payload.put("file_list", fileList.optJSONArray("file_list") == null ? new JSONArray() : fileList.optJSONArray("file_list"));
            payload.put("log", logEntries == null ? "" : new String(logEntries, UTF8));
            byte[] body = payload.toString().getBytes(UTF8);
            if (compressMode == 1) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(bos)) {
                    gzip.write(body);
                }
                body = bos.toByteArray();
            }
            byte[] aesKey = new byte[16];
            new SecureRandom().nextBytes(aesKey);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesKey));
            byte[] encrypted = aes.doFinal(body);

            String bare = rsaKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(bare))));
            byte[] key = rsa.doFinal(aesKey);

            byte[] appKeyBytes = appKey.getBytes(UTF8);
            ByteBuffer out = ByteBuffer.allocate(4 + 2 + 2 + appKeyBytes.length + 2 + key.length + 4 + encrypted.length);
            out.put("APM1".getBytes(UTF8)).putShort((short) encryptVersion)
                    .putShort((short) appKeyBytes.length).put(appKeyBytes)
                    .putShort((short) key.length).put(key)
                    .putInt(encrypted.length).put(encrypted);
            return out.array();
        } catch (Exception e) {
            return null;
        }
    }
}
