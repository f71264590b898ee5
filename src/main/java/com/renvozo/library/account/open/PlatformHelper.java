/*
 * Passes a third-party platform's tokens back into the account web page after authorization. It
 * builds a JS data fragment from the token and platform, turns it into a target URL through
 * AccountSdkJsFunLoginAuth, and then acts on that URL. If the URL is a javascript: URL it is
 * loaded directly. Otherwise only its fragment is taken and assigned to location.hash, so the
 * already loaded page changes route instead of reloading.
 */
package com.renvozo.library.account.open;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.protocol.AccountSdkJsFunLoginAuth;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

class PlatformHelper {

    /**
     * 第三方授权成功后，将接口返回的 accessToken 和 refreshToken
     * 回传到 H5 页面中
     *
     * @param platformToken
     * @param action        {@link PlatformAction}
     */
    static void onPlatformAuthorise(final Activity activity,
                                    final CommonWebView commonWebView,
                                    final PlatformToken platformToken,
                                    final AccountSdkPlatform platform,
                                    final @PlatformAction int action,
                                    final JSONObject arg) {

        // Returns silently when any of these three is null. The platform argument must be
        // non-null, because its value is read below.
        if (activity == null
                || commonWebView == null
                || platformToken == null) {
            return;
        }

        String partialJs = AccountSdkJsFunLoginAuth.getCallbackJsData(action,
                platformToken.getAccessToken(),
                platformToken.getRefreshToken(),
                platformToken.getExpiresIn(),
                platform.getValue(),
                arg);

        String url = AccountSdkJsFunLoginAuth.getRequestSuccessJsStr(
                partialJs,
                action,
                MTCommandWebH5Utils.getAbsoluteIndexPath("MTAccountWebUI", "index.html"),
                activity);

        // 登录场景下，非 file/http/https 地址自动补全 file 协议
        if (action == PlatformAction.PLATFORM_ACTION_LOGIN &&
                !URLUtil.isFileUrl(url) && !URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
            url = "file://" + url;
        }
        // A javascript: URL runs in the page as it is; every other result is treated as a page
        // address whose fragment is used.
        if (!TextUtils.isEmpty(url) && url.startsWith("javascript")) {
            commonWebView.loadUrl(url);
        } else {
            try {
                final URL parsedUrl = new URL(url);
                // A URL with no # gives an empty ref, so the hash is cleared rather than left
                // unchanged.
                String ref = parsedUrl.getRef();
                if (ref == null) {
                    ref = "";
                }

                final String js = String.format("location.hash='%s'", ref);
                AccountSdkLog.d("execute hash jump: " + js);
                // The system WebView has no evaluateJavascript below KitKat, so the older
                // execution path is used there.
                if (commonWebView.isSystemCore() && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    commonWebView.executeJavascript(js);
                } else {
                    commonWebView.evaluateJavascript(js, null);
                }
            } catch (final MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }
}
