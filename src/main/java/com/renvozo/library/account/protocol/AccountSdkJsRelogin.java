/*
 * Handles a page request to log in again. Stored tokens are cleared at once, the deal callback is
 * told through onJsRelogin, and the hosting activity is finished. When the activity count check
 * passes, an AccountSdkReloginEvent is also posted and the login flow is started before finishing.
 * The same steps appear in both the handler-code branch and the direct branch, so a change must be
 * made in both.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.event.AccountSdkReloginEvent;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 接入方重登录
 */
public class AccountSdkJsRelogin extends AccountSdkJsFunDeal {


    @Override
    public boolean process(Uri uri, final Activity activity, CommonWebView webView) {
        // Runs before either branch and before the async parameters arrive, so the tokens are
        // cleared even if onReceiveValue is never called.
        AccountSdkTokenKeeperUtils.__clearWithoutStatistic();

        // Read once up front and captured by the async callback below.
        final IDealCallback mIDealCallback = getIDealCallback();

        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        if (script.hasHandlerCode()) {
            script.processParams(Objects.requireNonNull(script).new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                protected void onReceiveValue(final Model model) {
                    AccountSdkLog.d("AccountRelogin onReceiveValue");

                    if (mIDealCallback != null) {
                        mIDealCallback.onJsRelogin();
                    }

                    if (activity != null) {
                        // The event and new login run only when getActivityCount() equals
                        // getActivityCount(11); otherwise the activity is just finished.
                        if (AccountActivityStackManager.getActivityCount() - AccountActivityStackManager.getActivityCount(11) == 0) {
                            EventBus.getDefault().post(new AccountSdkReloginEvent(activity));

                            //退出登录跳转 启动登录流程
                            AccountSdkLoginRouter.login(activity,null,false);
                        }

                        activity.finish();
                    }
                }
            });

        } else {
            if (mIDealCallback != null) {
                mIDealCallback.onJsRelogin();
            }

            if (activity != null) {
                // Same check as in the async branch; keep the two in step.
                if (AccountActivityStackManager.getActivityCount() - AccountActivityStackManager.getActivityCount(11) == 0) {
                    EventBus.getDefault().post(new AccountSdkReloginEvent(activity));

                    //退出登录跳转 启动登录流程
                    AccountSdkLoginRouter.login(activity,null,false);
                }

                // A non-null activity is always finished, after the login flow has been started
                // when the check passed.
                activity.finish();
            }
        }


        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    @Override
    public void preProcess(Uri uri) {
    }

    public static class Model implements UnProguard {

    }
}
