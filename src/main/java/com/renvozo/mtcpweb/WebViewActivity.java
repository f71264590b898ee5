/*
 * Hosts one online web page inside a WebOnlineFragment, built from LaunchWebParams read from the
 * launching intent. The fragment is added once under a fixed tag and found again by that tag after
 * recreation. The activity forwards new intents, back key presses and activity results to the
 * fragment. Permission results go to an ApplyForPermissionCommand registered through setCommand.
 */
package com.renvozo.mtcpweb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.mtcpweb.jsbridge.command.ApplyForPermissionCommand;
import com.renvozo.mtcpweb.util.T;

/**
 * 在线网页页面
 */

public class WebViewActivity extends BaseWebActivity {

    public static final String PARAM = "param";

    /**
     * Set in onCreate, either from the restored fragment or from a new one. It stays null when
     * onCreate exits early, which is why every forwarding method checks it.
     */
    private WebOnlineFragment mFragment;

    /**
     * Kept until replaced by another setCommand call. Permission results reach it before the
     * superclass handles them.
     */
    private ApplyForPermissionCommand command;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 得到intent数据
        LaunchWebParams params = (LaunchWebParams) getIntent().getSerializableExtra(PARAM);
        // Missing params or an empty url show an error and close the activity before any layout is
        // set.
        if (params == null || TextUtils.isEmpty(params.url)) {
            T.showShort(R.string.web_error_url_illegal);
            finish();
            return;
        }

        initStatusBarStyle(params.fullScreen);
        setContentView(R.layout.web_webview_activity);

        Fragment restored = getSupportFragmentManager().findFragmentByTag(AbsWebViewFragment.FRAGMENT_TAG);
        // After recreation the fragment manager has already re-added the fragment under this tag.
        // Adding another would stack a second page, so the existing one is kept.
        if (restored instanceof WebOnlineFragment) {
            mFragment = (WebOnlineFragment) restored;
            return;
        }
        mFragment = getWebOnlineFragment(params);

        // 添加内容区域
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_frame, mFragment, AbsWebViewFragment.FRAGMENT_TAG);
        transaction.commit();
    }

    /**
     * 获取webViewFragment
     */
    public WebOnlineFragment getWebOnlineFragment(LaunchWebParams params) {
        // Overridable hook for supplying the fragment. The default goes through WebLauncher, which
        // turns the menu off when there is no network.
        return WebLauncher.createOnlineWebFragment(params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mFragment != null) {
            mFragment.onNewIntent(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the back key first, through checkBackClick and then onBack. The
        // activity's default handling runs only if both return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFragment != null) {
                if (mFragment.checkBackClick()) {
                    return true;
                }
                if (mFragment.onBack()) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setCommand(ApplyForPermissionCommand command) {
        this.command = command;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        if (command != null) {
            command.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
