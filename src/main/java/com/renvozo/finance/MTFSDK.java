/*
 * Static entry point for the wallet SDK. init keeps the application context and registers
 * MtfSchemeProcessImpl under SDK_TAG with the scheme transfer, so matching URIs reach
 * MTFWebLauncer. The setters forward to the MTFConfigure singleton, and the open methods launch
 * pages through MTFWebLauncer using the stored context.
 */
package com.renvozo.finance;

import android.content.Context;

import com.renvozo.finance.constants.LoginRequestListener;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.schemetransfer.MTSchemeTransfer;

public class MTFSDK {
    /**
     * Key under which the scheme processor is registered in init.
     */
    public static final String SDK_TAG = "mtf";

    private static volatile Context applicationContext;

    public static void init(Context context) {
        // Stores the application context rather than the caller's, so an Activity passed in is not
        // retained.
        applicationContext = context.getApplicationContext();
        MTSchemeTransfer.getInstance().registerComponet(SDK_TAG, new MtfSchemeProcessImpl());
    }

    public static Context getApplicationContext() {
        // If init was never called, the application from BaseApplication is used and cached for
        // later calls.
        if (applicationContext == null) {
            applicationContext = BaseApplication.getApplication();
        }
        return applicationContext;
    }

    public static void setChannel(String channel) {
        MTFConfigure.getInstance().setChannel(channel);
    }

    public static void setUID(String uid) {
        MTFConfigure.getInstance().setUid(uid);
    }
    public static void setGID(String gid) {
        MTFConfigure.getInstance().setGid(gid);
    }
    public static void setAccessToken(String accessToken) {
        MTFConfigure.getInstance().setAccessToken(accessToken);
    }

    public static void setLoginRequestListener(LoginRequestListener listener) {
        MTFConfigure.getInstance().setLoginRequestListener(listener);
    }

    /**
     * Also switches the URL host type; see MTFConfigure.setApiEnvirment.
     */
    public static void setApiEnvirment(int apiEnvirment) {
        MTFConfigure.getInstance().setApiEnvirment(apiEnvirment);
    }


    /**
     * 打开充值页面
     */
    public static void openPayRecharge() {
        // Pages are started from the application context, so the launch never finishes a calling
        // page.
        MTFWebLauncer.launchPayPage(MTFSDK.getApplicationContext());
    }

    /**
     * 打开钱包首页
     */
    public static void openWalletHomePage() {
        MTFWebLauncer.launchWalletHome(MTFSDK.getApplicationContext());
    }

    /**
     * 打开钱包首页（未登录）
     */
    public static void openWalletHomePageWithoutLoginInfo() {
        MTFWebLauncer.launchMemberLogin(MTFSDK.getApplicationContext());
    }

    /**
     * 打开指定页面链接
     */
    public static void openUrlPage(String url) {
        // Opens the URL with an empty title, no menu, and without finishing any page.
        MTFWebLauncer.launchByUrl(MTFSDK.getApplicationContext(), url, "");
    }
}
