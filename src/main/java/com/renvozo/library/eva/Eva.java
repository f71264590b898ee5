/*
 * Entry point for reading channel and build configuration. The first request loads one shared map
 * from the bundled XML asset and the installed APK's payload blocks, then wraps that map lazily as
 * a channel AppConfig and as BuildInfo. Separate file-based configs can be layered over the
 * channel config through appConfigWithChannel, or over any AppConfig through appConfig.
 */
package com.renvozo.library.eva;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class Eva {

    private static final Object LOCK = new Object();
    private static final boolean IS_VERIFY_CHANNEL_INFO = true;

    static final String DEFAULT_CHARSET = "UTF-8";
    static final String CHANNEL_NAME_KEY = "channel";
    static final int EVA_DATA_BLOCK_ID = 1905336632;
    static final int EVA_SIGN_BLOCK_ID = 1905336633;

    /**
     * Written once under LOCK, and volatile so that other threads see the finished map; the two
     * wrappers below are cached from it.
     */
    private static volatile Map<String, Object> sData;
    private static AppConfig sChannelInfo;
    private static BuildInfo sBuildInfo;

    private Eva() {
        throw new AssertionError();
    }

    public static String getChannel(Context context) {
        return getChannelConfig(context).getChannel();
    }

    public static AppConfig getChannelConfig(Context context) {
        return getChannelConfig(context, IS_VERIFY_CHANNEL_INFO);
    }

    public static BuildInfo getBuildInfo(Context context) {
        return getBuildInfo(context, IS_VERIFY_CHANNEL_INFO);
    }

    /**
     * 获取多渠道基础信息
     */
    private static AppConfig getChannelConfig(Context context, boolean isVerify) {
        if (sChannelInfo == null) {
            Map<String, Object> values = getData(context, isVerify);
            sChannelInfo = new ChannelAppConfig(values);
        }
        return sChannelInfo;
    }

    /**
     * 获取基础信息
     */
    private static BuildInfo getBuildInfo(Context context, boolean isVerify) {
        if (sBuildInfo == null) {
            Map<String, Object> values = getData(context, isVerify);
            sBuildInfo = new BuildAppInfo(values);
        }
        return sBuildInfo;
    }

    private static Map<String, Object> getData(Context context, boolean isVerify) {
        if (sData == null) {
            synchronized (LOCK) {
                if (sData == null) {
                    // The XML asset is read first and the APK payload second, so payload entries
                    // replace XML entries stored under the same map key.
                    Map<String, Object> values = new HashMap<>();
                    try {
                        ChannelParser.getAppConfigXmlData(context, values);
                        // getPackageResourcePath gives the path of the installed APK, from which
                        // the payload blocks are read.
                        File file = new File(context.getPackageResourcePath());
                        if (file.exists() && file.canRead()) {
                            if (isVerify(context, isVerify)) {
                                ChannelParser.getData(context, file, values);
                            } else {
                                ChannelParser.getData(file, values);
                            }
                        }
                    } catch (Exception exception) {
                        Log.e("Eva", "getChannelConfig failed.", exception);
                    }
                    // Set even after a failure, so loading is not retried and callers get whatever
                    // was collected, possibly an empty map.
                    sData = values;
                }
            }
        }
        return sData;
    }

    /**
     * 读取渠道信息
     */
    public static AppConfig appConfigWithChannel(Context context, File resId) {
        return appConfig(resId, getChannelConfig(context));
    }

    /**
     * 读取非渠道信息
     */
    public static AppConfig appConfig(File resId, AppConfig appConfig) {
        // A missing or invalid file is logged and yields a config with no local entries, which
        // then answers entirely from the given fallback.
        Map<String, Object> values = new HashMap<>();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(resId);
            ResourcesParser.parse(inputStream, values);
        } catch (Exception exception) {
            Log.e("Eva", "getAppConfig failed:" + resId.getAbsoluteFile(), exception);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignore) {
                }
            }
        }
        return new ConfigureInfo(values, appConfig);
    }

    private static boolean isVerify(Context context, boolean isVerify) {
        if (!isVerify) {
            return false;
        }
        // When verification is requested, the eva_is_verify boolean resource decides;
        // getChannelConfig and getBuildInfo always request it.
        return context.getResources().getBoolean(R.bool.eva_is_verify);
    }
}
