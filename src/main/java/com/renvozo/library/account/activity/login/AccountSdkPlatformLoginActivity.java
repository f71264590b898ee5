/*
 * Hosts platform login by restoring the login session from the intent, loading its view model, and
 * placing a PlatformLoginFragment built from the reason and thirdCondition extras into the body
 * container.
 */
package com.renvozo.library.account.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.login.fragment.PlatformLoginFragment;
import com.renvozo.library.account.activity.viewmodel.AccountPlatformLoginViewModel;
import com.renvozo.library.account.util.login.LoginSession;

public class AccountSdkPlatformLoginActivity extends AccountSdkLoginBaseActivity<AccountPlatformLoginViewModel> {


    public static final int RC_SIGN_IN = 9001;

    private static final String KEY_REASON = "reason";
    private static final String KEY_THIRD_CONDITION = "thirdCondition";


    /**
     * The reason and thirdCondition extras are stored under the same keys that onCreate reads
     * back; NEW_TASK is added when the context is not an Activity.
     */
    public static void start(Context context, LoginSession session, String reason, String thirdCondition) {
        final Intent intent = new Intent(context, AccountSdkPlatformLoginActivity.class);
        session.serialize(intent);
        intent.putExtra(KEY_REASON, reason);
        intent.putExtra(KEY_THIRD_CONDITION, thirdCondition);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_platform_login_activity);
        final Intent intent = getIntent();
        LoginSession session = LoginSession.deSerialize(intent);
        if (session == null) {
            finish();
            return;
        }
        // The session loads the view model before the fragment is created, so the fragment can
        // find it when it attaches.
        session.loadViewModel(this);
        String reason = intent.getStringExtra(KEY_REASON);
        String thirdCondition = intent.getStringExtra(KEY_THIRD_CONDITION);
        final PlatformLoginFragment fragment = PlatformLoginFragment.newFragment(reason, thirdCondition);
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // commitNowAllowingStateLoss attaches the fragment before onCreate returns and does not
        // throw if state was already saved.
        transaction.replace(R.id.body, fragment).commitNowAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Class<AccountPlatformLoginViewModel> getLoginViewModelClass() {
        return AccountPlatformLoginViewModel.class;
    }

    @Override
    protected int exitPage() {
        return 0;
    }

    @Override
    public int pageTag() {
        // This value identifies the page to the shared base class.
        return 2;
    }


}
