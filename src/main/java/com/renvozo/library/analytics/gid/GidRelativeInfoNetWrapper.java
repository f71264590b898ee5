/*
 * Sends the current gid together with the device IMEI, Android ID and app key through
 * BaseNetWrapper's framing, and turns the reply into a JSON string with the reply state added. The
 * constructor reads the gid from the context's provider and reads the identifiers right away, so
 * getJsonData serializes that snapshot. parseResponseData follows the same reply layout as
 * GidNetWrapper but returns a string instead of updating a GidInfo.
 */
package com.renvozo.library.analytics.gid;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.Gid;
import com.renvozo.library.analytics.sdk.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.sdk.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.utils.DeviceUtil;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;

import java.nio.ByteBuffer;

import org.json.JSONObject;

class GidRelativeInfoNetWrapper extends BaseNetWrapper {

    private static final String KEY_GID = "gid";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_APPKEY = "appkey";

    /**
     * Stays 0 when the provider returns no model or a model without an id.
     */
    private long mGid;
    private String mImei;
    private String mAndroidId;

    GidRelativeInfoNetWrapper(TeemoContext context) {
        super(context);
        Gid.GidModel gidModel = context.getGidProvider().get(context, false);
        if (gidModel != null && gidModel.getId() != null) {
            // Long.parseLong throws NumberFormatException for a non-numeric id, which ends
            // construction with that exception.
            mGid = Long.parseLong(gidModel.getId());
        }
        // The empty string is the fallback passed in case an identifier cannot be read.
        mImei = DeviceUtil.IdentifyUtil.getIMEI(context.getContext(), "");
        mAndroidId = DeviceUtil.IdentifyUtil.getAndroidId(context.getContext(), "");
    }

    @Override
    protected String getJsonData() {
        return JsonUtil.with(new JSONObject())
                .put(KEY_GID, mGid)
                .put(KEY_ANDROID_ID, mAndroidId)
                .put(KEY_APPKEY, mAppKey)
                .put(KEY_IMEI, mImei)
                .get().toString();
    }

    @Override
    String parseResponseData(byte[] serverBytes) {
        if (serverBytes == null) {
            return "";
        }
        String result = "";
        ByteBuffer wrapBuffer = ByteBuffer.wrap(serverBytes);
        // Needs 8 bytes to read the length, the header length and the state.
        if (wrapBuffer.remaining() < Integer.SIZE / 8 + Short.SIZE / 8 * 2) {
            TeemoLog.e(TAG, "ParseResponseData invalid data length.");
            return null;
        }
        int len = wrapBuffer.getInt();
        short headLen = wrapBuffer.getShort();
        short state = wrapBuffer.getShort();

        if (state == 1 || state == 2) {
            // Same arithmetic as GidNetWrapper: len 300 and headLen 130 give 128 signature bytes
            // and 164 body bytes.
            int signLen = headLen - 2;
            long bodyLen = (long) len - headLen - 4 - 2;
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
            // The decrypted body is parsed as JSON and the numeric state is added to it before it
            // is turned back into a string.
            result = JsonUtil.with(new String(bodyData)).put("state", state).toString();

        } else {
            // Other states carry no body, so the result is built by JsonUtil from an empty string
            // with only the state put on it.
            result = JsonUtil.with("").put("state", state).toString();
        }

        return result;
    }
}
