/*
 * Dialog-themed host that shows LoginHistoryFragment for a LoginSession and forwards activity
 * results to the platform login listener registered with MTAccount. Results with RC_SIGN_IN go to
 * that listener's Google handler, and all other request codes go to its generic handler.
 */
package com.renvozo.library.account.activity.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.DialogTheme;
import com.renvozo.library.account.activity.screen.fragment.LoginHistoryFragment;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.util.login.LoginSession;

@DialogTheme
public class AccountSdkLoginScreenHistoryActivity extends AccountSdkFragmentTransactionActivity {

    /**
     * Request code that onActivityResult treats as a Google sign-in result, so any Google sign-in
     * started from here must use this value.
     */
    public static final int RC_SIGN_IN = 9001;

    public static void start(Context context, LoginSession session) {
        Intent intent = new Intent(context, AccountSdkLoginScreenHistoryActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        session.serialize(intent);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_platform_login_screen_activity);

        LoginSession session = LoginSession.deSerialize(getIntent());
        // Without a session, the page closes before any fragment is added.
        if(session == null){
            finish();
            return;
        }

        session.loadViewModel(this);
        LoginHistoryFragment fragment = LoginHistoryFragment.newFragment();
        push(fragment);
        // commitNowAllowingStateLoss places the fragment into R.id.body at once and does not throw
        // if the state has already been saved.
        getSupportFragmentManager().beginTransaction().
                replace(getReplaceResId(), fragment).commitNowAllowingStateLoss();
    }

    @Override
    protected int getReplaceResId() {
        return R.id.body;
    }

    @Override
    protected int exitPage() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnPlatformLoginListener platformLoginListener = MTAccount.getPlatformLoginCallBack();
        // The Google handler receives this activity, the GOOGLE platform, null, 0 and the data
        // intent; resultCode is not passed to it.
        if (requestCode == RC_SIGN_IN) {
            // When no listener is registered, the result is dropped.
            if (platformLoginListener != null) {
                platformLoginListener.onGoogleActivityResult(
                        AccountSdkLoginScreenHistoryActivity.this,
                        null, AccountSdkPlatform.GOOGLE, 0, data);
            }
        } else {
            if (platformLoginListener != null) {
                platformLoginListener.onPlatformActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
