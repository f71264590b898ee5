/*
 * Transparent web page that announces its start on EventBus and keeps its content hidden until
 * showWebview makes the fragment's view visible. showWebview may be called from any thread.
 */
package com.renvozo.library.account.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.renvozo.library.account.event.AccountSdkWebviewStartEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 透明主题的 WebView 页面，内容在调用 {@link #showWebview()} 后显示
 */
public class AccountSdkWebViewTransActivity extends BaseAccountSdkWebViewActivity {

    /**
     * The event is posted before super.onCreate, so subscribers hear of the start before the base
     * page is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 页面创建前通知 WebView 页面启动
        EventBus.getDefault().post(new AccountSdkWebviewStartEvent());
        super.onCreate(savedInstanceState);
    }

    /**
     * 显示 WebView 内容
     */
    public void showWebview() {
        // Views may only be changed on the main thread, so calls from other threads are posted
        // through runOnUiThread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            setWindowsFullScreen();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setWindowsFullScreen();
                }
            });
        }
    }

    private void setWindowsFullScreen() {
        // If the fragment or its view is not created yet, nothing happens and a later call is
        // needed to show the content.
        if (mFragment != null) {
            View view = mFragment.getView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
