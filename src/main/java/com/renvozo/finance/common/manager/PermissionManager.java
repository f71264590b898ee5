/*
 * Runs a permission request and reports its outcome through a single static listener. On API 23
 * and above it stores the listener and starts PermissionGrantActivity with the permissions under
 * "key_data", and the result must come back through finishCheck. Below 23 it marks every
 * permission granted and calls finishCheck at once, on the caller's thread. finishCheck reports
 * once and then drops the listener.
 */
package com.renvozo.finance.common.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.renvozo.finance.features.auth.ui.PermissionGrantActivity;
import com.renvozo.finance.utils.ContextUtils;

import java.util.Arrays;

/**
 * 权限检查的整合入口类
 **/
public class PermissionManager {


    /**
     * Only one listener is held at a time: a second checkPermission before the first finishes
     * replaces it, and the first never hears back.
     */
    private static ResultListener resultListener;

    /**
     * 权限请求
     *
     * @param context        上下文，因为启动新activity使用，不用于内部取值
     * @param needPermission 需要的权限
     * @param resultListener 权限检查结果回调，会在activity消失时置空
     */
    public static void checkPermission(Context context, @NonNull String[] needPermission, ResultListener resultListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager.resultListener = resultListener;
            Intent intent = new Intent(context, PermissionGrantActivity.class);
            intent.putExtra("key_data", needPermission);
            ContextUtils.startActivitySafe(context, intent);
        } else {
            //低于23直接返回成功
            int[] result = new int[needPermission.length];
            Arrays.fill(result, PackageManager.PERMISSION_GRANTED);
            PermissionManager.resultListener = resultListener;
            finishCheck(needPermission, result);
        }
    }


    /**
     * 接管权限检查成功的回调
     *
     * @param permissions  需要的权限，和平时需要的一样
     * @param grantResults 权限检查的结果列表，含义同上
     */
    public static void finishCheck(String[] permissions, int[] grantResults) {
        if (resultListener == null) {
            return;
        }

        boolean success = true;

        // success stays true unless some entry is not granted, so an empty grantResults array
        // counts as success.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                success = false;
                break;
            }
        }

        resultListener.result(permissions, grantResults, success);
        // Cleared after one report, so a late or repeated finishCheck call does nothing.
        resultListener = null;
    }

    /**
     * Drops the pending listener without calling it, so it never receives a result.
     */
    public static void clear() {
        if (resultListener != null) {
            resultListener = null;
        }
    }

    public interface ResultListener {
        /**
         * 权限检查的回调
         *
         * @param permissions  权限类型
         * @param grantResult  权限检查结果
         * @param finalSuccess 是否所有权限都成功了
         */
        void result(
                final String[] permissions,
                final int[] grantResult,
                final boolean finalSuccess);
    }
}
