/*
 * Logout event built in one of two ways. The Activity form only wraps the Activity weakly, so
 * action stays ACTION_NONE and logoutComplete does nothing. The action form stores a follow-up
 * action, scene type and phone extra but no Activity. With ACTION_GO_TO_SMS_LOGIN, logoutComplete
 * opens the SMS login screen that matches the scene.
 */
package com.renvozo.library.account.event;

import android.app.Activity;
import android.content.Context;

import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.login.LoginSession;

import java.lang.ref.WeakReference;

public class AccountSdkLogoutEvent {

    public static final int ACTION_NONE = 0;

    public static final int ACTION_GO_TO_SMS_LOGIN = 1;

    private WeakReference<Activity> mWeakReferenceActivity;

    /**
     * 后续行为，ACTION_GO_TO_SMS_LOGIN 表示将拉起短信登录界面
     */
    private int action;

    private SceneType sceneType;

    private AccountSdkPhoneExtra accountSdkPhoneExtra;

    public AccountSdkLogoutEvent(Activity activity) {
        this.mWeakReferenceActivity = new WeakReference<>(activity);
    }

    public AccountSdkLogoutEvent(int action, SceneType sceneType, AccountSdkPhoneExtra accountSdkPhoneExtra) {
        this.action = action;
        this.sceneType = sceneType;
        this.accountSdkPhoneExtra = accountSdkPhoneExtra;
    }

    public void logoutComplete(Context context) {
        if (ACTION_GO_TO_SMS_LOGIN == action) {
            // Calling equals on the constant handles a null sceneType, which falls through to the
            // half-screen branch.
            if (SceneType.FULL_SCREEN.equals(this.sceneType)) {
                LoginSession session = new LoginSession(new LoginBuilder(UI.FULL_SCREEN));
                // The phone extra is passed to the new session so the SMS screen receives it.
                session.setPhoneExtra(this.accountSdkPhoneExtra);
                AccountSdkLoginSmsActivity.start(context, session);
            } else {
                LoginSession session = new LoginSession(new LoginBuilder(UI.HALF_SCREEN));
                session.setPhoneExtra(this.accountSdkPhoneExtra);
                AccountSdkLoginScreenSmsActivity.start(context, session);
            }
        }
    }

    public Activity getActivity() {
        // The action constructor never sets the reference, so that form returns null here.
        return this.mWeakReferenceActivity != null ? this.mWeakReferenceActivity.get() : null;
    }
}
