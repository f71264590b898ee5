/*
 * Checks a downloaded file against an MD5 value that travels RSA-encrypted in the md5 query
 * parameter of a URL. validate computes the file's MD5 as lowercase hex and pulls the parameter
 * out of the URL. It then Base64-decodes that value, decrypts it with an RSA public key read from
 * an asset PEM file, and compares the two strings. The cipher is built once and cached in a static
 * field shared by all calls.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 文件下载校验工具类
 */
public class AccountSdkFileValidateUtil {
    /**
     * Created lazily on the first validate. It stays null if the asset cannot be loaded, and then
     * every validate call retries the load and returns false.
     */
    private static Cipher mDecryptedCipher;
    private final static String PUBLIC_PEM_FILE_NAME = "MTAccount/rsa_public_key.pem";

    /**
     * 校验下载的文件
     *
     * @param context          Context
     * @param file             需要校验的文件
     * @param md5EncryptedFile 包含 md5 信息加密的文件的 URL
     * @return 是否验证成功
     */
    public static boolean validate(Context context, File file, String md5EncryptedFile) {

        // A missing file, a digest that cannot be computed, or a URL without an md5 value all give
        // false before any decryption.
        if (!file.exists()) {
            return false;
        }

        String md5 = getFileMD5String(file);

        if (TextUtils.isEmpty(md5)) {
            return false;
        }

        String encryptedMd5 = getMD5Url(md5EncryptedFile);
        if (TextUtils.isEmpty(encryptedMd5)) {
            return false;
        }

        boolean isValid = validate(context, md5, encryptedMd5);

        return isValid;
    }

    /**
     * Any key-loading, decode or decrypt failure is caught and reported as false; the result is
     * true only when the decrypted text equals md5 exactly, case included.
     */
    public static boolean validate(Context context, String md5, String encryptedMd5) {
        boolean isValidata = false;
        try {
            if (mDecryptedCipher == null) {
                mDecryptedCipher = getDecryptedCipher(context);
            }

            byte[] base64Data = Base64.decode(encryptedMd5, Base64.DEFAULT);
            byte[] decryedMd5bytes = mDecryptedCipher.doFinal(base64Data);
            String decrypedMd5 = new String(decryedMd5bytes);
            isValidata = TextUtils.equals(md5, decrypedMd5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isValidata;
    }

    private static String getMD5Url(String file) {
        // Takes the text after the first '?', then the first md5 key among the '&'-separated
        // pairs. For "a?v=2&md5=abc" it returns "abc"; with no '?' or no md5 pair it returns null.
        String[] params = file.split("[?]");
        if (params.length < 2) {
            return null;
        }

        String md5Url = null;
        String urlParams = params[1];
        String[] urlParamsMap = urlParams.split("&");
        for (String param : urlParamsMap) {
            String[] keyValue = param.split("=");
            if (keyValue.length < 2) {
                continue;
            }
            String key = keyValue[0];
            String value = keyValue[1];
            if (key.equals("md5")) {
                md5Url = value;
                break;
            }
        }
        return md5Url;
    }

    private static Cipher getDecryptedCipher(Context context) {
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = context.getAssets().open(PUBLIC_PEM_FILE_NAME);
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String publicKeyData;
            while ((publicKeyData = br.readLine()) != null) {
                // PEM header and footer lines start with '-' and are dropped, leaving only the
                // Base64 body. An empty line would make charAt throw, which the catch turns into a
                // null cipher.
                char firstChar = publicKeyData.charAt(0);
                if (firstChar != '-') {
                    builder.append(publicKeyData).append("\r");
                }
            }
            byte[] keyBytes = Base64.decode(builder.toString(), Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            // The key is an X.509 SubjectPublicKeyInfo; decrypting with the public key recovers
            // text that was encrypted with the matching private key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    private static char[] hexDigits =
        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String getFileMD5String(File file) {

        // Directories and other non-regular files yield null, as does any read or digest error
        // below.
        if (!file.isFile()) {

            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The whole file is memory-mapped read-only and digested in a single update.
            MappedByteBuffer buf =
                in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(buf);
            byte[] bytes = digest.digest();
            // This second digest() call is used only for its length, which is 16 for MD5, so the
            // loop emits 32 hex characters; a byte 0xA3 becomes "a3".
            int digestLength = digest.digest().length;
            StringBuffer stringBuffer = new StringBuffer(digestLength * 2);
            for (int i = 0; i < digestLength; i++) {
                char c0 = hexDigits[(bytes[i] & 0xf0) >> 4];// 取字节中高4位的数字转换
                char c1 = hexDigits[bytes[i] & 0xf];// 取字节中低4位的数字转换

                stringBuffer.append(c0).append(c1);
            }
            return stringBuffer.toString();
        } catch (Exception ex) {

            return null;
        } finally {
            if (in != null) {

                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
