/*
 * Creates listener instances reflectively from class names the app declares in its manifest
 * meta-data, using the application context held in PushkitConst.
 */
package com.renvozo.pushkit.map;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvozo.pushkit.PushkitConst;
import com.renvozo.pushkit.listener.MTPushListener;
import com.renvozo.pushkit.listener.PushkitListener;

/**
 * 找到应用提供的监听实现: manifest meta-data "pushkit.action.PushkitListener" /
 * "pushkit.action.MTPushListener" 写实现类名。没有时抛出异常, 调用方使用 NONE。
 */
public class MatchMaker {

    public static PushkitListener getPushkitListener() throws Exception {
        // The cast throws ClassCastException when the named class does not implement the listener.
        return (PushkitListener) newInstance("pushkit.action.PushkitListener");
    }

    public static MTPushListener getMTPushListener() throws Exception {
        return (MTPushListener) newInstance("pushkit.action.MTPushListener");
    }

    /**
     * The class needs a public no-argument constructor or Class.newInstance throws; a missing
     * meta-data bundle or key throws ClassNotFoundException naming the key.
     */
    private static Object newInstance(String key) throws Exception {
        Context context = PushkitConst.applicationContext;
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String className = metaData == null ? null : metaData.getString(key);
        if (className == null) {
            throw new ClassNotFoundException(key);
        }
        return Class.forName(className).newInstance();
    }
}
