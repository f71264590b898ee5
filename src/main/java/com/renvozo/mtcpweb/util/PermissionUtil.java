/*
 * Checks storage permissions at runtime, requests them, and shows dialogs that send the user to
 * the app's system settings page when a camera or storage permission is missing. The dialogs are
 * posted through a caller-supplied handler. They only appear if the activity is still alive when
 * the runnable runs. The settings screen is started for a result with
 * SETTING_ACTIVITY_REQUEST_CODE, so the calling activity receives that code on return. On versions
 * before Android 6.0, the checks treat permissions as granted and nothing is requested.
 */
package com.renvozo.mtcpweb.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentManager;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtcpweb.R;

/**
 * <p>
 * 权限工具类
 */
public class PermissionUtil {

    /**
     * 0x10 shifted left by 6 is 1024. The activity receives this code in its result callback after
     * returning from settings.
     */
    public static final int SETTING_ACTIVITY_REQUEST_CODE = 0x10 << 6;
    public static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    //小米厂商名

    public static final String XIAOMI_MANUFACTURER = "Xiaomi";
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 检查运行时是否缺失指定的权限
     *
     * @param context    上下文对象
     * @param permission 权限名
     * @return true,缺少指定权限，false为已经有了指定权限
     */
    public static boolean lackPermission(Context context, String permission) {
        // A null context counts as missing the permission, so callers take the "ask or warn" path.
        if (context == null) {
            return true;
        }
        // Any result other than granted counts as missing, including the permission-checker denial
        // values.
        return PermissionChecker.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED ? false : true;
    }

    /**
     * 检查运行时是否缺失写存储卡权限
     *
     * @param context 上下文对象
     * @return true,缺少指定权限，false为已经有了指定权限
     */
    public static boolean checkIfisLackExtenalStoragePermission(Context context) {
        // Only the write permission is checked here; read is not.
        if (lackPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        return false;
    }

    /**
     * 展示缺失相机权限的提示窗，以及跳转设置界面的逻辑
     *
     * @param handler  必须存在的主线程Handler
     * @param activity 跳转设置页面所在Activity
     * @param fragmentManager Activity中的FragmentManager
     */
    public static void showCameraPerLostDialog(Handler handler, final Activity activity, final FragmentManager fragmentManager) {
        // Without a handler, nothing is shown and the call does nothing.
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // These checks run when the posted task runs, not when it is posted, because the
                // activity may finish in between.
                if (activity != null && fragmentManager != null && !activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.web_camera_permission_lost_tips)
                            .setCancelable(false)
                            .setNegativeButton(R.string.web_cancel, null)
                            .setPositiveButton(R.string.web_goto_open,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Opens this app's detail page in system settings,
                                            // built from "package:" plus the application's package
                                            // name.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + BaseApplication.getApplication().getPackageName()));
                                            activity.startActivityForResult(intent, SETTING_ACTIVITY_REQUEST_CODE);
                                        }
                                    })
                            .create()
                            .show();
                }
            }
        });
    }

    /**
     * 展示缺失存储卡权限的提示窗，以及跳转设置界面的逻辑
     *
     * @param handler  必须存在的主线程Handler
     * @param activity 跳转设置页面所在Activity
     * @param fragmentManager Activity中的FragmentManager
     */
    public static void showExtenalStoragePerLostDialog(Handler handler, final Activity activity, final FragmentManager fragmentManager) {
        // Same flow as the camera dialog, with only the message text changed.
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && fragmentManager != null && !activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.web_write_extenal_storage_permission_lost_tips)
                            .setCancelable(false)
                            .setNegativeButton(R.string.web_cancel, null)
                            .setPositiveButton(R.string.web_goto_open,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + BaseApplication.getApplication().getPackageName()));
                                            activity.startActivityForResult(intent, SETTING_ACTIVITY_REQUEST_CODE);
                                        }
                                    })
                            .create()
                            .show();
                }
            }
        });
    }

    /**
     * 请求读取、写入存储卡权限
     * @param context Activity
     */
    public static void applyStoragePermission(android.app.Activity context) {
        // Android 6.0以前和以后动态获取文件存取权限的方式不同
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6.0, storage permissions are granted at install time, so there is
            // nothing to request.
            return;
        }
        //判断是否有存储卡读写权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together with request code 1, unless a rationale
            // should be shown for both. In that case nothing is requested and the caller gets no
            // callback.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || !ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(context, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, 1);
            }
        }
    }

    /**
     * 验证读取存储卡权限和写内存卡权限是否获得
     */
    public static boolean verifyPermissions(Context context) {
        // Granted only when both read and write are granted. Before Android 6.0 this always
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
}
