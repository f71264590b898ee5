/*
 * Base class for the account login and register screens. In onCreate it registers the activity
 * with AccountActivityStackManager under pageTag() and subscribes an observer to MTAccount's event
 * stream. In onDestroy it removes that observer, may publish a finish event, and then drops the
 * activity from the stack manager. The observer closes this screen when login, registration or an
 * account switch succeeds in a different activity. Subclasses also get a small fragment stack and
 * override pageTag() and exitPage() to describe themselves.
 */
package com.renvozo.library.account.activity.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.event.MTSwitchAccountEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountEventListener;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.platform.HuaweiAccountLogin;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class BaseAccountLoginRegisterActivity extends BaseAccountSdkActivity {


    /**
     * Created lazily on the first push, so it stays null until then, and every accessor treats
     * null as empty.
     */
    private Stack<Fragment> fragments;
    /**
     * Subscribed with observeForever, so it receives events even while this activity is stopped,
     * and it must be removed in onDestroy. Each handler closes the keyboard. The success handlers
     * finish this screen only when the event came from another activity, which leaves the
     * originating screen to close itself.
     */
    private AccountEventListener accountEventListener = new AccountEventListener() {

        @Override
        public void switchAccountSuccess(MTSwitchAccountEvent event) {
            super.switchAccountSuccess(event);
            if (event.getActivity() != BaseAccountLoginRegisterActivity.this) {
                finish();
            }
            forceCloseKeyboard();
        }


        @Override
        public void registerSuccess(AccountSdkRegisterEvent event) {
            super.registerSuccess(event);
            forceCloseKeyboard();
            if (event.activity != BaseAccountLoginRegisterActivity.this) {
                finish();
            }

        }

        @Override
        public void loginSuccess(AccountSdkLoginSuccessEvent event) {
            super.loginSuccess(event);
            forceCloseKeyboard();
            if (event.activity != BaseAccountLoginRegisterActivity.this) {
                finish();
            }
        }

        @Override
        public void onSameAccountLogin(boolean sameAccount) {
            super.onSameAccountLogin(sameAccount);
            forceCloseKeyboard();
            // Finishes on a same-account login, and on any screen that is not a
            // SwitchAccountActivity. A SwitchAccountActivity stays open only when the account
            // differs.
            if (sameAccount || !(BaseAccountLoginRegisterActivity.this instanceof SwitchAccountActivity)) {
                finish();
            }
        }

        @Override
        public String toString() {
            // Reports the enclosing activity's text rather than the anonymous class's.
            return BaseAccountLoginRegisterActivity.this.toString();
        }
    };

    protected int getFragmentCount() {
        // A stack that was never created counts as zero.
        return fragments != null ? fragments.size() : 0;
    }

    protected void push(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragments == null) {
            fragments = new Stack<>();
        }
        // Duplicates are skipped, so a fragment appears at most once and a single pop removes it
        // completely.
        if (!fragments.contains(fragment)) {
            fragments.push(fragment);
        }

    }

    protected Fragment getTop() {
        if (fragments == null || fragments.isEmpty()) {
            return null;
        }
        return fragments.peek();
    }

    protected Fragment pop() {
        // Returns null instead of letting Stack throw EmptyStackException.
        if (fragments == null || fragments.isEmpty()) {
            return null;
        }
        return fragments.pop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tag lets the stack manager count screens by kind, and onDestroy relies on this entry
        // being present.
        AccountActivityStackManager.push(this, pageTag());


        MTAccount.subscribe().observeForever(accountEventListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HuaweiAccountLogin.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MTAccount.subscribe().removeObserver(accountEventListener);

        // Computed before pop(this), so this activity is still included. For example, with 3
        // screens of which 2 carry tag 11 (the tag the bind page returns from pageTag), 3 − 2 = 1
        // gives true, meaning only one screen without that tag remains.
        boolean isBottomAcBind = AccountActivityStackManager.getActivityCount() - AccountActivityStackManager.getActivityCount(11) == 1;
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("check post AccountSdkActivityFinishEvent , total = " + AccountActivityStackManager.getActivityCount() + " , bind = " + AccountActivityStackManager.getActivityCount(11));
        }

        //绑定页面的 activity 不计入，仅剩最后一个页面时发送结束事件
        if (isBottomAcBind && exitPage() != -1) {
            // The default exitPage() returns -1, so nothing is published unless a subclass
            // overrides it. The event goes to both the LiveData stream and EventBus.
            AccountSdkActivityFinishEvent accountSdkActivityFinishEvent = new AccountSdkActivityFinishEvent(exitPage(), getClass().getSimpleName());
            MTAccount.subscribe().setValue(new AccountLiveEvent(AccountLiveEvent.EVENT_ACCOUNT_LOGIN_FINISH, accountSdkActivityFinishEvent));

            EventBus.getDefault().post(accountSdkActivityFinishEvent);
        }

        // Removed only after the count check above, which needs this entry.
        AccountActivityStackManager.pop(this);

        if (fragments != null) {
            // Only references are dropped here; the fragments themselves are not touched.
            fragments.clear();
        }
    }

    /**
     * 将在 onDestory 触发给外部
     *
     * @see #pageTag()
     * @see AccountActivityStackManager#getActivityCount(int)
     */
    protected int exitPage() {
        return -1;
    }

    public int pageTag() {
        return -1;
    }


}
