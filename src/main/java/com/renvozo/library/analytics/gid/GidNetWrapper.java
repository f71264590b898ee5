/*
 * Builds the encrypted request that sends old and current device identifiers to the server, and
 * turns the reply into an updated GidInfo. It uses the same framing as BaseNetWrapper but does not
 * extend it; it keeps its own encryption, digest, header and system helpers instead. The
 * constructor takes a snapshot of device details, the stored update count and a random AES key.
 * buildRequestData then serializes and frames that snapshot, and parseResponseData verifies the
 * reply, decrypts it and writes the returned id and state into the current GidInfo.
 * compareDeviceInfo is a static check of whether any identifier differs between two GidInfo
 * values.
 */
package com.renvozo.library.analytics.gid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.sdk.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.storage.Persistence;
import com.renvozo.library.analytics.sdk.utils.DeviceUtil;
import com.renvozo.library.analytics.sdk.utils.HexUtil;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.utils.Md5Util;
import com.renvozo.library.analytics.sdk.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.json.JSONObject;

class GidNetWrapper {

    private static final String TAG = "GidNetWrapper";

    private static final String KEY_GID = "gid";
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String KEY_INFO_OLD = "old_info";
    private static final String KEY_INFO_CUR = "current_info";
    private static final String KEY_DEVICE_INFO = "device_info";

    private static final String KEY_IMEI = "imei";
    private static final String KEY_ICC_ID = "iccid";
    private static final String KEY_MAC = "mac_addr";
    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_ADS_ID = "advertising_id";
    private static final String KEY_MSA_OAID = "oaid";
    private static final String KEY_MSA_VAID = "vaid";
    private static final String KEY_MSA_AAID = "aaid";
    private static final String KEY_G_UUID = "g_uuid";
    private static final String KEY_ANDROID_UPDATE_COUNT = "android_update_count";
    private static final String KEY_JSON_DEVICE_MODEL = "model";

    private static final String KEY_DEVICE_MODEL = "device_model"; // Build.MODEL
    private static final String KEY_BRAND = "brand";
    private static final String KEY_OS_TYPE = "os_type";
    private static final String KEY_OS_VERSION = "os_version"; // Build.VERSION.RELEASE
    private static final String KEY_CARRIER = "carrier";
    private static final String KEY_NETWORK = "network";
    private static final String KEY_CPU_PROCESSOR = "cpu_processor";
    private static final String KEY_CPU_ABIS = "cpu_abis"; // support_Abis


    /**
     * Random per-instance AES key; it encrypts the request and decrypts the reply, so both must go
     * through the same instance.
     */
    private final byte[] mAesKeyBytes;
    private final String mAppKey;
    private final String mRsaKey;

    /**
     * mCurInfo is a request source and is also the object that parseResponseData changes and
     * returns; mLocalInfo only feeds the old_info section and the gid field.
     */
    private final GidInfo mCurInfo;
    private final GidInfo mLocalInfo;
    private final JSONObject mDeviceInfo;
    private final short mEncryptVersion;
    /**
     * Set to 0 in the constructor; parseResponseData replaces a successful state with this value
     * only when it is nonzero.
     */
    private final short mTestEnvOverrideGidStatus;
    /**
     * Raw stored value read at construction and sent as-is under android_update_count.
     */
    private final String androidUpdateCount;


    GidNetWrapper(TeemoContext context, GidInfo curInfo, GidInfo localInfo) {
        this.mCurInfo = curInfo;
        this.mLocalInfo = localInfo;
        this.mAesKeyBytes = HexUtil.parseHexString(AesCipher.randomPassword());
        this.mAppKey = context.getAppKey();
        this.mRsaKey = context.getRsaKey();

        // Device info is captured once per instance, so a request reflects the carrier and network
        // at construction time, not at send time.
        mDeviceInfo = getDeviceInfo(context.getContext());
        mEncryptVersion = context.getEncryptVersion();
        androidUpdateCount = context.getStorageManager().get(Persistence.N_ANDROID_UPDATE_COUNT);
        mTestEnvOverrideGidStatus = 0;
    }

    /**
     * When the local info has no id, old_info is sent as an empty object; otherwise old_info and
     * current_info carry the same ten keys. The gid field always takes the local id as it is.
     */
    private String getJsonData() {
        GidInfo localInfo = mLocalInfo;
        GidInfo curInfo = mCurInfo;
        String id = localInfo.getId();
        // mac address is always reported empty
        JSONObject oldInfo = TextUtils.isEmpty(id) ? new JSONObject() : JsonUtil.with(new JSONObject())
                .put(KEY_IMEI, localInfo.mImei)
                .put(KEY_ICC_ID, localInfo.mIccId)
                .put(KEY_ANDROID_ID, localInfo.mAndroidId)
                .put(KEY_MAC, "")
                .put(KEY_ADS_ID, localInfo.mAdsId)
                .put(KEY_G_UUID, localInfo.mGuuId)
                .put(KEY_MSA_VAID, localInfo.mVaid)
                .put(KEY_MSA_OAID, localInfo.mOaid)
                .put(KEY_MSA_AAID, localInfo.mAaid)
                .put(KEY_JSON_DEVICE_MODEL, localInfo.mDeviceModel)
                .get();

        // The current info is always filled, even when old_info is empty.
        JSONObject curInfoJson = JsonUtil.with(new JSONObject())
                .put(KEY_IMEI, curInfo.mImei)
                .put(KEY_ICC_ID, curInfo.mIccId)
                .put(KEY_ANDROID_ID, curInfo.mAndroidId)
                .put(KEY_MAC, "")
                .put(KEY_ADS_ID, curInfo.mAdsId)
                .put(KEY_G_UUID, curInfo.mGuuId)
                .put(KEY_MSA_VAID, curInfo.mVaid)
                .put(KEY_MSA_OAID, curInfo.mOaid)
                .put(KEY_MSA_AAID, curInfo.mAaid)
                .put(KEY_JSON_DEVICE_MODEL, curInfo.mDeviceModel)
                .get();

        // sdk_version comes from the build constant, and device_info is the snapshot taken in the
        // constructor.
        return JsonUtil.with(new JSONObject())
                .put(KEY_GID, id)
                .put(KEY_SDK_VERSION, BuildConfig.VERSION_NAME)
                .put(KEY_INFO_OLD, oldInfo)
                .put(KEY_INFO_CUR, curInfoJson)
                .put(KEY_DEVICE_INFO, this.mDeviceInfo)
                .put(KEY_ANDROID_UPDATE_COUNT, this.androidUpdateCount)
                .get().toString();
    }


    private String getSDKLog() {
        Context context = TeemoContext.instance().getContext();
        StringBuffer gidIDSB = new StringBuffer();
        gidIDSB.append("{");
        gidIDSB.append("Time：").append(System.currentTimeMillis()).append(" ");
        gidIDSB.append("mAppKey：").append(this.mAppKey).append(" ");
        gidIDSB.append("A_GUUID :").append(DeviceUtil.IdentifyUtil.getGUUID(context, null)).append(" ");
        gidIDSB.append("A_ANDROID_ID：").append(DeviceUtil.IdentifyUtil.getAndroidId(context, null));
        gidIDSB.append("}");
        return gidIDSB.toString();
    }


    /**
     * Gathers model, brand, OS, carrier, network and CPU details into the single object that
     * getJsonData nests under device_info.
     */
    private JSONObject getDeviceInfo(Context context) {
        return JsonUtil.with(new JSONObject())
                .put(KEY_DEVICE_MODEL, Build.MODEL)
                .put(KEY_BRAND, Build.BRAND)
                .put(KEY_OS_TYPE, "Android")
                .put(KEY_OS_VERSION, Build.VERSION.RELEASE)
                .put(KEY_CARRIER, DeviceUtil.NetworkUtil.getCarrier(context, null))
                .put(KEY_NETWORK, DeviceUtil.NetworkUtil.getNetworkType(context, null))
                .put(KEY_CPU_PROCESSOR, DeviceUtil.CpuUtil.getProcessor(context))
                .put(KEY_CPU_ABIS, DeviceUtil.CpuUtil.getAbis())
                .get();
    }

    /**
     * Returns null when encoding fails; otherwise it returns the body encrypted with this
     * instance's AES key.
     */
    private byte[] encryptWithAes(String jsonData) {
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
     * The digest covers the 8-byte timestamp followed by the ciphertext; MD5 yields the 16 bytes
     * that the header reserves.
     */
    private byte[] getBodyMd5WithTimestamp(byte[] bodyData, long timestamp) {
        // 3. 生成 timestamp + bodyData 的 签名 bodySign
        ByteBuffer buffer = ByteBuffer.allocate(bodyData.length + Long.SIZE / 8);
        buffer.putLong(timestamp);
        buffer.put(bodyData);
        return Md5Util.generateMD5Bytes(buffer.array());
    }

    /**
     * Static, so every value comes from its parameters. The RSA call runs first, so a bad key
     * returns null before the appKey is checked. A hex appKey that does not decode to exactly 8
     * bytes also returns null. Layout: version short, 8 appKey bytes, timestamp, 16-byte digest,
     * RSA-encrypted AES key.
     */
    private static byte[] generateHeader(short encryptVersion, String appKey, String rsaKey, byte[] aesKeyBytes, long timestamp,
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
     * Seven bytes: marker byte 1, the total size as an int and the header length as a short, all
     * big-endian as ByteBuffer writes by default.
     */
    private static byte[] generateSystem(int packageSize, short headerLen) {
        ByteBuffer system = ByteBuffer.allocate(Byte.SIZE / 8 +
                Integer.SIZE / 8 + Short.SIZE / 8);
        system.put((byte) 1);
        system.putInt(packageSize);
        system.putShort(headerLen);
        return system.array();
    }


    /**
     * Each step returns null on failure and the chain stops there, so a null result means there is
     * nothing to send.
     */
    byte[] buildRequestData() {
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
        // A single timestamp is used both in the digest and in the header, so the server can
        // recompute the digest.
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
        // For a 162-byte header and a 48-byte body: 1 + 162 + 4 + 2 + 48 = 217. The same value is
        // written into the system block.
        int packageSize = Byte.SIZE / 8 + headerLen + Integer.SIZE / 8 + Short.SIZE / 8 +
                bodyData.length;
        byte[] system = generateSystem(packageSize, headerLen);

        // System block, header and body are written in that order and exactly fill the array.
        byte[] requestData = new byte[packageSize];
        ByteBuffer wrapBuffer = ByteBuffer.wrap(requestData);
        wrapBuffer.put(system);
        wrapBuffer.put(header);
        wrapBuffer.put(bodyData);

        return requestData;

    }

    /**
     * Reply layout is an int total length, a short header length and a short state, then a
     * signature of headLen - 2 bytes and a body. Only states 1 and 2 carry a signature and a body;
     * any other state updates the current info with a null id and that state.
     */
    GidInfo parseResponseData(byte[] serverBytes) {
        GidInfo curGidInfo = mCurInfo;
        ByteBuffer wrapBuffer = ByteBuffer.wrap(serverBytes);
        // At least 8 bytes are needed to read the length, the header length and the state.
        if (wrapBuffer.remaining() < Integer.SIZE / 8 + Short.SIZE / 8 * 2) {
            TeemoLog.e(TAG, "ParseResponseData invalid data length.");
            return null;
        }
        int len = wrapBuffer.getInt();
        short headLen = wrapBuffer.getShort();
        short state = wrapBuffer.getShort();

        if (state == 1 || state == 2) {
            // headLen counts the state short plus the signature, and len also counts the 4 + 2
            // bytes of the two length fields. For example, len 300 and headLen 130 give a 128-byte
            // signature and a 164-byte body.
            int signLen = headLen - 2;
            // Computed as a long so that the subtraction cannot wrap before the range check.
            long bodyLen = (long) len - headLen - 4 - 2;
            // Both lengths are checked against the bytes actually left, so the reads below cannot
            // run past the buffer; any bytes after the body are ignored.
            if (signLen < 0 || signLen > wrapBuffer.remaining()
                    || bodyLen < 0 || bodyLen > wrapBuffer.remaining() - signLen) {
                TeemoLog.e(TAG, "ParseResponseData invalid data length.");
                return null;
            }
            // 1. 得到 head->sign
            byte[] sign = new byte[signLen];
            wrapBuffer.get(sign);
            // 2. 得到body
            byte[] bodyData = new byte[(int) bodyLen];
            wrapBuffer.get(bodyData);
            // 3. 验证签名
            if (!RsaCipher.checkSign(bodyData, sign, this.mRsaKey)) {
                TeemoLog.e(TAG, "ParseResponseData check body sign error.");
                return null;
            }
            // 4. 解析body
            bodyData = AesCipher.decrypt(this.mAesKeyBytes, bodyData);
            if (bodyData == null) {
                TeemoLog.e(TAG, "ParseResponseData decrypt body error.");
                return null;
            }
            // A missing or empty gid in the decrypted JSON counts as failure and returns before
            // the current info is touched.
            String id = JsonUtil.with(new String(bodyData)).getString(KEY_GID, null);
            if (TextUtils.isEmpty(id)) {
                TeemoLog.e(TAG, "ParseResponseData get gid from json error.");
                return null;
            }
            curGidInfo.update(id, state);

        } else {
            curGidInfo.update(null, state);
        }

        //overrideGidError
        boolean shouldOverrideGidStatus = mTestEnvOverrideGidStatus != 0
                && (state == 1 || state == 2);
        // Applies only to the successful states 1 and 2; it keeps the id just stored and replaces
        // only the state.
        if (shouldOverrideGidStatus) {
            curGidInfo.update(curGidInfo.getId(), mTestEnvOverrideGidStatus);
            TeemoLog.i(TAG, "ParseResponseData override gid status; real:%s, test:%s.", state, mTestEnvOverrideGidStatus);
        }

        // Returns mCurInfo itself, already modified in place.
        return curGidInfo;
    }

    /**
     * Returns true when any identifier pair or the device model differs between the two infos,
     * with StringUtil.equal deciding each pair.
     */
    static boolean compareDeviceInfo(GidInfo livingGidInfo, GidInfo localGidInfo) {
        // mac address is always empty, so it never differs
        return !StringUtil.equal(livingGidInfo.mImei, localGidInfo.mImei)
                || !StringUtil.equal(livingGidInfo.mIccId, localGidInfo.mIccId)
                || !StringUtil.equal("", "")
                || !StringUtil.equal(livingGidInfo.mAndroidId, localGidInfo.mAndroidId)
                || !StringUtil.equal(livingGidInfo.mAdsId, localGidInfo.mAdsId)
                || !StringUtil.equal(livingGidInfo.mGuuId, localGidInfo.mGuuId)
                || !StringUtil.equal(livingGidInfo.mOaid, localGidInfo.mOaid)
                || !StringUtil.equal(livingGidInfo.mVaid, localGidInfo.mVaid)
                || !StringUtil.equal(livingGidInfo.mAaid, localGidInfo.mAaid)
                || !StringUtil.equal(livingGidInfo.mDeviceModel, localGidInfo.mDeviceModel);
    }
}
