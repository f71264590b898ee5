/*
 * Holds a snapshot of device identifiers together with the gid the server assigned (id, status,
 * update time, version). The TeemoConfig constructor collects identifiers live from storage and
 * device utilities. Under GDPR it keeps only the GuuId and device model. The string constructor
 * restores what getBinaryString wrote, since both use the same KEY_ names over base64 JSON. update
 * records a new server id without touching the identifiers.
 */
package com.renvozo.library.analytics.gid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils;

import org.json.JSONObject;

public class GidInfo implements Gid.GidModel {

    /**
     * Written by update and used as the starting version. A decoded string that has no Ver key
     * yields 0 instead.
     */
    public static final int GID_VERSION = 1;

    // 基本
    static final String KEY_ID = "Id";
    static final String KEY_STATUS = "Status";
    static final String KEY_UPDATE_AT = "UpdateAt";

    // 扩展 non-gdpr
    static final String KEY_IMEI = "Imei";
    static final String KEY_ICC_ID = "IccId";
    static final String KEY_MAC = "Mac";
    static final String KEY_ANDROID_ID = "AndroidId";
    //ADS Identifier
    static final String KEY_ADS_ID = "AdsId";
    // 扩展 gdpr
    static final String KEY_DEVICE_MODEL = "DeviceModel";
    static final String KEY_G_UUID = "GuuId";

    static final String KEY_VERSION = "Ver";

    // msa基本
    static final String KEY_MSA_AAID = "AAID";
    static final String KEY_MSA_OAID = "OAID";
    static final String KEY_MSA_VAID = "VAID";

    /**
     * Stays GID_VERSION for the config constructor and for an empty string. Otherwise it is
     * replaced by the stored Ver.
     */
    private int mVersion = GID_VERSION;
    // 基本
    private String mId;
    private int mStatus;
    private long mUpdateAt;

    /**
     * Package-private so GidJsonRequest can read these fields directly when building the request
     * JSON.
     */
    final String mImei;
    final String mIccId;
    final String mMac;
    final String mAndroidId;
    final String mAdsId;
    final String mDeviceModel;
    final String mGuuId;
    final String mOaid;
    final String mVaid;
    final String mAaid;

    GidInfo(TeemoConfig ctx) {
        StorageManager storageManager = ctx.getStorageManager();
        Context context = ctx.getContext();
        // In GDPR mode only GuuId and device model are filled; every other identifier is null.
        if (ctx.isInGDPR()) {
            mGuuId = storageManager.get(Persistence.D_G_UUID);
            mDeviceModel = DeviceUtil.HardwareUtil.getDeviceModel(ctx);
            mImei = null;
            mIccId = null;
            mMac = null;
            mAndroidId = null;
            mAdsId = null;
            mOaid = null;
            mVaid = null;
            mAaid = null;
        } else {
            mImei = DeviceUtil.IdentifyUtil.getIMEI(context, storageManager.get(Persistence.D_IMEI), ctx);
            mIccId = DeviceUtil.IdentifyUtil.getICCID(context, storageManager.get(Persistence.D_ICC_ID), ctx);
            mMac = DeviceUtil.NetworkUtil.getMacAddress(context, storageManager.get(Persistence.D_MAC), ctx);
            mAndroidId = storageManager.get(Persistence.D_ANDROID_ID);
            // The advertising id is cached in GidHelper. When the cache is empty it is fetched
            // through OaIdManagerUtils and written back, so later instances reuse it.
            String adsId = GidHelper.getAdvertisingId();
            if (TextUtils.isEmpty(adsId)) {
                adsId = OaIdManagerUtils.updateADID(ctx);
                GidHelper.setAdvertisingId(adsId);
            }
            mAdsId = adsId;
            mDeviceModel = DeviceUtil.HardwareUtil.getDeviceModel(ctx);
            mGuuId = storageManager.get(Persistence.D_G_UUID);
            String oaid = storageManager.get(Persistence.DEVICE_ID_OAID);
            // OAID is fetched synchronously only when storage holds none and the API level is 28
            // or higher. Otherwise the stored value, possibly empty, is used.
            if (TextUtils.isEmpty(oaid) && Build.VERSION.SDK_INT >= 28) {
                //请求生成oaid
                oaid = OaIdManagerUtils.initAndGetOaidSync(ctx);
            }
            mOaid = oaid;
            mVaid = storageManager.get(Persistence.DEVICE_ID_VAID);
            mAaid = storageManager.get(Persistence.DEVICE_ID_AAID);

        }
    }

    public GidInfo(String base64Str) {
        // Same as decoding with neither flag set, so all stored identifiers are kept.
        this(base64Str, false, false);
    }

    public GidInfo(String base64Str, boolean isSDKInit, boolean isGDPR) {
        // For null or empty input every identifier is null, id is null, status and updateAt are 0,
        // and version stays GID_VERSION.
        if (TextUtils.isEmpty(base64Str)) {
            mImei = null;
            mIccId = null;
            mMac = null;
            mAndroidId = null;
            mAdsId = null;
            mGuuId = null;
            mOaid = null;
            mVaid = null;
            mAaid = null;
            mDeviceModel = null;
        } else {
            // The wrapper's getters fall back to the defaults given below when a key is missing.
            JsonUtil.JsonIgnoreErrorWrapper json = JsonUtil.with(new String(Base64.decode(base64Str, Base64.DEFAULT)));
            mId = json.getString(KEY_ID, null);
            mStatus = json.getInt(KEY_STATUS, 0);
            mUpdateAt = json.getLong(KEY_UPDATE_AT, 0);
            mVersion = json.getInt(KEY_VERSION, 0);
            mGuuId = json.getString(KEY_G_UUID, null);
            mDeviceModel = json.getString(KEY_DEVICE_MODEL, null);

            // Id, status, update time, version, GuuId and model are always restored. The other
            // identifiers are dropped when either flag is set.
            if (isSDKInit || isGDPR) {
                mImei = null;
                mIccId = null;
                mMac = null;
                mAndroidId = null;
                mAdsId = null;
                mOaid = null;
                mVaid = null;
                mAaid = null;
            } else {
                mImei = json.getString(KEY_IMEI, null);
                mIccId = json.getString(KEY_ICC_ID, null);
                mMac = json.getString(KEY_MAC, null);
                mAndroidId = json.getString(KEY_ANDROID_ID, null);
                mAdsId = json.getString(KEY_ADS_ID, null);
                mOaid = json.getString(KEY_MSA_OAID, null);
                mVaid = json.getString(KEY_MSA_VAID, null);
                mAaid = json.getString(KEY_MSA_AAID, null);
            }
        }
    }

    /**
     * 将数据模型转换为base64存储
     */
    public String getBinaryString() {
        JSONObject jsonObject = new JSONObject();
        JsonUtil.JsonIgnoreErrorWrapper infoWrapper = JsonUtil.with(jsonObject)
                .put(KEY_ID, mId)
                .put(KEY_STATUS, mStatus)
                .put(KEY_UPDATE_AT, mUpdateAt)
                .put(KEY_IMEI, mImei)
                .put(KEY_ICC_ID, mIccId)
                .put(KEY_MAC, mMac)
                .put(KEY_ANDROID_ID, mAndroidId)
                .put(KEY_DEVICE_MODEL, mDeviceModel)
                .put(KEY_ADS_ID, mAdsId)
                .put(KEY_G_UUID, mGuuId)
                .put(KEY_VERSION, mVersion)
                .put(KEY_MSA_VAID, mVaid)
                .put(KEY_MSA_OAID, mOaid)
                .put(KEY_MSA_AAID, mAaid);
        // Uses Base64.DEFAULT, which can insert line breaks; the string constructor decodes with
        // the same flag.
        return Base64.encodeToString(infoWrapper.get().toString().getBytes(), Base64.DEFAULT);
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    public long getUpdateAt() {
        return mUpdateAt;
    }

    public int getVersion() {
        return mVersion;
    }

    @Override
    public String toString() {
        return "GidInfo{" +
                "mId='" + mId + '\'' +
                ", mStatus=" + mStatus +
                ", mUpdateAt=" + mUpdateAt +
                ", mVersion=" + mVersion +
                ", mImei='" + mImei + '\'' +
                ", mIccId='" + mIccId + '\'' +
                ", mMac='" + mMac + '\'' +
                ", mAndroidId='" + mAndroidId + '\'' +
                ", mDeviceModel='" + mDeviceModel + '\'' +
                ", mAdsId='" + mAdsId + '\'' +
                ", mGuuId='" + mGuuId + '\'' +
                ", mOaid='" + mOaid + '\'' +
                ", mVaid='" + mVaid + '\'' +
                ", mAaid='" + mAaid + '\'' +
                '}';
    }

    /**
     * 更新
     */
    public void update(String id, int status) {
        // Also stamps the current time and resets the version to GID_VERSION, so a record decoded
        // with Ver 0 is upgraded once the server answers.
        mId = id;
        mStatus = status;
        mUpdateAt = System.currentTimeMillis();
        mVersion = GID_VERSION;
    }
}
