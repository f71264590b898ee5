/*
 * Keeps a process-wide cache of Platform instances keyed by class simple name. Instances are
 * created reflectively through each class's Activity constructor and rebound to newer Activities
 * on later lookups. Platform configs are parsed lazily from XML via SnsXmlParser and matched to a
 * platform by package. Activity results and new intents are routed to the cached instances, while
 * unRegist and releaseAllPlatform tear them down. getPlatform must run before the routing methods
 * can reach a platform, since they only see what the cache holds.
 */
package com.renvozo.libmtsns.framwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.i.PlatformConfig;
import com.renvozo.libmtsns.framwork.util.IExternalLogger;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.framwork.util.SnsUtil;
import com.renvozo.libmtsns.framwork.util.SnsXmlParser;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Desc SDK 控制类   提供了授权，释放资源到具体平台分享的基本操作
 */
public class ShareManager {
    private static final String TAG = "ShareManager";
    /**
     * One instance per simple class name; created on first getPlatform and kept until unRegist
     * removes it.
     */
    private static HashMap<String, Platform> platforms;
    /**
     * Filled from the XML by the first getPlatformConfig call that finds it null or empty, then
     * reused.
     */
    private static List<PlatformConfig> mConfigList;

    /**
     * 提供了针对具体分享平台获取实例，平台 Platform 的详细解释请看SNS对应的model Platform
     *
     * @param context
     * @param platform
     * @return Platform platform  用于调用授权与分享的方法
     */
    public synchronized static Platform getPlatform(Activity context, Class<?> platform) {
        // Delegates with isQuickBind true, so a cached instance is rebound to the given Activity.
        return getPlatform(context, platform, true);
    }


    /**
     * 释放与指定Activity绑定的平台实例
     */
    public synchronized static void unRegist(Activity context){
        // Nothing to release before the first getPlatform call or once every entry is gone.
        if(platforms == null || platforms.isEmpty()){
            return;
        }
        try {
            // Keys are gathered first and removed in a second loop, because removing from the
            // HashMap while iterating its entrySet would throw ConcurrentModificationException.
            List<String> removeList = new ArrayList<>();
            for(Map.Entry<String,Platform> entry: platforms.entrySet()){
                Platform platform = entry.getValue();
                if(platform == null) continue;
                Activity platformActivity = platform.getContext();
                // Platforms bound to another live Activity are kept. Those whose Activity was
                // collected (the weak reference returns null) or equals the given one are
                // scheduled for removal, and null map values are skipped and stay.
                if(platformActivity != null && platformActivity != context) continue;
                removeList.add(entry.getKey());
            }
            if(!removeList.isEmpty()){
                Platform removePlatform;
                for(String removePlatformKey : removeList){
                    removePlatform = platforms.get(removePlatformKey);
                    // The order is release, then clear the listener, then remove the entry. A
                    // Throwable here is caught below and stops the loop, so later keys stay in the
                    // map.
                    removePlatform.release();
                    removePlatform.setPlatformActionListener(null);
                    platforms.remove(removePlatformKey);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 支持快速绑定context版local
     *
     * 提供了针对具体分享平台获取实例，平台 Platform 的详细解释请看SNS对应的model   {link Platform}
     *
     * @param context
     * @param platformClass
     * @return Platform platform  用于调用授权与分享的方法
     */
    public synchronized static Platform getPlatform(Activity context, Class<?> platformClass, boolean isQuickBind) {
        // A null class yields null without touching the cache.
        if (platformClass == null) {
            return null;
        }
        Platform platform;

        if (platforms == null) {
            platforms = new HashMap<>(4);
        }
        // Lookup by simple name, e.g. a class com.a.b.FooPlatform is stored under "FooPlatform".
        platform = platforms.get(platformClass.getSimpleName());
        if (platform == null) {
            // A new instance needs an Activity, so with no cache hit and a null context nothing is
            // created.
            if (context == null) {
                return null;
            }

            try {
                // Requires a constructor taking exactly an Activity; setAccessible lets it be
                // protected or private. A reflection failure is only logged, platform stays null
                // and is not cached, so the next call tries again.
                Constructor<?> constructor = platformClass.getDeclaredConstructor(Activity.class);
                constructor.setAccessible(true);
                platform = (Platform) constructor.newInstance(context);
            } catch (Exception e) {
                Log.e("error", "e:" + e.toString());
            }

            if (platform != null) {
                platforms.put(platformClass.getSimpleName(), platform);
            }
        } else if (context != null && isQuickBind) {
            platform.updateContext(context);
        }
        return platform;
    }

    public static Platform getPlatformInstance(Class<?> platformClass) {
        // Lookup only: it never creates an instance or changes its Activity, and returns null
        // until getPlatform has cached one.
        if (platformClass != null && platforms != null) {
            return platforms.get(platformClass.getSimpleName());
        }
        return null;
    }

    /**
     * 获取对应platform的配置，未找到时抛出RuntimeException
     *
     * @return 与platform包名对应的配置
     */
    public static PlatformConfig getPlatformConfig(Context context, Class<?> platform) {
        // The parsed list is reused across calls; an empty result is parsed again next time.
        if (mConfigList == null || mConfigList.size() == 0) {
            mConfigList = SnsXmlParser.parseXml(context);
        }

        // The platform class and each config's runtime class are compared by the value
        // SnsUtil.getLastPackageName gives for each; the first equal pair wins.
        String platPackage = SnsUtil.getLastPackageName(platform);
        String configPackage = null;

        for (int i = 0; i < mConfigList.size(); i++) {
            PlatformConfig tmp = mConfigList.get(i);
            configPackage = SnsUtil.getLastPackageName(tmp.getClass());
            if (configPackage != null && platPackage != null
                    && configPackage.equals(platPackage)) {
                return tmp;
            }
        }

        // Reached only when no config matched; the message reports the last config package tried
        // and the list size, to help locate a missing XML entry.
        throw new RuntimeException("The platform has not init the platformConfig:"
                + " configPack-" + configPackage
                + " platFormPack-" + platPackage
                + " equal:" + (configPackage != null && configPackage.equals(platPackage))
                + " mConfigList--len:" + (mConfigList == null ? null : mConfigList.size()));
    }

    /**
     * {link Activity#onActivityResult}分享回调结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void ssoAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (platforms != null) {
            String platformsKey;
            Platform platform;
            for (Iterator<String> iterator = platforms.keySet().iterator(); iterator.hasNext(); ) {
                platformsKey = iterator.next();
                platform = platforms.get(platformsKey);
                // Only platforms that declare filter request codes receive results. A matching
                // code triggers one onActivityResult call for that platform, and several platforms
                // can each receive the same result.
                if (platform.getFilterRequestCodes() != null && platform.getFilterRequestCodes().length > 0) {
                    int[] filterRequestCodes = platform.getFilterRequestCodes();
                    for (int filterRequestCode : filterRequestCodes) {
                        if (requestCode == filterRequestCode) {
                            platform.onActivityResult(requestCode, resultCode, data);
                            break;
                        }
                    }
                }
            }
        }
    }

    public static boolean onNewIntentResult(Activity activity, Class<? extends Platform> platform, Intent intent){
        // Returns false instead of delivering when any argument is null or no platform of that
        // class is cached.
        if(platforms == null || activity  == null || platform == null || intent == null) return false;
        Platform thePlatform = platforms.get(platform.getSimpleName());
        if(thePlatform == null) return false;
        // Delivered only if the cached instance is bound to this very Activity (reference
        // comparison), so an instance rebound to another screen ignores the intent.
        if(thePlatform.getContext() != activity) return false;
        thePlatform.onNewIntentResult(intent);
        return true;
    }

    /**
     * 写log设置
     */
    public static void writeDebug(boolean debug) {
        // true enables VERBOSE logging; false limits SNSLog to ERROR.
        if (debug) {
            SNSLog.setDebugLevel(SNSLog.DebugLevel.VERBOSE);
        } else {
            SNSLog.setDebugLevel(SNSLog.DebugLevel.ERROR);
        }
    }

    /**
     * 设置外置Log输出
     *
     * @param iLogger 可获取的打印消息
     */
    public static void setExternalLogger(IExternalLogger iLogger){
        SNSLog.setExternalLogger(iLogger);
    }


    /**
     * 释放所有平台,注意， 此方法在进程仍然存活时不可调用，除非确实想释放全部资源
     *
     * @param logout 是否反授权（清除cookies)
     * @param isRemoveListener 是否remove 回调 platformActionListener
     */
    public static void releaseAllPlatform(boolean logout, boolean isRemoveListener) {
        // isRemoveFromMap defaults to true, so release() runs on each cached platform.
        releaseAllPlatform(logout, isRemoveListener, true);
    }

    /**
     * 释放所有平台,注意， 此方法在进程仍然存活时不可调用，除非确实想释放全部资源
     *
     * @param logout 是否反授权（清除cookies)
     * @param isRemoveListener 是否remove 回调 platformActionListener
     * @param isRemoveFromMap 是否调用平台的 release 释放资源
     */
    public static void releaseAllPlatform(boolean logout, boolean isRemoveListener, boolean isRemoveFromMap) {
        if (platforms == null) {
            return;
        }
        String platformsKey;
        Platform platform;
        // Entries are never removed from the map here, whatever the flags; isRemoveFromMap only
        // decides whether release() runs. Per platform the order is release, then logout, then
        // listener removal.
        for (Iterator<String> iterator = platforms.keySet().iterator(); iterator.hasNext(); ) {
            platformsKey = iterator.next();
            platform = platforms.get(platformsKey);
            if (platform == null) {
                continue;
            }
            if (isRemoveFromMap) {
                platform.release();
            }
            if (logout) {
                platform.logout();
            }
            if (isRemoveListener) {
                platform.setPlatformActionListener(null);
            }
        }
    }

    /**
     * 自定义ShareSDK的xml配置文件存放的路径，可选，当xml文件在SD卡上时，调用此方法
     * shareSdkXmlConfigPath必须是绝对路径，如：/mnt/sdcard/shareSdkConfig/sharesdk_config.xml
     *
     * @param shareSdkXmlConfigPath
     * @param needPourFixesUri 为 false 时会将文件路径转换为 Uri 字符串
     */
    public static void setShareSdkXmlConfigPath(String shareSdkXmlConfigPath, boolean needPourFixesUri) {
        // A null or empty path is logged and SnsXmlParser is not updated.
        if (TextUtils.isEmpty(shareSdkXmlConfigPath)) {
            SNSLog.e("setShareSdkXmlConfigPath path is empty");
            return;
        }
        if (!needPourFixesUri) {
            shareSdkXmlConfigPath = Uri.fromFile(new File(shareSdkXmlConfigPath)).toString();
        }
        SnsXmlParser.setShareSdkXmlConfigPath(shareSdkXmlConfigPath);
    }
}
