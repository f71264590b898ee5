/*
 * Holds per-instance upload credentials and app metadata: app key, RSA key, password, encryption
 * version, app version and channel. Static defaults shared by all instances come from Apm.initApm
 * through setDefaultConfig. createDefaultConfig fills missing defaults from manifest meta-data and
 * package info, then builds a config from them. The constructor runs the RSA key through
 * DataProcessor.formatRsaKey before storing it.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

/**
 * APM配置信息类
 */
public class ApmConfig {
    /**
     * These statics are shared by all configs; once createDefaultConfig loads values from the
     * manifest, later calls reuse them without reading it again.
     */
    private static volatile String sDefaultAppKey;

    private static volatile int sDefaultEncryptVersion;

    private static volatile String sDefaultChannel;

    private static volatile int sDefaultAppVersion;

    private static volatile String sDefaultPassword;

    private static volatile String sDefaultRsaKey;

    private String appKey;

    private String rsaKey;

    private String password;

    /**
     * 0 means unset for both version fields.
     */
    private int encryptVersion = 0;

    private int appVersion = 0;

    private String channel;

    /**
     * Called from Apm.initApm only after that method has checked the required arguments.
     */
    static void setDefaultConfig(String appKey, String pwd, String rsaKey, int encryptVersion, String channel, int appVersion) {
        sDefaultAppKey = appKey;
        sDefaultPassword = pwd;
        sDefaultRsaKey = rsaKey;
        sDefaultEncryptVersion = encryptVersion;
        sDefaultChannel = channel;
        sDefaultAppVersion = appVersion;
    }

    /**
     * Three paths: if any required default is empty or the encryption version is 0, all of them
     * are read from the manifest; if only the channel or app version is missing, those two are
     * refreshed; otherwise the statics are used as they are.
     */
    public static ApmConfig createDefaultConfig(Application application) {
        //使用传递的参数配置
        if (TextUtils.isEmpty(sDefaultAppKey)
                || TextUtils.isEmpty(sDefaultPassword)
                || TextUtils.isEmpty(sDefaultRsaKey)
                || sDefaultEncryptVersion == 0) {
            //如果传递的参数有缺失，则使用manifest中的配置

            ApplicationInfo info = null;
            PackageInfo packageInfo = null;
            // A lookup failure is only logged; a missing ApplicationInfo then throws, while
            // missing PackageInfo only leaves the app version untouched.
            try {
                PackageManager pm = application.getPackageManager();
                String pkName = application.getPackageName();
                packageInfo = pm.getPackageInfo(pkName, 0);

                info = application.getPackageManager()
                        .getApplicationInfo(pkName, PackageManager.GET_META_DATA);
            } catch (Exception e) {
                ApmLogger.e("createConfig error.", e);
            }

            if (info == null) {
                throw new IllegalArgumentException("applicationInfo must not be null.");
            }

            // Each required meta-data key that is absent throws IllegalArgumentException;
            // APM_CHANNEL is optional and may stay null.
            sDefaultAppKey = info.metaData.getString("APM_APP_KEY", null);
            if (sDefaultAppKey == null) {
                throw new IllegalArgumentException("App key must not be null.");
            }

            sDefaultChannel = info.metaData.getString("APM_CHANNEL", null);

            sDefaultPassword = info.metaData.getString("APM_PASSWORD", null);
            if (sDefaultPassword == null) {
                throw new IllegalArgumentException("Password must not be null.");
            }

            sDefaultRsaKey = info.metaData.getString("APM_RSA_KEY", null);
            if (sDefaultRsaKey == null) {
                throw new IllegalArgumentException("Rsa key must not be null.");
            }

            // APM_VERSION is read as an int that defaults to 0, so a missing or zero value is
            // rejected.
            sDefaultEncryptVersion = info.metaData.getInt("APM_VERSION", 0);
            if (sDefaultEncryptVersion == 0) {
                throw new IllegalArgumentException("Version must not be set.");
            }

            if (packageInfo != null) {
                sDefaultAppVersion = packageInfo.versionCode;
            }
        } else if (TextUtils.isEmpty(sDefaultChannel) || sDefaultAppVersion == 0) {
            // This branch also replaces the channel when only the app version was 0; for example,
            // channel "x" with app version 0 ends with the manifest's APM_CHANNEL, which may be
            // null.
            try {
                PackageManager pm = application.getPackageManager();
                String pkName = application.getPackageName();
                PackageInfo packageInfo = pm.getPackageInfo(pkName, 0);

                ApplicationInfo info = application.getPackageManager()
                        .getApplicationInfo(pkName, PackageManager.GET_META_DATA);
                if (packageInfo != null) {
                    sDefaultAppVersion = packageInfo.versionCode;
                }
                if (info != null) {
                    sDefaultChannel = info.metaData.getString("APM_CHANNEL", null);
                }
            } catch (Exception e) {
                ApmLogger.e("createConfig error.", e);
            }
        }

        // The constructor takes appKey, rsaKey, password in that order, which differs from
        // setDefaultConfig's order.
        ApmConfig config = new ApmConfig(sDefaultAppKey, sDefaultRsaKey, sDefaultPassword);
        config.setAppVersion(sDefaultAppVersion);
        config.setEncryptVersion(sDefaultEncryptVersion);
        config.setChannel(sDefaultChannel);

        return config;
    }

    /**
     * @param appKey   应用key
     * @param rsaKey   RSA公钥
     * @param password 密码
     */
    public ApmConfig(String appKey, String rsaKey, String password) {
        // Only the constructor formats the RSA key; setRsaKey stores whatever it is given
        // unchanged.
        String mSingleRsaKey = DataProcessor.formatRsaKey(rsaKey);

        setAppKey(appKey);
        setRsaKey(mSingleRsaKey);
        setPassword(password);
    }

    /**
     * 获取AppKey
     *
     * @return AppKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 设置APPKEY
     *
     * @param appKey AppKey
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 获取RsaKey
     *
     * @return RsaKey
     */
    public String getRsaKey() {
        return rsaKey;
    }

    /**
     * 设置RsaKey
     *
     * @param rsaKey RsaKey
     */
    public void setRsaKey(String rsaKey) {
        this.rsaKey = rsaKey;
    }

    /**
     * 获取Password
     *
     * @return Password
     */
    public String getPassword() {
        return password;
    }

    /**
     * 设置Password
     *
     * @param password Password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 获取加密版本
     *
     * @return 加密版本
     */
    public int getEncryptVersion() {
        return encryptVersion;
    }

    /**
     * 设置加密版本
     *
     * @param encryptVersion 加密版本
     */
    public void setEncryptVersion(int encryptVersion) {
        this.encryptVersion = encryptVersion;
    }

    /**
     * 获取应用版本号
     *
     * @return 应用版本号
     */
    public int getAppVersion() {
        return appVersion;
    }

    /**
     * 设置应用版本号
     *
     * @param appVersion 应用版本号
     */
    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 设置渠道
     *
     * @param channel 渠道
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
