/*
 * Hosts the third-party login dialog screen. start writes the LoginSession plus the reason and
 * condition strings into the launch intent. onCreate restores the session, loads its view model
 * and hands both strings to PlatformLoginDialogFragment, which becomes the first stack entry in
 * the R.id.body container. Google sign-in results under RC_SIGN_IN and all other activity results
 * go to the platform login listener registered with MTAccount.
 */
package com.renvozo.library.account.activity.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.DialogTheme;
import com.renvozo.library.account.activity.screen.fragment.PlatformLoginDialogFragment;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.util.login.LoginSession;

@DialogTheme
public class AccountSdkPlatformLoginScreenActivity extends AccountSdkFragmentTransactionActivity {
    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    private static final String KEY_REASON = "reason";
    private static final String KEY_THIRD_CONDITION = "thirdCondition";

    /**
     * Request code under which Google sign-in results come back to onActivityResult.
     */
    public static final int RC_SIGN_IN = 9001;

    @Override
    protected int exitPage() {
        return 0;
    }

    public static void start(Context context, LoginSession session, String reason, String thirdCondition) {
        Intent data = new Intent(context, AccountSdkPlatformLoginScreenActivity.class);
        session.serialize(data);
        // Null reason or condition values are stored as they are; getStringExtra later returns
        // null for them.
        data.putExtra(KEY_REASON, reason);
        data.putExtra(KEY_THIRD_CONDITION, thirdCondition);
        // Outside an Activity context FLAG_ACTIVITY_NEW_TASK is required to start the screen.
        if (!(context instanceof Activity)) {
            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_platform_login_screen_activity);
        Intent intent = getIntent();
        LoginSession loginSession = LoginSession.deSerialize(intent);
        // Without a session the screen closes before reading the extras.
        if (loginSession == null) {
            finish();
            return;
        }
        loginSession.loadViewModel(this);
        // getStringExtra returns null for an extra that start never put, so the fragment may
        // receive nulls.
        PlatformLoginDialogFragment fragment = PlatformLoginDialogFragment.newFragment(intent.getStringExtra(KEY_REASON), intent.getStringExtra(KEY_THIRD_CONDITION));
        // Pushed before the commit so the stack's top and the container's fragment match.
        push(fragment);
        getSupportFragmentManager().beginTransaction().replace(getReplaceResId(), fragment).commitNowAllowingStateLoss();
    }

    @Override
    protected int getReplaceResId() {
        return R.id.body;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no registered listener, every result is dropped.
        OnPlatformLoginListener onPlatformLoginListener = MTAccount.getPlatformLoginCallBack();
        if (requestCode == RC_SIGN_IN) {
            if (onPlatformLoginListener != null) {
                // Google results use a null second argument and 0 and do not reach
                // onPlatformActivityResult.
                onPlatformLoginListener.onGoogleActivityResult(this, null, AccountSdkPlatform.GOOGLE, 0, data);
                return;
            }
            return;
        }
        if (onPlatformLoginListener != null) {
            // Every other request code reaches the generic handler with its own result code and
            // data.
            onPlatformLoginListener.onPlatformActivityResult(requestCode, resultCode, data);
        }
    }
}
