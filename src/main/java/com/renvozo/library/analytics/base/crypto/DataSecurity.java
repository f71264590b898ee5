/*
 * Turns a serialized payload into an encrypted request. The payload is gzipped, then AES-encrypted
 * with a random key held by the instance, then signed with MD5 over the timestamp, the ciphertext
 * and appPassword. The AES key is RSA-encrypted with the configured public key and placed in a
 * header with the versions, the hex-decoded appKey, the timestamp and the signature. An 8-byte
 * prefix carrying the total and header lengths goes first. The same AES key is reused for every
 * process call on an instance, and any failed step logs and makes process return null.
 */
package com.renvozo.library.analytics.base.crypto;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.HexUtil;
import com.renvozo.library.analytics.base.utils.Md5Util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPOutputStream;

/**
 * 对数据压缩加密
 */
public class DataSecurity {
    private static final String TAG = "DataSecurity";
    /**
     * Generated once per instance from a random hex password; every header carries it
     * RSA-encrypted.
     */
    private final byte[] aesKey = HexUtil.parseHexString(AesCipher.randomPassword());
    private final String appKey;
    private final String rsaKey;
    private final short encryptVersion;
    private final String appPassword;
    private final byte schemaVersion;

    public DataSecurity(TeemoConfig config) {
        appKey = config.getAppKey();
        rsaKey = config.getRsaKey();
        encryptVersion = config.getEncryptVersion();
        appPassword = config.getAppPassword();
        schemaVersion = (byte) config.getSchemaVersion();
    }

    /**
     * 头部：encryptVersion|schemaVersion|44|0|appKey|timeMillis|sign|RSA加密后的aesKey
     */
    private static byte[] generateHeader(byte schemaVersion, short encryptVersion, String appKey, String rsaKey,
                                         byte[] aesKey, long timeMillis, byte[] sign) {
        byte[] encodeKey;
        try {
            // RSA encryption runs first because its output length sets the header size; any
            // failure returns null.
            encodeKey = RsaCipher.encryptByPublicKey(rsaKey, aesKey);
        } catch (Exception e) {
            BaseLog.e(TAG, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            return null;
        }

        // header
        int headerDataLen = 2 + 1 + 1 + 4 + 8 + 8 + encodeKey.length + 16;
        // The size is version 2, schema 1, constant byte 1, zero int 4, appKey 8, time 8,
        // encrypted key, and a 16-byte MD5 sign. For example, a 256-byte RSA output gives 296
        // bytes, and the buffer is filled exactly only when sign is 16 bytes.
        byte[] headerData = new byte[headerDataLen];
        // ByteBuffer is big-endian by default, so multi-byte fields are written most-significant
        // byte first.
        ByteBuffer header = ByteBuffer.wrap(headerData);
        header.putShort(encryptVersion);
        header.put(schemaVersion);
        header.put((byte) 44);
        header.putInt(0);
        byte[] appKeyBytes = HexUtil.parseHexString(appKey);
        // appKey must decode to exactly 8 bytes to fill its slot; any other length abandons the
        // header.
        if (appKeyBytes.length != 8) {
            BaseLog.e(TAG, "Failed call generateHeader, appKey hex byte len:" + appKeyBytes.length);
            return null;
        }
        header.put(appKeyBytes);
        header.putLong(timeMillis);
        // The write order puts the sign before the encrypted key, unlike the order of terms in the
        // size sum.
        header.put(sign);
        header.put(encodeKey);

        return headerData;
    }

    /**
     * 前缀：1|4|headerAndBodyLen|headerLength
     */
    private static byte[] buildHeaderPrefix(int headerAndBodyLen, short headerLength) {
        // header
        int headerDataLen = 1 + 1 + 4 + 2;
        // Eight bytes: the constant bytes 1 and 4, the full request length as an int, then the
        // header length as a short.
        byte[] headerDataBytes = new byte[headerDataLen];
        ByteBuffer headerData = ByteBuffer.wrap(headerDataBytes);
        headerData.put((byte) 1);
        headerData.put((byte) 4);
        headerData.putInt(headerAndBodyLen);
        headerData.putShort(headerLength);
        return headerDataBytes;
    }

    private byte[] encryptWithAes(byte[] bytes) {
        return AesCipher.encrypt(aesKey, bytes);
    }

    /**
     * Hashes the 8-byte big-endian time, the ciphertext and the bytes of the given string (process
     * passes appPassword here) and returns their MD5 digest.
     */
    private byte[] buildBodySign(byte[] bodyEnBytes, long timeMillis, String appKey) {
        byte[] appKeyBytes = appKey.getBytes();
        ByteBuffer byteBuffer = ByteBuffer.allocate(8 + bodyEnBytes.length + appKeyBytes.length);
        byteBuffer.putLong(timeMillis);
        byteBuffer.put(bodyEnBytes);
        byteBuffer.put(appKeyBytes);
        return Md5Util.generateMD5Bytes(byteBuffer.array());
    }

    private byte[] compressGzip(byte[] srcBytes) {
        ByteArrayOutputStream out = null;
        GZIPOutputStream gzip = null;
        byte[] bytes = null;
        try {
            out = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(out);
            gzip.write(srcBytes);
            // finish writes the gzip trailer into the buffer before it is read; without it the
            // output would be incomplete.
            gzip.finish();
            bytes = out.toByteArray();
        } catch (Exception e) {
            BaseLog.e(TAG, "Failed processGzip:" + e.getMessage());
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception ignore) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
        // Returns null on failure, which process logs and then stops.
        return bytes;
    }

    public byte[] process(byte[] headAndBody) {
        // 压缩
        byte[] bodyBytes = compressGzip(headAndBody);
        if (bodyBytes == null) {
            BaseLog.e(TAG, "Failed call processGzip, data isnull.");
            return null;
        }
        // aes加密
        byte[] bodyEnBytes = encryptWithAes(bodyBytes);
        if (bodyEnBytes == null) {
            BaseLog.e(TAG, "Failed call encryptWithAes, data isnull.");
            return null;
        }
        // md5sum
        long timeMillis = System.currentTimeMillis();
        // One timestamp feeds both the signature and the header, so the two carry the same value.
        byte[] sign = buildBodySign(bodyEnBytes, timeMillis, appPassword);
        if (sign == null) {
            BaseLog.e(TAG, "Failed call buildRequestData, bodySign isnull.");
            return null;
        }
        // 请求头部
        byte[] header = generateHeader(schemaVersion, encryptVersion, appKey, rsaKey, aesKey, timeMillis, sign);
        if (header == null) {
            BaseLog.e(TAG, "Failed call buildRequestData, header isnull.");
            return null;
        }
        int headerLen = header.length;
        // This length includes the 8-byte prefix, so a 296-byte header gives 304. The short cast
        // applies to headerLen alone, before the int addition.
        int headerLength = (short) headerLen + 2 + 1 + 1 + 4;
        // 请求头前缀
        byte[] headerPrefix = buildHeaderPrefix(headerLength + bodyEnBytes.length, (short) headerLength);
        // 构造请求体
        byte[] requestData = new byte[headerLength + bodyEnBytes.length];
        // Layout is prefix, header, then encrypted body. The total is headerLength plus the body
        // length, the same figure written into the prefix; for example, 304 + 1000 = 1304 bytes.
        ByteBuffer requestBuffer = ByteBuffer.wrap(requestData);
        requestBuffer.put(headerPrefix);
        requestBuffer.put(header);
        requestBuffer.put(bodyEnBytes);

        return requestData;
    }
}
