package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.protocol.ChooseImageProtocol;
import com.renvozo.webview.protocol.CompressImageProtocol;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.ImageInfoProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.MTAccountLoginProtocol;
import com.renvozo.webview.protocol.MTAccountProfileProtocol;
import com.renvozo.webview.protocol.MTWebViewTokenProtocol;
import com.renvozo.webview.protocol.NavigationBarLoading;
import com.renvozo.webview.protocol.NavigationBarTitleProtocol;
import com.renvozo.webview.protocol.SwitchDebugProtocol;
import com.renvozo.webview.protocol.SystemInfoProtocol;
import com.renvozo.webview.protocol.ToastProtocol;
import com.renvozo.webview.protocol.UpdateApp;
import com.renvozo.webview.protocol.UploadFileProtocol;
import com.renvozo.webview.protocol.WindowSoftInputModeProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * mtcommand://
 *
 * @see MTScript
 */
public class MTCommandScriptExecutor {
    /**
     * createMTScript compares these scheme names exactly, while isMTCommandScript only checks the
     * URL prefix.
     */
    public static final String MT_COMMAND_SCRIPT = "mtcommand";
    public static final String MT_HOGGER_SCRIPT = "mt-hogger";
    /**
     * Last call time per script class name; static, shared by all web views, and entries are never
     * removed.
     */
    private static final Map<String, Long> lastProcessingTimeMap = new HashMap<>();

    /**
     * Returns true when the same key was seen less than 500 ms ago, and records the current time
     * either way. Example: calls at 1000 and 1300 ms give false, then true. A third call at 1700
     * is also true, because 1300 was recorded, so a steady stream with gaps under 500 ms stays
     * blocked. A negative gap, as after the clock moves back, does not count. synchronized guards
     * the shared HashMap across threads.
     */
    public static synchronized boolean isProcessing(String key) {
        boolean isProcessing = false;
        Long time = lastProcessingTimeMap.get(key);
        if (time != null) {
            long during = System.currentTimeMillis() - time;
            if (during >= 0 && during < 500) {
                isProcessing = true;
            }
        }
        lastProcessingTimeMap.put(key, System.currentTimeMillis());
        return isProcessing;
    }

    public static boolean execute(Activity activity, String command
            , MTCommandScriptListener mtCommandScriptListener) {
        // Convenience form with no web view; the created script receives null for it.
        return execute(activity, null, command, mtCommandScriptListener);
    }

    public static boolean execute(Activity activity, CommonWebView webView, String command
            , MTCommandScriptListener mtCommandScriptListener) {
        // A null or empty command returns false without parsing.
        if (!TextUtils.isEmpty(command)) {
            return execute(activity, webView, Uri.parse(command), mtCommandScriptListener);
        }
        return false;
    }

    public static boolean execute(Activity activity, CommonWebView webView, Uri uri
            , MTCommandScriptListener mtCommandScriptListener) {
        // Returns false when no script matches. Otherwise it returns the script's own execute
        // result, or true when the call was throttled, so a skipped command looks the same as one
        // that ran.
        boolean result = false;

        MTScript t = createMTScript(activity, webView, uri);
        if (t != null) {
            // Set before execute, since scripts such as MTCommandRequestProxyScript call back
            // through this listener.
            t.setCommandScriptListener(mtCommandScriptListener);
            // Throttling is keyed by class name, so different hosts that map to the same class
            // share one 500 ms window. isProcessing is consulted, and its map updated, only for
            // classes whose isNeedProcessInterval returns true.
            if (t.isNeedProcessInterval() && isProcessing(t.getClass().getName())) {
                result = true;
            } else {
                result = t.execute();
            }
        }

        return result;
    }

    /**
     * url protocol 是否是 mtcommand:// 或 mt-hogger://
     */
    public static boolean isMTCommandScript(String url) {
        // Only the prefix is tested here; createMTScript later requires the scheme to equal one of
        // the two names exactly.
        return !TextUtils.isEmpty(url) && (url.startsWith(MT_COMMAND_SCRIPT)
                || url.startsWith(MT_HOGGER_SCRIPT));
    }


    public static MTScript createMTScript(Activity activity, CommonWebView webView, Uri uri) {
        MTScript script = null;
        // Returns null for a null URI, a URI without a scheme, or any other scheme; the scheme
        // comparison is case-sensitive.
        String protocolUriString = uri == null ? null : uri.getScheme();
        if (protocolUriString == null) {
            return script;
        }

        if (MT_COMMAND_SCRIPT.equals(protocolUriString)) {
            script = parseMTCommandScript(activity, webView, uri);
        }
        if (MT_HOGGER_SCRIPT.equals(protocolUriString)) {
            script = parseMTHogger(activity, webView, uri);
        }

        return script;
    }

    private static MTScript parseMTCommandScript(Activity activity, CommonWebView webView, Uri uri) {
        // Hosts are matched ignoring case, except appLogin, setEvaluateJavascriptEnable and
        // setWindowSoftInputMode, which must match exactly. An empty or unlisted host returns
        // null.
        String authority = uri.getHost();
        if (TextUtils.isEmpty(authority)) {
            return null;
        }
        /**
         * close webview
         */
        if (authority.equalsIgnoreCase("closeWebview")) {
            return new MTCommandCloseScript(activity, webView, uri);
            /** 获取当前的网络状态 */
        } else if (authority.equalsIgnoreCase("getNetwork")) {
            return new MTCommandGetNetworkTypeScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase(MTCommandRequestProxyScript.MT_SCRIPT_GET)
                || authority.equalsIgnoreCase(MTCommandRequestProxyScript.MT_SCRIPT_POST)
                || authority.equalsIgnoreCase(MTCommandRequestProxyScript.MT_SCRIPT_GET_MT)
                || authority.equalsIgnoreCase(MTCommandRequestProxyScript.MT_SCRIPT_POST_MT)) {
            // All four proxy hosts go to one class, which reads the host itself to choose GET or
            // POST and to decide whether the white list applies.
            return new MTCommandRequestProxyScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("localstorageget")
                || authority.equalsIgnoreCase("localstorageset")) {
            // Both storage hosts share one class; which operation runs is decided inside that
            // class.
            return new MTCommandStorageScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("openapp")) {
            return new MTCommandOpenAppScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("isappinstalled")) {
            return new MTCommandCheckAppInstalledScript(activity, webView, uri);
            /** wap 之间的页面打开，手机上开新的 webview */
        } else if (authority.equalsIgnoreCase("link")) {
            return new MTCommandOpenWebViewScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("count")) {
            return new MTCommandCountScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("sharePageInfo")) {
            return new MTCommandSharePageInfoScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("saveImage")) {
            return new MTCommandDownloadImageScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("downloadmodule")) {
            return new MTCommandDownloadModularScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("loading")) {
            return new MTCommandLoadingScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("goBack")) {
            return new MTCommandGoBackScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("clearWebViewHistory")) {
            return new MTCommandClearHistoryScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("getImageBase64")) {
            return new MTCommandImageBase64GetScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("openPhotoLibrary")) {
            return new MTCommandOpenAlbumScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("openCamera")) {
            return new MTCommandOpenCameraScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("sharePhoto")) {
            return new MTCommandSharePhotoScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("setWebViewBouncesEnabled")) {
            return new MTCommandBouncesEnabledScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("drawImage")) {
            return new MTCommandDrawImageScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("countPage")) {
            return new MTCommandCountPageScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase("broadcast")) {
            return new MTCommandBroadcastScript(activity, webView, uri);
        } else if (authority.equalsIgnoreCase(MTCommandSetTitleScript.MT_SCRIPT)) {
            return new MTCommandSetTitleScript(activity, webView, uri);
        } else if (authority.equals("appLogin")) {
            return new MTCommandOpenLoginScript(activity, webView, uri);
        } else if ("setEvaluateJavascriptEnable".equals(authority)) {
            return new MTCommandSetEvaluateJavascriptEnable(activity, webView, uri);
        } else if ("setWindowSoftInputMode".equals(authority)) {
            return new WindowSoftInputModeProtocol(activity, webView, uri);
        }
        return null;
    }

    private static MTScript parseMTHogger(Activity activity, CommonWebView webView, Uri uri) {
        // Every mt-hogger host must match exactly, including case; a null host matches nothing and
        // returns null.
        String authority = uri.getHost();
        if ("getSystemInfo".equals(authority)) {
            return new SystemInfoProtocol(activity, webView, uri);
        } else if ("setEnableDebug".equals(authority)) {
            return new SwitchDebugProtocol(activity, webView, uri);
        } else if ("showToast".equals(authority)) {
            return new ToastProtocol(activity, webView, uri);
        } else if ("hideToast".equals(authority)) {
            // Each show/hide pair, here and for the loading and navigation bar loading hosts,
            // creates the same class with the same URI, so that class must choose the action from
            // the URI.
            return new ToastProtocol(activity, webView, uri);
        } else if ("showModal".equals(authority)) {
            return new DialogProtocol(activity, webView, uri);
        } else if ("showLoading".equals(authority)) {
            return new LoadingProtocol(activity, webView, uri);
        } else if ("hideLoading".equals(authority)) {
            return new LoadingProtocol(activity, webView, uri);
        } else if ("setNavigationBarTitle".equals(authority)) {
            return new NavigationBarTitleProtocol(activity, webView, uri);
        } else if ("updateApp".equals(authority)) {
            return new UpdateApp(activity, webView, uri);
        } else if ("showNavigationBarLoading".equals(authority)) {
            return new NavigationBarLoading(activity, webView, uri);
        } else if ("hideNavigationBarLoading".equals(authority)) {
            return new NavigationBarLoading(activity, webView, uri);
        } else if ("loginMeituAccount".equals(authority)) {
            return new MTAccountLoginProtocol(activity, webView, uri);
        } else if ("getMeituAccountProfile".equals(authority)) {
            return new MTAccountProfileProtocol(activity, webView, uri);
        } else if ("getMeituAccountEncryptedToken".equals(authority)) {
            return new MTWebViewTokenProtocol(activity, webView, uri);
        } else if ("chooseImage".equals(authority)) {
            return new ChooseImageProtocol(activity, webView, uri);
        } else if ("getImageInfo".equals(authority)) {
            return new ImageInfoProtocol(activity, webView, uri);
        } else if ("compressImage".equals(authority)) {
            return new CompressImageProtocol(activity, webView, uri);
        } else if ("uploadFile".equals(authority)) {
            return new UploadFileProtocol(activity, webView, uri);
        }
        return null;
    }

}
