/*
 * Hosts an account web page inside a fragment and connects it to native account features. onCreate
 * reads the launch extra and builds a script listener that holds the fragment only weakly.
 * initWebview then attaches view, chrome and page listeners, and firstRequest loads the start
 * page, either as a local file with module assets or as a remote URL. Page commands come back
 * through that listener to open further web activities, run signed HTTP requests, download and
 * validate files, or start camera and album pickers whose results go to the host activity under
 * the codes declared here. Back and logout reach the page as dispatched JavaScript events.
 */
package com.renvozo.library.account.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.grace.http.HttpClientParameters;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.FileResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.provider.ProviderUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkFileValidateUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must call initWebview after onCreate and before firstRequest, and decide through
 * getJSScheme and progressJS which custom-scheme URLs they handle.
 */
public abstract class AbstractAccountSdkWebViewFragment extends AccountSdkBaseFragment {

    /**
     * 存储权限的请求码
     */
    private static final int STORAGE_PERMISSION_CODE = 9;
    /**
     * Request codes for results and permission prompts; the pickers below are started through the
     * activity, so their results arrive at the host activity rather than this fragment.
     */
    protected static final int REQ_CODE_COUNTRY_CODE = 17;
    protected static final int REQUEST_CODE_HANDLE_INTENT = 18;
    protected static final int REQUEST_CODE_CROP_IMAGE = 352;

    /**
     * 打开摄像头
     */
    protected static final int REQ_CODE_TAKE_IDCARD = 368;
    /**
     * 获取相册图片
     */
    protected static final int REQ_CODE_ALBUM_IDCARD = 369;
    /**
     * 获取相册图片
     */
    protected static final int REQ_CODE_ALBUM_ID_CARD_HAND_HELD = 370;
    /**
     * onRequestPermissionsResult opens the system camera for this code when the first result is
     * granted, otherwise shows the camera permission toast.
     */
    protected static final int REQ_CODE_CAMERA_PERMISSION = 371;

    protected static final int REQ_CODE_REQUEST_PERMISSION = 19;
    /**
     * 基本参数
     */
    protected AccountSdkExtra mBaseExtra;

    /**
     * 相机等获取到的图片路径
     */
    protected String sImagePath = null;

    /** 区分是否重新登陆，以判断是否清理web历史 */
    protected boolean mIsReLogin = false;

    protected boolean mIsThirteenCertification = false;

    private static String[] storagePermission;

    /**
     * 请不要在fragment里面直接使用内部类监听
     */
    private static class MTAccountCommandScriptListener implements MTCommandScriptListener {

        /**
         * Held weakly so the web view's listener does not keep a destroyed fragment alive; once
         * get() returns null, camera and album commands do nothing.
         */
        private WeakReference<AbstractAccountSdkWebViewFragment> fragmentWeakReference;

        public MTAccountCommandScriptListener(AbstractAccountSdkWebViewFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }


        @Override
        public void onOpenWebViewActivity(Context context, boolean isLocal, String url, String title, OpenWebViewConfig config) {
            AccountSdkExtra baseExtra = new AccountSdkExtra(MTAccount.getHostClientId());
            if (isLocal) {
                baseExtra.url = AccountSdkWebViewActivity.getLocalOrDevUrl(url);
                baseExtra.mIsLocalUrl = true;
                baseExtra.mLocalModular = MTAccount.getLocalH5ModuleName();
                baseExtra.mIsInitMTAppClientInfo = true;
                baseExtra.mLocalModularAssetsPath = MTAccount.getLocalH5AssetPath();
            } else {
                baseExtra.url = url;
                baseExtra.mIsLocalUrl = false;
            }
            baseExtra.mIsNoticeLogout = false;
            AccountSdkWebViewActivity.start((Activity) context, baseExtra, -1);
        }

        @Override
        public String onDoHttpGetSyncRequest(Context context, String url, HashMap<String, String> headers, NetworkConfig networkConfig) {
            return AbstractAccountSdkWebViewFragment.requestProxyScriptData(url, null, headers, networkConfig, true);
        }

        @Override
        public String onDoHttpPostSyncRequest(Context context, String url, HashMap<String, String> postParams, HashMap<String, String> headers, NetworkConfig networkConfig) {
            return AbstractAccountSdkWebViewFragment.requestProxyScriptData(url, postParams, headers, networkConfig, false);
        }

        @Override
        public void onDownloadFile(Context context, String downloadUrl, String path, DownloadCallback downloadCallback) {
            AbstractAccountSdkWebViewFragment.downloadFile(downloadUrl, path, downloadCallback);
        }

        @Override
        public boolean onOpenCamera(Context context, String json) {
            if (fragmentWeakReference != null) {
                AbstractAccountSdkWebViewFragment fragment = fragmentWeakReference.get();
                if (fragment != null) {
                    fragment.openCamera(json);
                }
            }
            return true;
        }

        @Override
        public boolean onOpenAlbum(Context context, String json) {
            if (fragmentWeakReference != null) {
                AbstractAccountSdkWebViewFragment fragment = fragmentWeakReference.get();
                if (fragment != null) {
                    fragment.openAlbum(json);
                }
            }
            return true;
        }

        /**
         * The remaining callbacks are empty, so logging, sharing, bounce, loading-state and
         * proxy-error events from the page have no effect in this fragment.
         */
        @Override
        public void onWebViewLogEvent(Context context, String eventName, HashMap<String, String> eventParams) {

        }

        @Override
        public void onWebViewShare(Context context, String sharePlatform, String title, String description, String imageUrl, ShareCallback shareCallback) {

        }

        @Override
        public void onWebViewSharePhoto(Context context, String sharePlatform, String imageUrl, int photoId, ShareCallback shareCallback) {

        }

        @Override
        public void onWebViewBouncesEnableChanged(Context context, boolean bouncesEnable) {

        }

        @Override
        public void onWebViewLoadingStateChanged(Context context, boolean isShown) {

        }

        @Override
        public void onRequestProxyShowError(Context context, WebView webView, String error) {

        }
    }

    /**
     * Created in onCreate and dropped in onDestroy; initWebview hands it to the web view, so
     * calling initWebview before onCreate would register null.
     */
    private MTAccountCommandScriptListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here. A missing parcelable falls back to a default extra
        // built from the host client id, which makes the load remote because mIsLocalUrl is unset.
        mBaseExtra = getArguments().getParcelable(AccountSdkExtra.class.getSimpleName());
        if (mBaseExtra == null) {
            mBaseExtra = new AccountSdkExtra(MTAccount.getHostClientId());
        }
        listener = new MTAccountCommandScriptListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the web view resume its work together with the fragment; skipped when no view was
        // attached or it has already been destroyed.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AccountSdkLog.d("onPause start");
        if (mWebView != null) {
            // Pauses the web view with the fragment so it does less work while the page is hidden.
            mWebView.onPause();
        }
        AccountSdkLog.d("onPause end");
    }

    @Override
    public void onStop() {
        AccountSdkLog.d("onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        AccountSdkLog.d("onDestroy start");
        // Listeners are detached first so no page callback reaches the fragment during teardown.
        // The view is removed from its parent before destroy, as WebView requires.
        if (mWebView != null) {
            mWebView.setCommonWebViewListener(null);
            mWebView.setMTCommandScriptListener(null);
            if (listener != null) {
                // Only this field is cleared; the web view already stopped referencing the
                // listener a few lines above.
                listener = null;
            }
            ViewParent parent = mWebView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.clearHistory();
            mWebView.removeAllViews();
            // Any Throwable from destroy is swallowed, and mWebView is set to null only when
            // destroy succeeds.
            try {
                mWebView.destroy();
                mWebView = null;
            } catch (Throwable e) {
            }
        }
        super.onDestroy();
        AccountSdkLog.d("onDestroy end");
    }

    /**
     * 点击返回键返回上一页
     */
    public boolean onBack() {
        // Logging is guarded by the debug level throughout, so string building is skipped when
        // logging is off.
        if (mWebView != null && AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("----- onBack canGoBack?" + mWebView.canGoBack());
        }
        // Returns true when a history step consumed the back press; false tells the caller to
        // handle it itself, for example by closing the screen.
        if (mWebView != null && mWebView.canGoBack()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("---- WebView.goBack()");
            }
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Hands the back decision to the page and returns true whenever a view exists, no matter what
     * the page then does.
     */
    public boolean onCallJsActionBack() {
        if (mWebView != null) {
            callWebviewBackJsAction();
            return true;
        } else {
            return false;
        }
    }

    private void callWebviewBackJsAction() {
        // Local pages, or any run with a dev URL set, are assumed to listen for the backing event,
        // so it is dispatched without probing.
        if ((mBaseExtra != null && mBaseExtra.mIsLocalUrl) || !TextUtils.isEmpty(AccountSdkWebViewActivity.getDevUrl())) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("back javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
            }
            mWebView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
        } else {
            // The probe result arrives asynchronously as a string. Boolean.parseBoolean never
            // throws and returns true only for "true", so "false", "null" or anything else is
            // handled as an older page that gets native back handling.
            mWebView.executeJavascript("(typeof window.APP != \"undefined\")", value -> {
                boolean isNewH5 = true;
                try {
                    isNewH5 = Boolean.parseBoolean(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isNewH5) {
                    // Older page: step back through history, but finish the activity when the
                    // history is empty or the page is back at mBaseExtra.url. This stops back from
                    // reaching entries loaded before the start page.
                    if (mWebView.canGoBack()) {
                        String curUrl = mWebView.getUrl();
                        if (mBaseExtra != null) {
                            String baseUrl = mBaseExtra.url;
                            if (curUrl != null && curUrl.equals(baseUrl)) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                                return;
                            }
                        }
                        mWebView.goBack();
                    } else {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                } else {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("back " + value);
                    }
                    // Newer page: the page handles the backing event itself, for example by
                    // closing a dialog or navigating.
                    mWebView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
                }
            });
        }
    }

    /**
     * 退出登录通知H5相关资源清理
     */
    public void callAccountLogoutAction() {
        // Does nothing when no view is attached, so it is safe to call after onDestroy.
        if (mWebView == null) {
            return;
        }
        mWebView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_logout_dispatch_');");
    }

    /**
     * Set only by initWebview and nulled in onDestroy after a successful destroy; every method
     * that loads or evaluates script assumes it is non-null.
     */
    protected CommonWebView mWebView;

    CommonWebViewListener mWebViewListener = new CommonWebViewListener() {
        @Override
        public boolean onInterruptExecuteScript(CommonWebView webView, Uri uri) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("WebView shouldOverrideUrlLoading url is " + uri);
            }
            String scheme = uri.getScheme();
            String jsScheme = getJSScheme();
            if (!TextUtils.isEmpty(jsScheme) && jsScheme.equals(scheme)) {
                boolean isNeedAbandon = progressJS(uri.toString());
                return isNeedAbandon;
            }
            return false;
        }

        @Override
        public boolean onExecuteUnKnownScheme(CommonWebView webView, Uri uri) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("WebView shouldOverrideUrlLoading url is " + uri);
            }
            String scheme = uri.getScheme();
            String jsScheme = getJSScheme();
            if (!TextUtils.isEmpty(jsScheme) && jsScheme.equals(scheme)) {
                boolean isHasProgress = progressJS(uri.toString());
                if (!isHasProgress) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("Protocol abandoned");
                    }
                    isHasProgress = true;
                }
                return isHasProgress;
            }
            return false;
        }

        @Override
        public boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            return false;
        }

        @Override
        public boolean onInterruptInitJavaScript(CommonWebView commonWebView) {
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("onPageStarted->url=" + url);
            }
        }

        @Override
        public void onPageSuccess(WebView webView, String url) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("onPageFinished url=" + url);
            }
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // FLAG_SECURE keeps the window out of screenshots and non-secure displays. It is added
            // on password-setting pages and removed on others. For example, "…/password/modify"
            // sets it and the next profile page clears it. The current flag is checked first so
            // the window is only updated when the state changes.
            boolean isFlagSecure = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
            if (url.contains("password/modify") || url.contains("forget/setting_password")) {
                if (!isFlagSecure) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            } else {
                if (isFlagSecure) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }

            // Profile pages resize the window for the keyboard, presumably so lower form fields
            // stay visible; all other pages pan instead.
            if (url.contains("index.html#/profile") || url.contains("index.html#/binding/profile")) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            // Done after the load finishes so the freshly loaded page stays as the only history
            // entry. The flag is reset so later pages build history normally.
            if (mIsReLogin) {
                webView.clearHistory();
                mIsReLogin = false;
            }

            onCallPageSuccess(webView, url);
        }

        @Override
        public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
            // The view is made visible before the failure hook runs, whatever visibility it had
            // while loading.
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            onCallPageFail();
        }
    };

    /**
     * Scheme that marks URLs as native commands for progressJS; returning empty turns command
     * handling off.
     */
    public abstract String getJSScheme();

    /**
     * Handles a command URI and returns true when the default load must be stopped.
     */
    public abstract boolean progressJS(String uri);

    /**
     * Empty by default; subclasses override it to react to load failures.
     */
    protected void onCallPageFail() {
    }

    protected void onCallPageSuccess(WebView webView, String url) {
    }

    /**
     * Calling it again with the same view returns early, so listeners are not reinstalled. It must
     * run after onCreate so the script listener exists.
     */
    protected void initWebview(CommonWebView webView) {
        if (webView == mWebView) {
            return;
        }
        mWebView = webView;
        mWebView.setWebViewClient(new CommonWebViewClient() {

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (view != null) {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    view.destroy();
                }
                return true;
            }

            @Override
            protected boolean allowInitJsMoreThanOnce() {
                return false;
            }
        });
        mWebView.setWebChromeClient(new CommonWebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location only to origins accepted by isWhiteListHost. retain is false, so
                // the choice is not remembered and each prompt is decided again.
                callback.invoke(origin, MTCommandWebH5Utils.isWhiteListHost(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {

            }
        });
        mWebView.setCommonWebViewListener(mWebViewListener);
        mWebView.setMTCommandScriptListener(listener);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }


    /**
     * Client-info parameters the page's script setup receives; sent only when
     * mIsInitMTAppClientInfo is set, and null until a subclass supplies them.
     */
    private HashMap<String, String> initJsParamsMap;

    /**
     * Must be called before firstRequest, because requestURL reads the map at load time.
     */
    protected void initJsParamsMap(HashMap<String, String> initJsParamsMap) {
        this.initJsParamsMap = initJsParamsMap;
    }

    protected void firstRequest(String initUrl) {
        requestURL(initUrl);
    }

    private void requestURL(final String requestURL) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("requestURL url=" + requestURL);
        }
        if (mBaseExtra.mIsLocalUrl) {
            String url = requestURL;
            if (!URLUtil.isFileUrl(requestURL) && !TextUtils.isEmpty(requestURL) && !URLUtil.isContentUrl(requestURL)) {
                url = "file://" + requestURL;
            }
            HashMap<String, String> jsParams = mBaseExtra.mIsInitMTAppClientInfo ? initJsParamsMap : null;
            mWebView.request(url, mBaseExtra.mLocalModular, mBaseExtra.mLocalModularAssetsPath, null, jsParams);
        } else {
            HashMap<String, String> jsParams = mBaseExtra.mIsInitMTAppClientInfo ? initJsParamsMap : null;
            mWebView.request(requestURL, jsParams);
        }
    }

    /**
     * Any non-empty "type" selects the in-app camera and skips the system camera, even when the
     * value matches no case. In that case neither camera starts. Invalid JSON or a missing type
     * falls through to the system camera.
     */
    private void openCameraPermissionGrant(FragmentActivity activity, String json) {
        boolean isIdCardOrPassportScanFace = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String type = jsonObject.optString("type");

                if (!TextUtils.isEmpty(type)) {
                    isIdCardOrPassportScanFace = true;
                    int cameraType = -1;
                    // Type strings are first mapped to small numbers, then to camera actions. Both
                    // handheld types share ACCOUNT_ACTION_HAND_HELD, and every action returns
                    // under REQ_CODE_TAKE_IDCARD.
                    switch (type) {
                        case "idcard-front":
                            cameraType = 0;
                            break;
                        case "idcard-back":
                            cameraType = 1;
                            break;
                        case "idcard-handheld":
                            cameraType = 2;
                            break;
                        case "passport-handheld":
                            cameraType = 3;
                            break;
                        case "passport":
                            cameraType = 4;
                            break;
                        case "face":
                            cameraType = 5;
                            break;
                        default:
                            break;
                    }
                    switch (cameraType) {
                        case 0:
                            AccountSdkCameraActivity.start(activity, AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_FRONT, AbstractAccountSdkWebViewFragment.REQ_CODE_TAKE_IDCARD);
                            break;
                        case 1:
                            AccountSdkCameraActivity.start(activity, AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_BACK, AbstractAccountSdkWebViewFragment.REQ_CODE_TAKE_IDCARD);
                            break;
                        case 2:
                        case 3:
                            AccountSdkCameraActivity.start(activity, AccountSdkCameraActivity.ACCOUNT_ACTION_HAND_HELD, AbstractAccountSdkWebViewFragment.REQ_CODE_TAKE_IDCARD);
                            break;
                        case 4:
                            AccountSdkCameraActivity.start(activity, AccountSdkCameraActivity.ACCOUNT_ACTION_PASSPORT, AbstractAccountSdkWebViewFragment.REQ_CODE_TAKE_IDCARD);
                            break;
                        case 5:
                            AccountSdkCameraActivity.start(activity, AccountSdkCameraActivity.ACCOUNT_ACTION_FACE, AbstractAccountSdkWebViewFragment.REQ_CODE_TAKE_IDCARD);
                            break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!isIdCardOrPassportScanFace) {
            // Runtime permissions exist only from Android 6.0; below that the camera opens
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayList<AccountPermissionBean> permissionBeanList = new ArrayList<>();
                permissionBeanList.add(new AccountPermissionBean(
                        Manifest.permission.CAMERA,
                        getString(R.string.account_camera_permission_title),
                        getString(R.string.account_camera_permission_desc, AccountSdkAppUtils.getAppName(activity))));
                permissionBeanList.add(new AccountPermissionBean(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        getString(R.string.account_storage_permission_title),
                        getString(R.string.account_storage_permission_desc, AccountSdkAppUtils.getAppName(activity))));
                // Only grantResults[0], the CAMERA entry listed first, decides; refusing storage
                // still opens the camera, which then writes to the cache path instead of DCIM.
                new RequestPermissionDialogFragment(permissionBeanList, (permissions, grantResults) -> {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    } else {
                        toastOnUIThread(R.string.accountsdk_tip_permission_camera);
                    }
                }).show(activity.getSupportFragmentManager(), "RequestPermissionDialogFragment");
            } else {
                openCamera();
            }
        }
    }

    /**
     * sImagePath keeps where the photo will be written, so the result handler can find it later.
     * With storage permission the photo goes to a DCIM path; without it, to the image cache.
     */
    private void openCamera() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (Utils.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            sImagePath = FileNameGenerator.generateDCIMImagePath();
        } else {
            sImagePath = FileNameGenerator.generateImageCachePath();

        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, ProviderUtil.getAccountFileProviderAuthority(activity),
                new File(sImagePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(sImagePath));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Started through the activity with the camera script's request code, so the result goes
        // to the host activity.
        activity.startActivityForResult(intent, MTCommandOpenCameraScript.REQUEST_CODE);
    }

    /**
     * 权限返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For storage, any single denial counts as refusal and only shows a toast; nothing is
        // retried.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            boolean isGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            if (!isGranted) {
                toastOnUIThread(R.string.accountsdk_tip_permission_sd);
            }
        } else if (requestCode == REQ_CODE_CAMERA_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                toastOnUIThread(R.string.accountsdk_tip_permission_camera);
            }
        }
    }

    /**
     * Entry point for the script listener; ignored while the fragment is detached.
     */
    private void openCamera(String json) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            openCameraPermissionGrant(fragmentActivity, json);
        }
    }

    /**
     * Routes the pick to a request code by type: both handheld types use
     * REQ_CODE_ALBUM_ID_CARD_HAND_HELD, idcard-front and idcard-back use REQ_CODE_ALBUM_IDCARD,
     * and anything else, including "passport" or no JSON, uses the album script's code.
     */
    private void openAlbumAfterPermissionGrant(Activity fragmentActivity, String json) {
        boolean isScanIdCardOrPassport = false;
        String curType = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String type = jsonObject.optString("type");
                curType = type;
                isScanIdCardOrPassport = !TextUtils.isEmpty(type) && (type.equals("idcard-front") || type.equals("idcard-back"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            String title = fragmentActivity.getString(R.string.accountsdk_choose_file);
            Intent destIntent;
            // From API 30 the GET_CONTENT intent is sent directly; below that it is wrapped in a
            // titled chooser.
            if (Build.VERSION.SDK_INT >= 30) {
                destIntent = intent;
            } else {
                destIntent = Intent.createChooser(intent, title);
            }

            if (!TextUtils.isEmpty(curType) && "idcard-handheld".equals(curType)) {
                fragmentActivity.startActivityForResult(destIntent, AbstractAccountSdkWebViewFragment.REQ_CODE_ALBUM_ID_CARD_HAND_HELD);
            } else if (!TextUtils.isEmpty(curType) && "passport-handheld".equals(curType)) {
                fragmentActivity.startActivityForResult(destIntent, AbstractAccountSdkWebViewFragment.REQ_CODE_ALBUM_ID_CARD_HAND_HELD);
            } else {
                fragmentActivity.startActivityForResult(destIntent,
                    isScanIdCardOrPassport
                        ? AbstractAccountSdkWebViewFragment.REQ_CODE_ALBUM_IDCARD
                        : MTCommandOpenAlbumScript.REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAlbum(String json) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        openAlbumAfterPermissionGrant(activity, json);
    }

    /**
     * 代理请求并返回
     */
    private static String requestProxyScriptData(String url, HashMap<String, String> postParams, HashMap<String, String> headers, NetworkConfig networkConfig, boolean isGet) {
        if (networkConfig != null) {
            HttpClientParameters parameters = new HttpClientParameters();
            parameters.setSocket_connect_time_out(networkConfig.timeout);
            AccountSdkHttpUtils.getInstance().initializeHttpClientParameters(parameters);
        }
        HttpRequest request = new HttpRequest();
        if (postParams != null && !postParams.isEmpty()) {
            for (HashMap.Entry<String, String> item : postParams.entrySet()) {
                String value = item.getValue();
                if (value == null) {
                    item.setValue("");
                }
            }
        }
        String originToken = null;
        if (headers != null && !headers.isEmpty()) {
            // All page headers are copied. Any Access-Token the page sent is passed to
            // getAccessToken as the starting token, and a non-empty result is added as an
            // Access-Token header.
            for (HashMap.Entry<String, String> item : headers.entrySet()) {
                String key = item.getKey();
                String value = item.getValue();
                if ("Access-Token".equals(key)) {
                    originToken = value;
                }
                request.addHeader(key, value);
            }
        }
        String accessToken = AccountSdkHttpUtils.getAccessToken(originToken);
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken);
        }
        // GET signs into the URL suffix using networkConfig.requestParams. POST signs against
        // postParams before the form loop, so anything the sign call adds to that map is sent as
        // form fields.
        if (isGet) {
            url = AccountSdkHttpUtils.addParamsSign2GetUrlSuffix(url, accessToken, networkConfig != null ? networkConfig.requestParams : null, true);
        } else {
            AccountSdkHttpUtils.addParamsSignHashMap(url, accessToken, postParams, true);
        }
        request.url(url);
        if (postParams != null && !postParams.isEmpty()) {
            for (HashMap.Entry<String, String> item : postParams.entrySet()) {
                request.addForm(item.getKey(), item.getValue());
            }
        }
        String result = "";
        try {
            result = AccountSdkHttpUtils.getInstance().requestSync(request).bodyString();
        } catch (Exception e) {
            AccountSdkLog.e(e.getMessage());
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d(result);
        }
        // An empty body and any exception both come back as null, so the page cannot tell them
        // apart.
        return TextUtils.isEmpty(result) ? null : result;
    }

    /**
     * @param downloadUrl 资源链接
     * @param path 保存路径
     */
    private static void downloadFile(String downloadUrl, String path, MTCommandScriptListener.DownloadCallback downloadCallback) {
        HttpRequest request = new HttpRequest();
        File file = new File(path);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        AccountSdkLog.d(downloadUrl);
        AccountSdkLog.d(path);
        request.url(downloadUrl);
        AccountSdkHttpUtils.getInstance().requestAsync(request, new FileResponseCallback(path) {
            @Override
            public void onWriteStart(long totalLength, long writeLength) {

            }

            @Override
            public void onWirte(long totalLength, long writeLength, long length) {

            }

            @Override
            public void onWriteFinish(long totalLength, long writeLength, long length) {
                AccountSdkLog.d("onWriteFinish success");
                // 下载完成后的文件进行二级校验
                if (AccountSdkFileValidateUtil.validate(BaseApplication.getApplication(), file, downloadUrl)) {
                    AccountSdkLog.d("validate success");
                    if (downloadCallback != null) {
                        downloadCallback.onSuccess();
                    }
                } else {
                    AccountSdkLog.d("validate false");
                    if (file.exists()) {
                        AccountSdkLog.d("validate false " + file.delete());
                    }
                    if (downloadCallback != null) {
                        downloadCallback.onError();
                    }
                }
            }

            @Override
            public void onException(HttpRequest request, int exceptionType, Exception e) {
                // Network and write failures reach the page as the same onError as a failed
                // validation.
                AccountSdkLog.d("error" + e.toString());
                if (downloadCallback != null) {
                    downloadCallback.onError();
                }
            }
        });
    }

    /**
     * @return true 有sd 卡权限
     */
    private boolean isSdCardPermission() {
        // 检查是否有sd卡读权限
        int readRet = ContextCompat.checkSelfPermission(BaseApplication.getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readRet != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // 检查是否有sd卡写权限
        int writeRet = ContextCompat.checkSelfPermission(BaseApplication.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeRet == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
}
