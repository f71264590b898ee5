/*
 * Hosts an AccountSdkWebViewFragment built from the AccountSdkExtra in the launching intent, and
 * finishes at once if the intent or the extra is missing. Back presses go to the fragment first.
 * Activity results go to the platform login callback and then to the fragment.
 */
package com.renvozo.library.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.account.R;
import com.renvozo.library.account.fragment.AccountSdkWebViewFragment;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.util.AccountSdkLog;

public abstract class BaseAccountSdkWebViewActivity extends BaseAccountSdkActivity {

    protected AccountSdkWebViewFragment mFragment;
    protected AccountSdkExtra mAccountExtra;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_webview_activity);

        if (getIntent() == null) {
            finish();
            return;
        }

        try {
            // The extra is keyed by the simple class name. If reading it throws, the extras bundle
            // gets this class's loader and is read again, and a null result after that ends the
            // activity.
            mAccountExtra = getIntent().getParcelableExtra(AccountSdkExtra.class.getSimpleName());
        } catch (Exception e) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.setClassLoader(AccountSdkExtra.class.getClassLoader());
                mAccountExtra = bundle.getParcelable(AccountSdkExtra.class.getSimpleName());
            }
        }

        if (mAccountExtra == null) {
            finish();
            return;
        }

        mFragment = AccountSdkWebViewFragment.newInstance(mAccountExtra);
        final String FRAGMENT_TAG = AccountSdkWebViewFragment.FRAGMENT_TAG;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content_frame, mFragment, FRAGMENT_TAG);
        // commitAllowingStateLoss does not throw if the state has already been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a fragment exists, back is always consumed. Its JS back handler runs first, and the
        // fragment finishes the activity only when that handler returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFragment != null) {
                if (!mFragment.onCallJsActionBack()) {
                    mFragment.finishActivity();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountSdkLog.d("onActivityResult BaseAccountSdkWebViewActivity");

        // The platform login callback sees the result before the fragment does.
        OnPlatformLoginListener platformLoginCallBack = MTAccount.getPlatformLoginCallBack();
        if (platformLoginCallBack != null) {
            platformLoginCallBack.onPlatformActivityResult(requestCode, resultCode, data);
        }

        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountSdkLog.d("onDestroy BaseAccountSdkWebViewActivity");
    }

    public void redirectWebview2LoginPage() {
        if (mFragment != null) {
            mFragment.callAccountLogoutAction();
        }
    }
}
