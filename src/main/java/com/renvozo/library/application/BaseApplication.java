/*
 * Base Application for the common library: while attaching, it starts CrashFingerprint and stores
 * itself in a process-wide static. On creation, it passes that static instance to LocalizeUtil
 * through initLanguage, which subclasses can override.
 */
package com.renvozo.library.application;

import android.app.Application;
import android.content.Context;

import com.renvozo.crash.fingerprint.CrashFingerprint;
import com.renvozo.library.util.device.LocalizeUtil;

/**
 * * 1.这是一个commonlib使用时建议主工程的application继承此application。
 * * 2.这个类负责commonlib各种初始化
 */

public class BaseApplication extends Application {
    /**
     * Null until attachBaseContext runs or setApplication is called; setApplication can replace it
     * later.
     */
    private static Application mBaseApplication;

    public static Application getApplication() {
        return mBaseApplication;
    }


    public static Application getBaseApplication() {
        return getApplication();
    }

    /**
     * 这仅限使用的主工程，请不要在sdk中使用该方法
     */
    public static void setApplication(Application application) {
        mBaseApplication = application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext, with the raw base context.
        CrashFingerprint.init(base);//崩溃指纹上报数据
        super.attachBaseContext(base);
        mBaseApplication = this;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLanguage();
    }

    protected void initLanguage() {
        LocalizeUtil.getInstance().init(getApplication());
    }

}
