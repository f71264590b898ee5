/*
 * Handles the H5 logout command by signing out locally and announcing it. In order, it logs out of
 * MTYYSDK, clears the stored tokens, and then posts an AccountSdkLogoutEvent on the default
 * EventBus and through MTAccount's live data. A null activity returns false before any of these
 * steps run.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.yy.MTYYSDK;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsFunLogout extends AccountSdkJsFunDeal {

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        if (activity == null) {
            return false;
        }

        MTYYSDK.logout();
        // Tokens are cleared before either event is posted, so listeners already see the
        // logged-out state.
        AccountSdkTokenKeeperUtils.__clearWithoutStatistic();
        EventBus.getDefault().post(new AccountSdkLogoutEvent(activity));
        // Live-data observers get their own logout event, wrapped in EVENT_LOGOUT, in addition to
        // the EventBus post.
        MTAccount.subscribe().postValue(new AccountLiveEvent(AccountLiveEvent.EVENT_LOGOUT, new AccountSdkLogoutEvent(activity)));
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }
}
