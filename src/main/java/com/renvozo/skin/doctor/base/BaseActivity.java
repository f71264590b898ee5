/*
 * Screens built on this class supply their presenter through createPresenter. It is cached in
 * mPresenter and detached when the activity is destroyed. The BaseView callbacks for toasts,
 * context and one shared loading dialog are answered here, so presenters never depend on the
 * concrete screen. Permission results end in onRequestPermissionsResult. Popup placement over the
 * status bar is shared with BaseFragment through the static fitOverStatusBar.
 */
package com.renvozo.skin.doctor.base;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.renvozo.skin.doctor.ui.widget.LoadingDialog;
import com.renvozo.skin.doctor.ui.widget.dialog.PermissionTipDialog;
import com.renvozo.skin.doctor.utils.ToastUtil;

/**
 * Base of the app's screens: creates the presenter and binds it to this view for the activity's
 * life, shows toasts and the loading dialog, and turns permission results into toOperate (all
 * granted) or cancelPermission (any refused).
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements BaseView {

    /**
     * Null until getPresenter is first called; onDestroy detaches it only if it was ever made.
     */
    private P mPresenter;
    /**
     * Created by the first showDialog and reused for every later show.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Set by subclasses while a permission explanation is showing; every permission result
     * dismisses it.
     */
    protected PermissionTipDialog mPermissionTipDialog;
    /** A view drawn behind the status bar, when a screen adds one; null otherwise. */
    protected View statusBarView;

    /**
     * If this returns null nothing is attached, and each later getPresenter call asks again.
     */
    public abstract P createPresenter();

    /** Made and bound to this view at first use, so createPresenter sees what the screen has read by then. */
    public P getPresenter() {
        if (mPresenter == null) {
            mPresenter = createPresenter();
            if (mPresenter != null) {
                mPresenter.attachView(this);
            }
        }
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A loading dialog still on screen is closed so it does not outlive the activity.
        cancelDialog();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void showToast(String text) {
        ToastUtil.showToast(text);
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public void showDialog() {
        // Showing a window for an activity that is finishing could outlive it, so the request is
        // dropped.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // The isShowing check means repeated calls still give one dialog shown once.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void cancelDialog() {
        // Does nothing when showDialog never ran or the dialog is already closed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }

    protected boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Runs the work that needed the permissions asked with this request code. */
    public void toOperate(int code) {
    }

    /** A permission was refused. */
    public void cancelPermission() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tip dialog goes away whatever the outcome, since the system prompt it went with is
        // over.
        if (mPermissionTipDialog != null) {
            mPermissionTipDialog.dismiss();
        }
        // An empty result array means the request was interrupted, so neither callback runs.
        if (grantResults.length == 0) {
            return;
        }
        // One refusal decides: for results [GRANTED, DENIED] cancelPermission runs once and
        // toOperate is skipped.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                cancelPermission();
                return;
            }
        }
        toOperate(requestCode);
    }

    /** Whether this runs in the app's main process; true when that cannot be told. */
    protected boolean isAppMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list gives true, as does a pid that is not found below.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // Matched by pid; the name equals the package name only in the default process, so a
            // process named with a suffix gives false.
            if (info.pid == Process.myPid()) {
                return getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /** Explains with message why a refused permission is needed and offers the app's settings. */
    protected void openAppDetails(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system page for this package, where the permission can be
                        // granted by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** fullScreen true lets the popup's background cover the status bar too. */
    public void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean fullScreen) {
        fitOverStatusBar(popupWindow, fullScreen);
    }

    /**
     * Package-private so BaseFragment can reuse it; a null popup is ignored.
     */
    static void fitOverStatusBar(PopupWindow popupWindow, boolean fullScreen) {
        if (popupWindow == null) {
            return;
        }
        // setIsLaidOutInScreen exists only from Android Q; older versions change only the clipping
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setIsLaidOutInScreen(fullScreen);
        }
        // Clipping off lets the popup extend past the screen bounds, up under the status bar;
        // fullScreen false restores clipped placement.
        popupWindow.setClippingEnabled(!fullScreen);
    }
}
