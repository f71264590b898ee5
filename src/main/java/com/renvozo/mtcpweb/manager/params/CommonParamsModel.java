/*
 * Reads app, device and identity values for request parameters and caches them in instance fields.
 * Most read methods fetch once and return the cached value while it is non-empty. A fetch that
 * yields empty or null is retried on the next call. readLanguage is the exception and refetches on
 * every call. Because the fields are plain instance fields, Gson can serialize a filled instance
 * directly.
 */
package com.renvozo.mtcpweb.manager.params;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.mtcpweb.MTCPWebHelper;
import com.renvozo.mtcpweb.util.ApkUtil;

/**
 * 公共请求参数的读取与缓存
 */
public class CommonParamsModel {

    /**
     * These fields start as empty strings and the identity fields below start as null.
     * TextUtils.isEmpty treats both the same, so either start triggers the first fetch.
     */
    private String mLanguage = "";
    private String mVersion = "";
    private String mChannelId = "";
    private int mBuild = 0;
    private String mPkgName = "";
    private String mDisplayName = "";
    private String mModel = "";
    private String mOs = "";

    private String deviceId;
    private String mac;
    private String androidId;
    private String imei;
    private String iccid;
    private String imsi;

    /**
     * Package-private, so instances are created only inside this package, such as by
     * CommonParamsManager.
     */
    CommonParamsModel() {
    }

    /**
     * 读取Version
     */
    public String readVersion() {
        // Lazy cache: the version name is fetched from the application context only while the
        // cached value is empty.
        if (TextUtils.isEmpty(mVersion)) {
            mVersion = ApkUtil.getVersionNmae(BaseApplication.getApplication());
        }
        return mVersion;
    }

    /**
     * 读取build
     */
    public int readBuild() {
        // 0 marks "not read yet". If the fetched code is itself 0, it is fetched again on every
        // call.
        if (mBuild == 0) {
            mBuild = ApkUtil.getVersionCode(BaseApplication.getApplication());
        }
        return mBuild;
    }

    /**
     * 读取App包名
     */
    public String readPkgName() {
        if (TextUtils.isEmpty(mPkgName)) {
            mPkgName = ApkUtil.getPackageName(BaseApplication.getApplication());
        }
        return mPkgName;
    }

    /**
     * 读取ChannelId
     */
    public String readChannelId() {
        if (TextUtils.isEmpty(mChannelId)) {
            mChannelId = MTCPWebHelper.getChannel();
        }
        return mChannelId;
    }

    /**
     * 读取language
     */
    public String readLanguage() {
        //每次都需要调用接口去获取
        mLanguage = ApkUtil.getLanguage();
        // The field is overwritten on each call, so a serialized model holds the language from the
        // most recent read.
        return mLanguage;
    }

    /**
     * 读取DeviceMode
     */
    public String readModel() {
        if (TextUtils.isEmpty(mModel)) {
            mModel = ApkUtil.getDeviceMode();
        }
        return mModel;
    }

    /**
     * 读取OS
     */
    public String readOs() {
        if (TextUtils.isEmpty(mOs)) {
            mOs = ApkUtil.getDeviceVersionoRelease();
        }
        return mOs;
    }

    /**
     * 读取DeviceId
     */
    public String readDeviceId() {
        // The identity reads follow the same fetch-while-empty rule. A device that yields no value
        // is therefore queried again on each call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils.getDeviceId();
        }
        return deviceId;
    }

    /**
     * 读取androidId
     */
    public String readAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            androidId = ApkUtil.getAndroidId(context);
        }
        return androidId;
    }

    /**
     * 读取iccid
     */
    public String readIccid(Context context) {
        if (TextUtils.isEmpty(iccid)) {
            iccid = ApkUtil.getIccId(context);
        }
        return iccid;
    }

    /**
     * 读取imei
     */
    public String readImei() {
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceUtils.getImeiValue();
        }
        return imei;
    }

    /**
     * 读取imsi
     */
    public String readImsi(Context context) {
        if (TextUtils.isEmpty(imsi)) {
            imsi = ApkUtil.getImsi(context);
        }
        return imsi;
    }

    /**
     * 读取mac
     */
    public String readMac() {
        if (TextUtils.isEmpty(mac)) {
            mac = ApkUtil.getMacValue(BaseApplication.getApplication());
        }
        return mac;
    }

    /**
     * Uses the caller's context, not the application context. doAddParams does not call this, so
     * mDisplayName stays empty until this method is called.
     */
    public String readDisplayName(Context context) {
        if (TextUtils.isEmpty(mDisplayName)) {
            mDisplayName = ApkUtil.getAppName(context);
        }
        return mDisplayName;
    }

}
