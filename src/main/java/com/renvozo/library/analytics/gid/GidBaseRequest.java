/*
 * Builds and reads the binary, encrypted packets exchanged with the gid service. Each instance
 * makes one random AES key. The subclass's JSON is encrypted with that key and signed with an MD5
 * over the timestamp and body. The AES key itself is RSA-encrypted with rsaKey into the header. A
 * reply is accepted only if its RSA signature checks against rsaKey, and it is decrypted with the
 * same AES key, so a reply must be parsed by the instance that built its request.
 */
package com.renvozo.library.analytics.gid;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.base.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.HexUtil;
import com.renvozo.library.analytics.base.utils.Md5Util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

abstract class GidBaseRequest<Response> {
    protected final String tag = getClass().getSimpleName();
    protected String appKey;
    protected String rsaKey;

    /**
     * Created once per instance and used both to encrypt the outgoing body and to decrypt the
     * reply body.
     */
    protected final byte[] aesKey;
    protected final short encryptVersion;

    GidBaseRequest(TeemoConfig ctx) {
        appKey = ctx.getAppKey();
        rsaKey = ctx.getRsaKey();
        aesKey = HexUtil.parseHexString(AesCipher.randomPassword());
        encryptVersion = ctx.getEncryptVersion();
    }

    /**
     * 解析
     */
    protected abstract Response parseResponse(String responseStr, short status);

    protected Response parseResponseData(byte[] responseData) {
        // The 8 bytes are the fixed prefix: an int package length, a short header length and a
        // short status. Null or shorter input returns null without calling parseResponse.
        if (responseData != null && responseData.length >= 8) {
            ByteBuffer buffer = ByteBuffer.wrap(responseData);
            int packageLength = buffer.getInt();
            short headerLength = buffer.getShort();
            short status = buffer.getShort();
            if (status == GidRespondsCode.STATUS_OK || status == GidRespondsCode.STATUS_OK_MODIFY) {
                //body
                int signLength = headerLength - 2;
                int bodyLength = packageLength - headerLength - 6;
                // Rejects negative lengths and lengths larger than the bytes left, so the two get
                // calls below never read past the buffer.
                if (signLength < 0 || bodyLength < 0 || signLength > buffer.remaining()
                        || bodyLength > buffer.remaining() - signLength) {
                    BaseLog.e(tag, "ParseResponseData length error.");
                    return null;
                }
                byte[] bodySign = new byte[signLength];
                buffer.get(bodySign);
                byte[] body = new byte[bodyLength];
                buffer.get(body);
                //检测签名
                boolean bodyCheck = RsaCipher.checkSign(body, bodySign, rsaKey);
                if (!bodyCheck) {
                    BaseLog.e(tag, "ParseResponseData check body sign error.");
                    return null;
                }
                //解密数据
                byte[] responseJsonData = AesCipher.decrypt(aesKey, body);
                if (responseJsonData != null) {
                    return parseResponse(new String(responseJsonData), status);
                } else {
                    BaseLog.e(tag, "ParseResponseData decrypt body error.");
                }
            } else {
                // For any status other than the two OK codes there is no body to read, so
                // parseResponse receives null and must handle it.
                return parseResponse(null, status);
            }
        }
        // Reached for short input and when decryption returns null.
        return null;
    }

    /**
     * 构建请求数据
     */
    protected byte[] buildRequestData() {
        byte[] bodyData;
        String jsonData = buildRequestJson();
        BaseLog.d(tag, "Gid info jsonData ->" + jsonData);
        if (TextUtils.isEmpty(jsonData)) {
            BaseLog.e(tag, "Failed call buildRequestData, jsonData isnull.");
            return null;
        }
        bodyData = encryptWithAes(jsonData);
        if (bodyData == null) {
            BaseLog.e(tag, "Failed call buildRequestData, bodyData isnull.");
            return null;
        }
        byte[] headerData;
        // The same timestamp goes into both the body signature and the header, so the two match.
        long ts = System.currentTimeMillis();
        byte[] bodySign = generateBodySign(bodyData, ts);
        if (bodySign == null) {
            BaseLog.e(tag, "Failed call buildRequestData, bodySign isnull.");
            return null;
        }
        headerData = generateHeader(encryptVersion, appKey, rsaKey, aesKey, ts, bodySign);
        if (headerData == null) {
            BaseLog.e(tag, "Failed call buildRequestData, header isnull.");
            return null;
        }
        short len = (short) headerData.length;
        // The extra 7 bytes are the prefix from buildHeaderPrefix. Example: a 162-byte header and
        // a 48-byte body give 48 + 162 + 7 = 217.
        int totalLen = bodyData.length + len + 6 + 1;
        //组建请求数据包
        byte[] headerPrefix = buildHeaderPrefix(totalLen, len);
        byte[] package_data = new byte[totalLen];
        ByteBuffer buffer = ByteBuffer.wrap(package_data);
        buffer.put(headerPrefix);
        buffer.put(headerData);
        buffer.put(bodyData);
        return package_data;
    }

    /**
     * 构建请求头前缀
     */
    protected byte[] buildHeaderPrefix(int totalLen, short len) {
        // Layout is the byte 1, then the int total length, then the short header length (1 + 4 +
        // 2). ByteBuffer writes big-endian by default.
        byte[] headerPrefix = new byte[7];
        ByteBuffer buffer = ByteBuffer.wrap(headerPrefix);
        buffer.put((byte) 1);
        buffer.putInt(totalLen);
        buffer.putShort(len);
        return headerPrefix;
    }

    /**
     * 加密
     */
    protected byte[] encryptWithAes(String jsonData) {
        byte[] jsonBytes;
        try {
            jsonBytes = jsonData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            BaseLog.e(tag, "Failed call encryptWithAes, UnsupportedEncodingException.");
            return null;
        }
        // Returns null on encoding failure or whatever AesCipher.encrypt returns; buildRequestData
        // stops on null.
        return AesCipher.encrypt(aesKey, jsonBytes);
    }

    /**
     * 生成请求头
     */
    protected byte[] generateHeader(short encryptVer, String appKey, String rsaKey, byte[] aesPassword, long ts, byte[]
            bodySign) {
        //rsa 加密 aesKey
        byte[] rsaData;
        try {
            rsaData = RsaCipher.encryptByPublicKey(rsaKey, aesPassword);
        } catch (Exception e) {
            BaseLog.e(tag, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            return null;
        }
        // Layout is 2 bytes of version, 8 of appKey, 8 of timestamp, 16 of body sign (the MD5
        // digest length), then the RSA ciphertext.
        int len = 2 + 8 + 8 + 16 + rsaData.length;
        byte[] header = new byte[len];
        ByteBuffer headerBuffer = ByteBuffer.wrap(header);
        //版本号
        headerBuffer.putShort(encryptVer);
        //appKey
        byte[] bytes = HexUtil.parseHexString(appKey);
        // appKey must decode from hex to exactly 8 bytes (16 hex digits); any other length aborts
        // with null.
        if (bytes.length == 8) {
            headerBuffer.put(bytes);
        } else {
            BaseLog.e(tag, "Failed call generateHeader, appKey hex byte len:" + bytes.length);
            return null;
        }
        //ts
        headerBuffer.putLong(ts);
        //body sign
        headerBuffer.put(bodySign);
        //rsa data
        headerBuffer.put(rsaData);
        return header;
    }

    /**
     * 生成body签名
     */
    protected byte[] generateBodySign(byte[] bodyData, long ts) {
        //time stamp long=8 + bodyData len
        byte[] bytes = new byte[bodyData.length + 8];
        ByteBuffer bodyBuffer = ByteBuffer.allocate(bytes.length);
        bodyBuffer.putLong(ts);
        bodyBuffer.put(bodyData);
        return Md5Util.generateMD5Bytes(bodyBuffer.array());
    }

    /**
     * 构建请求json
     */
    protected abstract String buildRequestJson();
}
