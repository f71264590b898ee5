/*
 * Static entry points build an AccountSdkExtra, usually through AccountSdkExtraWrapper, and put it
 * in an Intent keyed by AccountSdkExtra's simple class name. They then start this activity, or the
 * transparent variant when mIsInvisibleActivity is set, with or without a result request. The
 * static ONLINE_DEV_URL is shared with the wrapper through getDevUrl and switches page loading to
 * a remote address. Each instance registers an EventBus helper in onCreate and unregisters it in
 * onDestroy, and the helper finishes the activity on a login-other event. onResume closes the page
 * when it shows the bare local index without an access token.
 */
package com.renvozo.library.account.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号SDK内置基于H5的Activity，用于所有H5Web页面的展示及与js的交互
 */
public class AccountSdkWebViewActivity extends BaseAccountSdkWebViewActivity {

    /**
     * ResultToken
     */
    public static final String RESULT_DATA_TOKEN = "ResultToken";
    // 仅供 Dev 使用（开发调试使用），以/结尾
    private static String ONLINE_DEV_URL;

    /**
     * The helper, not the activity, is the EventBus subscriber, and it keeps this activity only so
     * it can finish it.
     */
    private EventBusImpl mEventBusImpl = new EventBusImpl(this);

    /**
     * 登录授权页.
     * 本地调试模式使用 {@link AccountSdkWebViewActivity#startAccountFunction(Context, String, String, String)}
     *
     * @param clientID 申请到的应用的身份key
     */
    public static void start(Context context, String clientID) {
        // Opens the local index page with no query and no result request.
        AccountSdkExtra extra = new AccountSdkExtra(clientID);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, MTAccount.getLocalH5Index(), null);
        start(context, extra);
    }

    /**
     * 启动{@link AccountSdkWebViewActivity#}
     *
     * @param data 业务方的url页面，会对其进行响应的安全校验
     */
    public static void start(Context context, AccountSdkExtra data) {
        // The extra's mIsInvisibleActivity flag decides which activity class the Intent targets.
        Intent intent = new Intent(context, data.mIsInvisibleActivity ? AccountSdkWebViewTransActivity.class : AccountSdkWebViewActivity.class);
        // If putExtra throws, the extras class loader is set and putExtra is tried once more; a
        // second failure propagates to the caller.
        try {
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), data);
        } catch (Exception e) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), data);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 注册页,结束时activity返回RESULT_OK,注册成功,并携带token、设置了密码、设置了昵称
     *
     * @param activity 当前上下文
     * @param clientID 申请到的应用的身份key
     */
    public static void startRegister(Activity activity, String clientID) {
        AccountSdkExtra extra = new AccountSdkExtra(clientID);
        // The "#/register" route is kept after the file path, so the page opens straight into
        // registration.
        AccountSdkExtraWrapper.baseLocalWrapper(extra,  "index.html#/register", null);
        // Request code 0, so the caller receives the register result in onActivityResult.
        start(activity, extra, 0);
    }

    public static void startAccountFunction(Context context, String clientId, String h5Url2FileName, String query) {
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, h5Url2FileName, query);
        start(context, extra);
    }

    public static void startAccountFunction(Activity activity, String clientId, String h5Url2FileName, String query, int requestCode) {
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, h5Url2FileName, query);
        start(activity, extra, requestCode);
    }

    public static void startAccountFunction(Activity activity, String clientId, String h5Url2FileName, String query, boolean invisible) {
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, h5Url2FileName, query);
        extra.mIsInvisibleActivity = invisible;
        // Activity.RESULT_OK is -1, which the requestCode >= 0 check treats as no result, so this
        // always uses plain startActivity.
        start(activity, extra, Activity.RESULT_OK);
    }

    public static void startAccountFunction(Activity activity, String clientId, String h5Url2FileName) {
        // Resolves to the Context overload with a null query, so no result is requested.
        startAccountFunction(activity, clientId, h5Url2FileName, null);
    }

    /**
     * Always targets this class, ignoring mIsInvisibleActivity, and only returns the Intent
     * without starting it.
     */
    public static Intent getIntent(Context context, String clientId, String h5Url2FileName) {
        Intent intent = new Intent(context, AccountSdkWebViewActivity.class);
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, h5Url2FileName, null);
        intent.putExtra(AccountSdkExtra.class.getSimpleName(), extra);
        return intent;
    }

    /**
     * @param activity   上下文
     * @param data       业务方的url页面，会对其进行响应的安全校验
     * @param requestCode 大于等于0 有结果回调，否则无
     */
    public static void start(Activity activity, AccountSdkExtra data, int requestCode) {
        Intent intent = new Intent(activity, data.mIsInvisibleActivity ? AccountSdkWebViewTransActivity.class : AccountSdkWebViewActivity.class);
        try {
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), data);
        } catch (Exception e) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), data);
        }
        // A requestCode of 0 or more delivers a result to onActivityResult; a negative code starts
        // the activity without one.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }


    /**
     * 通过client_callback跳转授权页，用于SDK跳转
     *
     * @param clientId
     * @param clientCallbackUrl
     */
    public static void start(final String clientId, final String clientCallbackUrl) {
        AccountSdkExtra data = new AccountSdkExtra(clientId);
        String gotoUrl = null;
        try {
            // The callback URL is percent-encoded into the data query parameter. If encoding
            // threw, gotoUrl would stay null and the wrapper would fall back to the local index.
            gotoUrl = "index.html#/grant_client_callback?data=" + URLEncoder.encode(clientCallbackUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AccountSdkLog.e("transformTokenByClientId: gotoUrl:" + gotoUrl);
        AccountSdkExtraWrapper.baseLocalWrapper(data, gotoUrl, null);
        // Launches from the application context, which is why NEW_TASK is added. It always opens
        // the visible activity.
        Intent intent = new Intent(BaseApplication.getApplication(), AccountSdkWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AccountSdkExtra.class.getSimpleName(), data);
        BaseApplication.getApplication().startActivity(intent);
    }

    /**
     * 查看网页
     *
     * @param context
     * @param url
     * @param ua
     * @param requestCode
     */
    public static void openUrl(Activity context, String url, String ua, int requestCode) {
        // Uses the host client id and takes the URL as given, marked as non-local, so no local
        // module is involved.
        AccountSdkExtra extra = new AccountSdkExtra(MTAccount.getHostClientId());
        extra.url = url;
        extra.mIsLocalUrl = false;
        extra.userAgent = ua;
        // Sets a shared static flag before starting the page, so it affects more than this one
        // launch.
        AccountSdkUiManager.isShowTopBar = true;
        start(context, extra, requestCode);
    }

    /**
     * 查看网页
     * @deprecated 线上要关闭h5调试入口
     *
     * @param context
     * @param url
     */
    @Deprecated
    public static void devOpenDebugUrl(Activity context, String url) {
        devSetDebugUrl(url);
        // A request code of -1 opens the page without a result.
        openUrl(context, url, null, -1);
    }

    /**
     * 线上要关闭h5调试入口
     * 设置调试地址
     *
     * @param url 以/结尾
     */
    @Deprecated
    public static void devSetDebugUrl(String url) {
        // Null or empty clears dev mode; otherwise a trailing slash is ensured, so "x" becomes
        // "x/" before page names are appended.
        if (TextUtils.isEmpty(url)) {
            ONLINE_DEV_URL = null;
        } else {
            ONLINE_DEV_URL = url.endsWith("/") ? url : url + "/";
        }
    }
    /**
     * 启动本地或线上的地址
     *
     * @param h5Url2FileName
     */
    @Deprecated
    public static String getLocalOrDevUrl(String h5Url2FileName) {
        // Follows the same rule as the wrapper's URL choice, but takes no query.
        return TextUtils.isEmpty(ONLINE_DEV_URL) ? "file://" + MTCommandWebH5Utils.getAbsoluteIndexPath(MTAccount.getLocalH5ModuleName(), h5Url2FileName) : ONLINE_DEV_URL + h5Url2FileName;
    }

    @Deprecated
    public static String getDevUrl() {
        return ONLINE_DEV_URL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBusImpl.register();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        String accountLocalBaseUrl = AccountSdkExtra.getAccountLocalBaseUrl();
        if (!TextUtils.isEmpty(mAccountExtra.url) && !TextUtils.isEmpty(accountLocalBaseUrl)) {
            // Matches only when the page URL ends with the bare index path. A URL with a route
            // fragment, such as "#/register", does not end with it and stays open.
            if (mAccountExtra.url.endsWith(accountLocalBaseUrl)
                && TextUtils.isEmpty(MTAccount.getAccessToken())
            ) {
                finish();
                return;
            }
        }else {
            // Reached when the page URL or the base path is empty. It reports the module path and
            // the storage-permission result to help diagnose why.
            File h5ModularPath = MTCommandWebH5Utils.getH5ModularPath(MTAccount.getLocalH5ModuleName());
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.WEB_VIEW, AccountLogReport.Field.ERROR_INFO, "AccountSdkWebViewActivity#onResume", "url "+mAccountExtra.url + "， accountLocalBaseUrl " + accountLocalBaseUrl +"h5ModularPath " + h5ModularPath + ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the register call in onCreate so the bus drops the helper, and with it
        // this activity.
        mEventBusImpl.unRegister();
    }

    private static class EventBusImpl {
        private final Activity mActivity;

        private EventBusImpl(Activity activity) {
            mActivity = activity;
        }

        public void register() {
            EventBus.getDefault().register(this);
        }

        public void unRegister() {
            EventBus.getDefault().unregister(this);
        }

        /**
         * Delivered on the main thread, where finishing an activity is allowed.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventLoginOther(AccountSdkLoginOtherEvent privateEvent) {
            mActivity.finish();
        }
    }
}
