/*
 * Base for requests that pack a JSON payload into an encrypted binary package; subclasses supply
 * the JSON through getJsonData and decode the reply in parseResponseData. buildRequestData runs
 * the steps in a fixed order: AES-encrypt the JSON, take an MD5 digest of the timestamp plus the
 * ciphertext, build a header that carries the RSA-encrypted AES key, then prepend a 7-byte system
 * block. The random AES key is created per instance and is used both for the request and for
 * decrypting the reply, so one instance must handle both.
 */
package com.renvozo.library.analytics.gid;

import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.sdk.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.utils.HexUtil;
import com.renvozo.library.analytics.sdk.utils.Md5Util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

abstract class BaseNetWrapper {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Random AES key created once per instance. It encrypts the outgoing body and travels
     * RSA-encrypted in the header, so a reply to this request can only be decrypted by this same
     * instance.
     */
    protected final byte[] mAesKeyBytes;
    protected final short mEncryptVersion;
    protected String mAppKey;
    protected String mRsaKey;

    BaseNetWrapper(TeemoContext context) {
        this.mAppKey = context.getAppKey();
        this.mRsaKey = context.getRsaKey();
        this.mAesKeyBytes = HexUtil.parseHexString(AesCipher.randomPassword());
        this.mEncryptVersion = context.getEncryptVersion();
    }

    abstract protected String getJsonData();

    /**
     * Returns null when UTF-8 encoding fails so that buildRequestData stops; otherwise it returns
     * the body encrypted with the instance key.
     */
    protected byte[] encryptWithAes(String jsonData) {
        byte[] bodyData = null;

        try {
            bodyData = jsonData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            TeemoLog.e(TAG, "Failed call encryptWithAes, UnsupportedEncodingException.");
            return null;
        }
        // 2. 拿AES对请求body内容进行加密
        return AesCipher.encrypt(mAesKeyBytes, bodyData);
    }

    /**
     * The digest input is the 8-byte big-endian timestamp followed by the ciphertext, so the
     * server can check both. MD5 gives 16 bytes, which exactly fill the header's fixed 16-byte
     * slot.
     */
    protected byte[] getBodyMd5WithTimestamp(byte[] bodyData, long timestamp) {
        // 3. 生成 timestamp + bodyData 的 签名 bodySign
        ByteBuffer buffer = ByteBuffer.allocate(bodyData.length + Long.SIZE / 8);
        buffer.putLong(timestamp);
        buffer.put(bodyData);
        return Md5Util.generateMD5Bytes(buffer.array());
    }

    /**
     * Header layout is a short version, 8 appKey bytes, a long timestamp, 16 digest bytes, then
     * the RSA-encrypted AES key. That is 34 bytes plus the RSA output, e.g. 162 bytes when RSA
     * yields 128. Returns null if RSA fails or if the hex appKey does not decode to exactly 8
     * bytes.
     */
    protected byte[] generateHeader(short encryptVersion, String appKey, String rsaKey, byte[] aesKeyBytes, long timestamp,
                                    byte[] bodySign) {
        // 5.1 使用 rsa 加密 密码
        byte[] rsaBytes = null;
        try {
            rsaBytes = RsaCipher.encryptByPublicKey(rsaKey, aesKeyBytes);
        } catch (Exception e) {
            TeemoLog.e(TAG, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            return null;
        }

        // 5.2 组合请求 header
        ByteBuffer header = ByteBuffer.allocate(Short.SIZE / 8 + 8 +
                Long.SIZE / 8 + 16 + rsaBytes.length);
        header.putShort(encryptVersion);
        byte[] appkeyBytes = HexUtil.parseHexString(appKey);
        if (appkeyBytes.length != 8) {
            TeemoLog.e(TAG, "Failed call generateHeader, appKey hex byte len:" + appkeyBytes.length);
            return null;
        }
        header.put(appkeyBytes);
        header.putLong(timestamp);
        header.put(bodySign);
        header.put(rsaBytes);
        return header.array();
    }

    /**
     * Always 7 bytes: a leading byte of 1, the total package size as an int, and the header length
     * as a short.
     */
    protected byte[] generateSystem(int packageSize, short headerLen) {
        ByteBuffer system = ByteBuffer.allocate(Byte.SIZE / 8 +
                Integer.SIZE / 8 + Short.SIZE / 8);
        system.put((byte) 1);
        system.putInt(packageSize);
        system.putShort(headerLen);
        return system.array();
    }


    protected byte[] buildRequestData() {
        //1. 生成 body 需要的 json 串
        String jsonData = getJsonData();
        TeemoLog.d(TAG, "Gid info jsonData ->" + jsonData);
        if (TextUtils.isEmpty(jsonData)) {
            TeemoLog.e(TAG, "Failed call buildRequestData, jsonData isnull.");
            return null;
        }

        byte[] bodyData = encryptWithAes(jsonData);
        if (bodyData == null) {
            TeemoLog.e(TAG, "Failed call buildRequestData, bodyData isnull.");
            return null;
        }

        //  3 生成 timestamp + bodyData 的 签名 bodySign
        long timestamp = System.currentTimeMillis();
        // The same timestamp goes into the digest and into the header, so it is read once and
        // passed to both.
        byte[] bodySign = getBodyMd5WithTimestamp(bodyData, timestamp);
        if (bodySign == null) {
            TeemoLog.e(TAG, "Failed call buildRequestData, bodySign isnull.");
            return null;
        }

        //  5 组合请求 header 数据
        byte[] header = generateHeader(this.mEncryptVersion, this.mAppKey, this.mRsaKey,
                this.mAesKeyBytes, timestamp, bodySign);

        if (header == null) {
            TeemoLog.e(TAG, "Failed call buildRequestData, header isnull.");
            return null;
        }

        //  6 组合 requestData 数据
        short headerLen = (short) header.length;
        // The size counts the 7-byte system block, the header and the body; e.g. a 162-byte header
        // and a 48-byte body give 1 + 162 + 4 + 2 + 48 = 217.
        int packageSize = Byte.SIZE / 8 + headerLen + Integer.SIZE / 8 + Short.SIZE / 8 +
                bodyData.length;
        byte[] system = generateSystem(packageSize, headerLen);

        // System block, header and body are written back to back with no padding, so the array is
        // filled exactly.
        byte[] requestData = new byte[packageSize];
        ByteBuffer wrapBuffer = ByteBuffer.wrap(requestData);
        wrapBuffer.put(system);
        wrapBuffer.put(header);
        wrapBuffer.put(bodyData);

        return requestData;

    }

    /**
     * Implementations decode the reply with this instance's mAesKeyBytes, so they must run on the
     * instance that built the request.
     */
    abstract String parseResponseData(byte[] responseData);

}
