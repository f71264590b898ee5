/*
 * Base for the account SDK screens. It wraps the base context with the SDK locale and offers toast
 * helpers that move to the main thread. It has a debounce gate whose end time is one static field
 * shared by every instance and thread. Each lifecycle callback posts an AccountSdkLifecycleEvent
 * with its own code on the default EventBus. On the first onStart it makes the status bar
 * transparent and lays the content out under it. It hides the keyboard on pause and reopens it on
 * resume if it was open, and keeps the loading, captcha and account-error dialogs and a popup,
 * dismissing them in finish and onDestroy.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.event.AccountSdkLifecycleEvent;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkWidgetManager;
import com.renvozo.library.account.widget.AccountSdkLoginLoadingDialog;
import com.renvozo.library.util.ui.widgets.MTToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseAccountSdkActivity extends FragmentActivity implements AccountSdkWidgetManager.OnWidgetActions, HasDefaultViewModelProviderFactory {

    /**
     * Elapsed-realtime millisecond until which isProcessing reports busy; the starting value 0
     * lets the first call pass.
     */
    private static long processFinishTime = 0;

    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping happens before any resource is loaded, so this activity's resources resolve
        // through a context built with the locale from AccountLanauageUtil.
        super.attachBaseContext(AccountSdkContextWrapper.wrap(context, AccountLanauageUtil.getLocale()));
    }

    public void showToast(@StringRes int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public void showToast(@StringRes int resId, int duration) {
        showToast(getResources().getString(resId), duration);
    }

    public void showToast(@NonNull String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(@NonNull String text, int duration) {
        toastOnUIThread(text, duration);
    }

    public void toastOnUIThread(@NonNull String text) {
        toastOnUIThread(text, Toast.LENGTH_SHORT);
    }

    protected void showNoNetwork() {
        toastOnUIThread(R.string.accountsdk_error_network);
    }

    /**
     * 在UI线程toast
     */
    public void toastOnUIThread(@StringRes int resId) {
        toastOnUIThread(resId, Toast.LENGTH_SHORT);
    }

    /**
     * 在UI线程toast
     */
    public void toastOnUIThread(@StringRes int resId, int duration) {
        toastOnUIThread(getResources().getString(resId), duration);
    }

    /**
     * 在UI线程toast
     */
    public void toastOnUIThread(@NonNull final String content, final int pDuration) {
        // On the main thread the toast is shown at once, otherwise it is posted with
        // runOnUiThread. Any Throwable from making or showing it is printed and swallowed, so a
        // failed toast never reaches the caller.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            try {
                Toast toast = Toast.makeText(getApplicationContext(), content, pDuration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast toast = Toast.makeText(getApplicationContext(), content, pDuration);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 距离上次通过未超过300毫秒时返回true
     * 否则返回false，并将之后的300毫秒设为处理中
     */
    public synchronized static boolean isProcessing() {
        return isProcessing(300);
    }

    /**
     * 距离上次通过未超过interval毫秒时返回true
     * 否则返回false，并将之后的interval毫秒设为处理中
     */
    public synchronized static boolean isProcessing(long interval) {
        // Worked example with interval 300 and stored value 0: at now 1000 it gets 1300, which
        // differs, so 1300 is stored and false is returned. At 1100 it gets 1300 back unchanged,
        // so true. At 1300 or later it gets 1600 and passes again. All of these methods are static
        // synchronized, so two callers cannot both pass the same window.
        long newEffecttiveTime = newEffecttiveTime(interval, processFinishTime);
        if (newEffecttiveTime == processFinishTime) {
            return true;
        } else {
            processFinishTime = newEffecttiveTime;
            return false;
        }
    }

    /**
     * 在UI线程toast
     */
    public void toastOnUIThreadCenter(@NonNull final String content) {
        // Same thread split as toastOnUIThread, but it goes through MTToast.showInCenter and has
        // no catch.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MTToast.showInCenter(getApplicationContext(), content);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MTToast.showInCenter(getApplicationContext(), content);
                }
            });
        }
    }

    /**
     * Returns newEffectTime unchanged while now is before it, else now plus interval; isProcessing
     * reads an unchanged result as busy. With interval 0, a second call in the same millisecond
     * also gets the same value back and counts as busy.
     */
    public synchronized static long newEffecttiveTime(long interval, long newEffectTime) {
        long now = SystemClock.elapsedRealtime();
        if (now >= newEffectTime) {
            newEffectTime = SystemClock.elapsedRealtime() + interval;
        }
        return newEffectTime;
    }

    /**
     * {@code true} 在onStart中检测到为DialogTheme
     */
    private boolean isDialogTheme = false;
    /**
     * Set in onPause to the result of closing the keyboard; onResume reopens the keyboard only
     * while it is true.
     */
    private boolean mShowKeyboard = false;
    /**
     * Guards the fields for the dialogs and the popup set from any thread, and wraps the posting
     * of show and dismiss work from background threads.
     */
    private final Object __lock__ = new Object();

    private Dialog mLoadingDialog;
    private Dialog mCaptchaDialog;
    private PopupWindow mPopupWindow;
    private Dialog mAccountStatusErrorDialog;
    /**
     * Filled by putWeakRefObject, holding each object at most once, and cleared in onDestroy.
     */
    private final List<Object> weakObjects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Code 1 is posted after super.onCreate; the other callbacks post 2 onRestart, 3 onStart,
        // 4 onResume, 5 onPause, 6 onStop and 7 onDestroy.
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 1));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart repeats after every onRestart, so this flag limits the window setup to the first
        // start.
        if (!mThemeUpdate) {
            mThemeUpdate = true;
            DialogTheme dialogTheme = this.getClass().getAnnotation(DialogTheme.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 去除状态栏背景色
                Window window = getWindow();
                // The translucent flag is cleared and drawing of system bar backgrounds is
                // requested so that setStatusBarColor takes effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // Only on API 23 and up does a DialogTheme annotation on the runtime subclass set
                // isDialogTheme, which finish reads to pick the exit animation. The status bar is
                // transparent in both branches.
                if (dialogTheme == null) {
                    window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
                } else {
                    isDialogTheme = true;
                    window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
                }
                // LAYOUT_FULLSCREEN draws the content beneath the status bar, and LIGHT_STATUS_BAR
                // asks for dark status bar icons.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                View rootView = findViewById(android.R.id.content);
                // Because the content now runs under the status bar, its first child is set to fit
                // system windows so it is padded below the bar. This is skipped when no content
                // view has been added yet.
                if (rootView instanceof ViewGroup && ((ViewGroup) rootView).getChildCount() > 0) {
                    ViewGroup contentViewGroup = (ViewGroup) rootView;
                    View extraRootView = contentViewGroup.getChildAt(0);
                    extraRootView.setFitsSystemWindows(true);
                }
            }

        }
        // Runs on every start, but keyboardListenerSet attaches the listener only once.
        this.setCloseKeyboardListener();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 3));
    }

    private boolean mThemeUpdate;

    @Override
    protected void onRestart() {
        super.onRestart();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 2));
    }

    private boolean keyboardListenerSet;

    protected void setCloseKeyboardListener() {
        if (keyboardListenerSet) {
            return;
        }
        keyboardListenerSet = true;
        View view = findViewById(android.R.id.content);
        // A tap on the content area that no child consumes hides the keyboard of the focused view.
        view.setOnClickListener(view1 -> forceCloseKeyboard());
    }

    public void forceCloseKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            return;
        }
        AccountSdkKeyboardManager.forceCloseKeyboard(this, view);
    }

    /**
     * With false, as in onPause, it closes the keyboard of a focused EditText and stores in
     * mShowKeyboard whether that worked. With true, as in onResume, it reopens the keyboard on the
     * focused EditText only if that stored value is true. If focus is not on an EditText, a close
     * leaves mShowKeyboard unchanged and an open does nothing.
     */
    public void switchKeyboard(boolean autoShow) {
        View view = getCurrentFocus();

        AccountSdkLog.d("switchKeyboard autoShow " + autoShow + ", mShowKeyboard "
                + mShowKeyboard + ", currentFocus" + view);
        if (autoShow) {
            if (mShowKeyboard) {
                if (view instanceof EditText) {
                    AccountSdkKeyboardManager.forceOpenKeyboard(this, (EditText) view);
                }
            }
        } else {
            if (view instanceof EditText) {
                mShowKeyboard = AccountSdkKeyboardManager.forceCloseKeyboard(this, view);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        switchKeyboard(false);
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 5));
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 4));
        switchKeyboard(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 6));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered objects and the popup are dropped before the loading dialog is dismissed, and
        // code 7 is posted last.
        weakObjects.clear();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        dismissLoadingDialog();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 7));
    }

    @Override
    public void setPopupWindow(PopupWindow popupWindow) {
        synchronized (__lock__) {
            mPopupWindow = popupWindow;
        }
    }

    @Override
    public void showLoadingDialog() {
        // On the main thread an existing dialog is reused and shown only if it is hidden. If the
        // activity is finishing, its dialog is dismissed and dropped instead of being shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (isFinishing()) {
                dismissLoadingDialog();
                mLoadingDialog = null;
                return;
            }
            if (mLoadingDialog == null) {
                mLoadingDialog = new AccountSdkLoginLoadingDialog.Builder(this)
                        .setCanceledOnTouchOutside(false)
                        .setCanceleAble(false)
                        .create();
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } else {
            synchronized (__lock__) {
                if (isFinishing()) {
                    runOnUiThread(() -> {
                        dismissLoadingDialog();
                        mLoadingDialog = null;
                    });
                    return;
                }
                // The posted block checks isFinishing again, because finishing may start before it
                // runs. Here a new dialog is built whenever the current one is null or not
                // showing.
                runOnUiThread(() -> {
                    if (isFinishing()) {
                        dismissLoadingDialog();
                        mLoadingDialog = null;
                        return;
                    }
                    if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                        mLoadingDialog = new AccountSdkLoginLoadingDialog.Builder(BaseAccountSdkActivity.this)
                                .setCanceledOnTouchOutside(false)
                                .setCanceleAble(false)
                                .create();
                    }
                    mLoadingDialog.show();
                });
            }
        }
    }

    @Override
    public void finish() {
        // Both dialogs are dismissed before the activity finishes. overridePendingTransition is
        // called after super.finish so the exit animation applies, and only to dialog-themed
        // screens.
        dismissLoadingDialog();
        dismissCaptchaDialog();
        super.finish();
        if (isDialogTheme) {
            overridePendingTransition(0, R.anim.accountsdk_dialog_activity_exit);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // The null check sits inside the posted block, so it reads the field at the moment the
        // block runs on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        } else {
            synchronized (__lock__) {
                runOnUiThread(() -> {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void putWeakRefObject(Object obj) {
        // Duplicates and the activity itself are skipped; contains and remove compare by equals.
        if (!weakObjects.contains(obj) && obj != this) {
            weakObjects.add(obj);
        }
    }

    @Override
    public void removeWeakRefObject(Object obj) {
        weakObjects.remove(obj);
    }

    @Override
    public void setAccountErrorStatusDialog(Dialog dialog) {
        synchronized (__lock__) {
            mAccountStatusErrorDialog = dialog;
        }
    }

    @Override
    public void dismissAccountErrorStatusDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (mAccountStatusErrorDialog != null) {
                mAccountStatusErrorDialog.dismiss();
            }
        } else {
            synchronized (__lock__) {
                runOnUiThread(() -> {
                    if (mAccountStatusErrorDialog != null) {
                        mAccountStatusErrorDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void setCaptchaDialog(Dialog dialog) {
        synchronized (__lock__) {
            mCaptchaDialog = dialog;
        }
    }

    @Override
    public void dismissCaptchaDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (mCaptchaDialog != null) {
                mCaptchaDialog.dismiss();
            }
        } else {
            synchronized (__lock__) {
                runOnUiThread(() -> {
                    if (mCaptchaDialog != null) {
                        mCaptchaDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    @Override
    public boolean isCaptchaDialogShowing() {
        // The read is done under __lock__, pairing with setCaptchaDialog. It is true only when a
        // dialog is set and is showing.
        synchronized (__lock__) {
            return mCaptchaDialog != null && mCaptchaDialog.isShowing();
        }
    }

    /**
     * @return {@code true} - DialogTheme
     */
    public boolean isDialogTheme() {
        return isDialogTheme;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @NonNull
    @Override
    public Activity getActivity() {
        return this;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Returns the application-scoped AndroidViewModelFactory, so default-created ViewModels
        // may take the Application in their constructor.
        return ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
    }
}
