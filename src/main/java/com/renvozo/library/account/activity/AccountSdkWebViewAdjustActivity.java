/*
 * Variant of the account web page that hides the parent's static starters, so Activity-based
 * launches target this class instead of AccountSdkWebViewActivity. The extra is built the same way
 * through AccountSdkExtraWrapper. The transparent activity is still chosen when
 * mIsInvisibleActivity is set.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.application.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountSdkWebViewAdjustActivity extends AccountSdkWebViewActivity {

    public static void startAccountFunction(Activity activity, String clientId, String h5Url2FileName, String query) {
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, h5Url2FileName, query);
        // The Activity overloads here pass -1, so none of them requests a result.
        start(activity, extra, -1);
    }

    /**
     * The start call below has a Context argument, so it resolves to the inherited start(Context,
     * AccountSdkExtra), not the Activity version declared in this class.
     */
    public static void startAccountFunction(Context activity, String clientId, String h5Url2FileName, String query) {
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, h5Url2FileName, query);
        start(activity, extra);
    }

    public static void startAccountFunction(Activity activity, String clientId, String h5Url2FileName, String query, boolean invisible) {
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, h5Url2FileName, query);
        extra.mIsInvisibleActivity = invisible;
        start(activity, extra, -1);
    }

    public static void startAccountFunction(Activity activity, String clientId, String h5Url2FileName) {
        // With an Activity argument this resolves to the four-argument Activity overload above,
        // the more specific one, so it starts without a result.
        startAccountFunction(activity, clientId, h5Url2FileName, null);
    }

    /**
     * @param activity   上下文
     * @param data       业务方的url页面，会对其进行响应的安全校验
     * @param requestCode
     */
    public static void start(Activity activity, AccountSdkExtra data, int requestCode) {
        // Mirrors the parent's start, but targets this class when the page is visible.
        Intent intent = new Intent(activity, data.mIsInvisibleActivity ? AccountSdkWebViewTransActivity.class : AccountSdkWebViewAdjustActivity.class);
        try {
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), data);
        } catch (Exception e) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), data);
        }
        // A requestCode of 0 or more requests a result; a negative code does not.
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
            // Percent-encodes the callback URL into the route's data parameter. On failure gotoUrl
            // stays null and the wrapper opens the local index instead.
            gotoUrl = "index.html#/grant_client_callback?data=" + URLEncoder.encode(clientCallbackUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AccountSdkLog.e("transformTokenByClientId: gotoUrl:" + gotoUrl);
        AccountSdkExtraWrapper.baseLocalWrapper(data, gotoUrl, null);
        // Starts from the application context with NEW_TASK, always targeting this class.
        Intent intent = new Intent(BaseApplication.getApplication(), AccountSdkWebViewAdjustActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AccountSdkExtra.class.getSimpleName(), data);
        BaseApplication.getApplication().startActivity(intent);
    }
}
