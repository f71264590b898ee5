/*
 * Packs a payload into an upload frame: the data is gzip-compressed, AES-encrypted with a fresh
 * random key, and that key is RSA-encrypted with the given public key. The frame is an 8-byte
 * outer header, then a business header carrying versions, app key bytes, a timestamp, an MD5 sign
 * and the encrypted key, then the ciphertext. Every helper step returns null on failure and
 * encrypt passes that null out, so callers get a whole frame or null.
 */
package com.renvozo.library.analytics.migrate;

import android.util.Log;

import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.base.utils.Md5Util;
import com.renvozo.library.analytics.base.utils.RandomUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPOutputStream;

public class DataSecurity {

    public static byte[] encrypt(String appKey, String appPassword, String rsaPublicKey, short headerVersion,
                                 int dataVersion, byte[] data) {
        {
            // gzip 压缩 -> AES 加密，AES key 再用 RSA 公钥加密
            byte[] gzipData = gzip(data);
            if (gzipData == null) {
                return null;
            }
            byte[] aesKey = randomAesKey();
            byte[] encryptData = AesCipher.encrypt(aesKey, gzipData);
            if (encryptData == null) {
                return null;
            }
            byte[] encrypt;
            try {
                encrypt = RsaCipher.encryptByPublicKey(rsaPublicKey, aesKey);
            } catch (Exception e) {
                return null;
            }
            // The business header is 8 fixed bytes, the RSA output, then 32 bytes for the 8-byte
            // app key, 8-byte time and 16-byte MD5 sign; with a 256-byte RSA output that is 8 +
            // 256 + 32 = 296.
            int bizHeaderLen = 8 + encrypt.length + 32;
            byte[] header = buildHeader(encryptData.length, bizHeaderLen);
            long time = System.currentTimeMillis();
            byte[] sign = signHeader(time, encryptData, appPassword);
            if (sign == null) {
                Log.e("AnalyticsDataSecurity", "bizHeaderSign is null");
                return null;
            }
            byte[] bizHeader = buildBizHeader(bizHeaderLen, headerVersion, (byte) dataVersion, appKey, time, sign, encrypt);
            if (bizHeader == null) {
                return null;
            }
            return concat(header, bizHeader, encryptData);
        }
    }

    /**
     * finish() writes the gzip trailer into the buffer before toByteArray reads it; if anything
     * throws, null is returned, and both streams are closed in finally with close errors ignored.
     */
    private static byte[] gzip(byte[] data) {
        byte[] gzipData = null;
        GZIPOutputStream gos = null;
        ByteArrayOutputStream buffer = null;
        try {
            buffer = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(buffer);
            gos.write(data);
            gos.finish();
            gzipData = buffer.toByteArray();
        } catch (Exception e) {
            Log.e("AnalyticsDataSecurity", "Failed processGzip:" + e.getMessage());
        } finally {
            if (null != gos) {
                try {
                    gos.close();
                } catch (Exception gosEx) {
                    // do nothing
                }
            }
            if (null != buffer) {
                try {
                    buffer.close();
                } catch (Exception bufEx) {
                    // do nothing
                }
            }
        }
        return gzipData;
    }

    private static byte[] randomAesKey() {
        String random = RandomUtil.generateString(32);
        // hexToBytes turns the 32 characters into 16 bytes, the size of a 128-bit AES key.
        return hexToBytes(random);
    }

    /**
     * Upper-casing lets lowercase digits match; each byte takes two characters, high nibble first,
     * so "3f" becomes (3 << 4) | 15 = 0x3F, and an odd trailing character is dropped.
     */
    private static byte[] hexToBytes(String hex) {
        String hexUpper = hex.toUpperCase();
        byte[] bytes = new byte[hexUpper.length() / 2];
        char[] hexChars = hexUpper.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (hexDigitValue(hexChars[pos]) << 4 | hexDigitValue(hexChars[pos + 1]));
        }
        return bytes;
    }

    private static byte hexDigitValue(char hex) {
        final String HEX_DECIMAL_LIST = "0123456789ABCDEF";
        return (byte) HEX_DECIMAL_LIST.indexOf(hex);
    }

    private static byte[] buildHeader(int dataLen, int bizHeaderLen) {
        // [0x01: 1 byte] [0x01: 1 byte] [header len & data len: 4 bytes] [biz header length: 2 bytes]
        final int HEADER_LEN_BYTE_LEN = 8;
        ByteBuffer buffer = ByteBuffer.wrap(new byte[HEADER_LEN_BYTE_LEN]);
        buffer.put((byte) 0x01);
        buffer.put((byte) 0x01);
        // Total frame length, big-endian as ByteBuffer writes by default: 1000 bytes of ciphertext
        // with a 296-byte business header gives 8 + 296 + 1000 = 1304.
        buffer.putInt(HEADER_LEN_BYTE_LEN + bizHeaderLen + dataLen);
        buffer.putShort((short) (HEADER_LEN_BYTE_LEN + bizHeaderLen));
        return buffer.array();
    }

    private static byte[] buildBizHeader(int bizHeaderLen, short bizVersion, byte bizEncryptVersion, String appKeyHex,
                                         long timestamp, byte[] sign, byte[] encryptedAesKey) {
        // The buffer is sized exactly from encrypt's bizHeaderLen, so the fields written below
        // must add up to it: 8 fixed bytes, 8 app key bytes, 8 time bytes, 16 sign bytes and the
        // encrypted key.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[bizHeaderLen]);
        // biz version: 2 bytes
        byteBuffer.putShort(bizVersion);
        // public key version: 1 byte
        byteBuffer.put(bizEncryptVersion);
        // fixed marker: 1 byte
        byteBuffer.put((byte) 44);

        // reserved: 4 bytes
        byteBuffer.put((byte) 0);
        byteBuffer.put((byte) 0);
        byteBuffer.putShort((short) 0);

        // appKey 为 16 进制字符串，转为字节后写入
        byte[] appKeyBytes = hexToBytes(appKeyHex);
        // When this returns null, encrypt returns null as well.
        if (appKeyBytes.length != 8) {
            // appKey 转换后须为 8 个字节
            Log.e("AnalyticsDataSecurity", "Failed call generateHeader, appKey hex byte len:" + appKeyBytes.length);
            return null;
        }
        byteBuffer.put(appKeyBytes);

        // time: 8 bytes
        byteBuffer.putLong(timestamp);

        // sign: 16 bytes
        byteBuffer.put(sign);

        // RSA encrypted aes key
        byteBuffer.put(encryptedAesKey);

        return byteBuffer.array();
    }

    private static byte[] signHeader(long timestamp, byte[] data, String appPassword) {
        byte[] appPasswordBytes = appPassword.getBytes();
        ByteBuffer byteBuffer = ByteBuffer.allocate(8 + data.length + appPasswordBytes.length);
        byteBuffer.putLong(timestamp);
        byteBuffer.put(data);
        byteBuffer.put(appPasswordBytes);
        // The digest covers the big-endian timestamp, the ciphertext and the password bytes in the
        // platform charset; encrypt writes the same timestamp into the header, so both use one
        // value.
        return Md5Util.generateMD5Bytes(byteBuffer.array());
    }

    private static byte[] concat(byte[] header, byte[] bizHeader, byte[] encryptedData) {
        byte[] frame = new byte[header.length + bizHeader.length + encryptedData.length];
        ByteBuffer byteBuffer = ByteBuffer.wrap(frame);
        byteBuffer.put(header);
        byteBuffer.put(bizHeader);
        byteBuffer.put(encryptedData);
        // The outer header's lengths were computed from these same three sizes, so the frame
        // length matches the int stored in bytes 2 to 5.
        return frame;
    }
}
