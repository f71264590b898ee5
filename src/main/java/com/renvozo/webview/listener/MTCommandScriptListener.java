/*
 * Contract between the web bridge scripts and the host app for UI feedback, sharing, camera and
 * album, downloads, synchronous HTTP and permissions. Methods with defaults return false or do
 * nothing, so a host overrides only what it supports; the rest must be implemented. Asynchronous
 * outcomes come back through the nested callback interfaces rather than return values. Permissions
 * have two paths: a dialog fragment for FragmentActivity hosts, and a deprecated path that only
 * reports the current grant state without prompting.
 */
package com.renvozo.webview.listener;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.ToastProtocol;

import java.util.HashMap;
import java.util.List;

/**
 * web H5 和客户端交互时的一些回调接口
 */
public interface MTCommandScriptListener {

    /**
     * Toast的显示回调接口
     */
    default boolean showToast(ToastProtocol.ToastData toastData) {
        return false;
    }

    /**
     * 隐藏Toast
     */
    default void hideToast() {
        // empty implement
    }

    /**
     * 加载提示显示的回调接口
     */
    default boolean showLoading(LoadingProtocol.LoadingData loadingData) {
        return false;
    }

    /**
     * 隐藏
     */
    default void hideLoading() {
        // empty implement
    }


    /**
     * 显示导航栏加载动画的回调
     */
    default void showNavigationBarLoading() {
        // empty implement
    }

    /**
     * 隐藏导航栏加载动画的回调
     */
    default void hideNavigationBarLoading() {
        // empty implement
    }

    /**
     * The default returns false and never invokes onModalCallback, so a host that does not
     * override this delivers no dialog result.
     */
    default boolean showModal(DialogProtocol.DialogData dialogData, OnModalCallback onModalCallback) {
        return false;
    }

    void onWebViewLoadingStateChanged(Context context, boolean isShown);

    /**
     * 获取设备信息Object
     */
    default Object getSystemInfo() { return null;};

    void onWebViewBouncesEnableChanged(Context context, boolean bouncesEnable);

    void onWebViewLogEvent(Context context, String eventName, HashMap<String, String> eventParams);

    void onWebViewShare(Context context, String title, String shareUrl, String shareTo, String extraData, ShareCallback shareCallback);

    void onWebViewSharePhoto(Context context, String photoPath, String shareTo, int shareScene, ShareCallback shareCallback);

    boolean onOpenCamera(Context context, String extra);

    boolean onOpenAlbum(Context context, String extra);

    void onOpenWebViewActivity(Context context,
                               boolean isSuccess,
                               String jumpUri,
                               String title,
                               OpenWebViewConfig openWebViewConfig);

    default boolean onOpenActivity(Context context, Intent intent) {
        return false;
    }

    void onDownloadFile(Context context, String extra, String downloadType, DownloadCallback downloadCallback);

    default boolean showUpdateAppDialog() {
        return false;
    }

    default void onRequestProxyShowError(Context context, WebView commonWebView, String jsonObjectStringOnNative) {
        // empty implement
    }

    @Deprecated
    default void onRequestProxyShowError(Context context, com.tencent.smtt.sdk.WebView commonWebView, String jsonObjectStringOnNative) {
        // empty implement
    }

    /***
     * 收到页面标题
     * @param commonWebView
     * @param title
     */
    default void onReceivedTitle(WebView commonWebView, String title) {
        // empty implement
    }

    /**
     * Both request hooks return their result as a String rather than through a callback, so an
     * implementation must finish the request before returning to the caller.
     */
    String onDoHttpGetSyncRequest(Context context, String urlString, HashMap<String, String> header, NetworkConfig networkConfig);

    String onDoHttpPostSyncRequest(Context context, String urlString, HashMap<String, String> params, HashMap<String, String> header, NetworkConfig networkConfig);

    default void enableDebug(boolean enable) {
        // empty implement
    }

    /**
     * 申请权限
     *
     * @param fragmentActivity
     * @param permissions
     * @param permissionCallback
     */
    default void requestPermissions(FragmentActivity fragmentActivity, List<WebViewPermissionBean> permissions, RequestPermissionDialogFragment.RequestPermissionCallback permissionCallback) {
        // Builds a RequestPermissionDialogFragment that holds the permission list and
        // permissionCallback, then shows it under a fixed tag through the activity's support
        // fragment manager.
        RequestPermissionDialogFragment dialogFragment = new RequestPermissionDialogFragment(permissions, permissionCallback);
        dialogFragment.show(fragmentActivity.getSupportFragmentManager(), "RequestPermissionDialogFragment");
    }

    /**
     * 只检查权限状态并直接返回结果，不弹出申请
     */
    @Deprecated
    default void requestPermission(String[] permissions, RequestPermissionCallback requestPermissionCallback) {
        // Only checks and never prompts. Each slot holds the checkSelfPermission value for the
        // permission at the same index. For example, two permissions with only the first granted
        // give [PERMISSION_GRANTED, PERMISSION_DENIED]. An empty array yields an empty result, and
        // a null array throws.
        int[] permissionResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            permissionResults[i] = ContextCompat.checkSelfPermission(BaseApplication.getApplication(), permissions[i]);
        }
        // The callback runs synchronously on the caller's thread, before this method returns.
        requestPermissionCallback.onRequestPermissionResult(permissionResults);
    }

    /**
     * 返回权限申请结果
     */
    @Deprecated
    interface RequestPermissionCallback {
        void onRequestPermissionResult(int[] permissionResults);
    }

    /**
     * Completion signal for onDownloadFile; neither method carries details, so only success or
     * failure is reported.
     */
    interface DownloadCallback {

        void onSuccess();

        void onError();
    }

    /**
     * Outcome of onWebViewShare and onWebViewSharePhoto. The onShareSuccess overload with a String
     * also passes a transaction value; the no-argument overload is deprecated.
     */
    interface ShareCallback {

        @Deprecated
        void onShareSuccess();

        void onShareSuccess(String transaction);

        void onShareFailure();
    }

    /**
     * Returns the dialog data given to showModal together with the confirm flag.
     */
    interface OnModalCallback {
        void onResult(DialogProtocol.DialogData dialogData, boolean confirm);
    }
}
