/*
 * Base activity that hands click debouncing to an IgnoreClickLock instance, resets that lock on
 * every pause, turns off multi-touch across the content view the first time onStart runs, and
 * shows toasts through MTToast from any thread. When a toast is requested off the main thread, it
 * is posted to the UI thread instead.
 */
package com.renvozo.library.util.ui.activity;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.util.ui.ViewUtils;
import com.renvozo.library.util.ui.widgets.MTToast;

/**
 * 带有Toast、避免连续点击、控制多点触屏的Activity
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * 标示 是第一次启动 即 已经调用过 onStart()
     */
    protected boolean firstStart = false;
    /**
     * 连续点击控制
     */
    IgnoreClickLock ignoreClickLock = new IgnoreClickLock();

    /**
     * 锁定 忽略下一次 点击事件，并手动释放它
     */
    protected boolean beginIgnoreNextClick() {
        return ignoreClickLock.beginIgnoreNextClick();
    }

    /**
     * 释放被锁定的 点击事件
     */
    protected void endIgnoreNextClick() {
        ignoreClickLock.endIgnoreNextClick();
    }

    /**
     * Runs on every pause, so a lock taken with beginIgnoreNextClick and never ended does not
     * carry over once the activity is back in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //确保 一定为false
        ignoreClickLock.resetIgnoreClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The firstStart flag limits this to the first onStart, so the content tree is walked once
        // and not on each return from the background; views added later are not covered.
        if (!firstStart) {
            firstStart = true;
            // 全部关闭 多点触屏
            ViewUtils.setViewGroupMultiTouchEnabled((ViewGroup) findViewById(android.R.id.content), false);
        }
    }

    /**
     * Uses Toast.LENGTH_LONG as the default duration.
     */
    public void toastOnUIThread(CharSequence pText) {
        toastOnUIThread(pText, Toast.LENGTH_LONG);
    }

    public void toastOnUIThread(final CharSequence pText, final int pDuration) {
        // Compares the main looper's thread with the current one; off the main thread the toast
        // goes through runOnUiThread, which is why both parameters are final.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // pText is converted to a String here, so any CharSequence is accepted.
            MTToast.show(pText == null ? null : pText.toString(), pDuration);
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MTToast.show(pText == null ? null : pText.toString(), pDuration);
                }
            });
        }
    }
}
