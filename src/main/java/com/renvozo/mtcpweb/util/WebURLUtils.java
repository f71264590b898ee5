/*
 * Helpers for inspecting and rewriting web URLs: checking the scheme, pulling out the host,
 * matching a host against a whitelist, and stripping or fixing query parts. Most of them are pure
 * string functions with no shared state. checkRedirectOnlyContainHttp is the exception: it loads
 * the URL in a hidden WebView built on the application context and reports through the callback,
 * either right away for a non-HTTP URL or later from WebViewClient events. Several methods call
 * String.split on their argument, so they throw NullPointerException on null input.
 */
package com.renvozo.mtcpweb.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.mtcpweb.MTCPWebHelper;
import com.renvozo.mtcpweb.preload.callback.RedirectOnlyContainHttpUrlCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网页链接工具类
 */
public class WebURLUtils {

    private static final String TAG = "WebURLUtils";
    private static boolean mRedirectOnlyContainHttpUrlCallbackCalled = false;
    private static final String HTTP_SCHEME = "http://";
    private static final String HTTPS_SCHEME = "https://";
    private static final String MTEC_SCHEME = "mtec";

    public WebURLUtils() {
        super();
    }

    /**
     * 判断url是否是mtec://定义的跳转url
     *
     * @param uri
     *         url的uri数据
     *
     * @return 如果url的协议是mtec://则返回true, 否则返回false
     */
    public static boolean isMTECScheme(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            // This is a prefix check on a case-sensitive scheme, so any scheme starting with
            // "mtec" passes, while "MTEC" fails.
            return scheme.startsWith(MTEC_SCHEME);
        }
        return false;
    }

    /**
     * 禁止重定向除H5(http://和https://协议)外的地址
     *
     * @param url
     *         网页地址
     * @param callback
     *         地址检查结果
     */
    public static void checkRedirectOnlyContainHttp(final String url, final RedirectOnlyContainHttpUrlCallback
            callback) {
        WebLogger.d(TAG, "checkRedirectOnlyContainHttp() called with: url = [" + url + "], callback = [" +
                callback + "]");
        // This flag belongs to this check alone. It is cleared by the first result
        // delivered, which lets onPageFinished report success only when no non-HTTP redirect came
        // first.
        final boolean[] callbackPending = {true};
        // A URL that is not http/https fails at once, and the result is delivered in the same
        // call.
        if (isH5Url(url)) {
            try {
                // The view is built and loaded here only to watch where the page redirects; it is
                // never attached to a layout.
                final WebView webView = new WebView(MTCPWebHelper.applicationContext);

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        WebLogger.d(TAG, "onPageStarted() called with: view = [" + view + "], url = [" + url + "], favicon = [" + favicon + "]");
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        WebLogger.d(TAG, "shouldOverrideUrlLoading() called with: url = [" + url + "], view = [" + view + "]");
                        // A redirect to http or https goes to the default handling, so loading
                        // continues.
                        if (isH5Url(url)) {
                            return super.shouldOverrideUrlLoading(view, url);
                        } else {
                            callbackPending[0] = false;
                            callback.urlCheckResult(false);
                            return true;
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        WebLogger.d(TAG, "onPageFinished() called with: view = [" + view + "], url = [" + url + "]");
                        // The first finished load counts as success only if no failed result was
                        // sent before it.
                        if (callbackPending[0]) {
                            callbackPending[0] = false;
                            callback.urlCheckResult(true);
                        }
                        super.onPageFinished(view, url);
                    }
                });

                webView.loadUrl(url);

            } catch (Throwable e) {
                WebLogger.d(TAG, "checkRedirectOnlyContainHttp() called with: e = [" + e.toString() + "]");
                // If building the WebView or starting the load throws, the check reports failure
                // unless a result was already sent.
                if (callbackPending[0]) {
                    callbackPending[0] = false;
                    callback.urlCheckResult(false);
                }
            }
        } else {
            callback.urlCheckResult(false);
        }
    }

    /**
     * 判断是否为H5链接
     */
    public static boolean isH5Url(String url) {
        WebLogger.d(TAG, "isH5Url() called with: url = [" + url + "]");
        return !TextUtils.isEmpty(url) && (url.startsWith(HTTP_SCHEME) || url.startsWith(HTTPS_SCHEME));
    }

    private static final String[] LOCAL_HOST_LIST = {"127.0.0.1", "localhost",};

    /**
     * 获取Host
     *
     * @param originUrl
     *         原始的URL
     *
     * @return Host值，否则返回空字符串
     */
    public static String getHost(String originUrl) {
        String host = "";
        if (originUrl == null || originUrl.trim().equals("")) {
            return host;
        }
        String regex = "(?<=//|)((\\w)+\\.)+\\w+";
        Pattern patten = Pattern.compile(regex);
        Matcher matcher = patten.matcher(originUrl);
        if (matcher.find()) {
            host = matcher.group();
        }
        return host;
    }

    /**
     * 判断主机域名是否在白名单内
     *
     * @param host
     *         主机域名
     * @param whiteUrl
     *         白名单
     *
     * @return true:在白名单内，false:不在白名单
     */
    public static boolean beyondsTheHost(String host, String whiteUrl) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(whiteUrl)) {
            return false;
        }
        boolean result = false;
        // Labels are compared from the right; "m.example.com" against "example.com" checks "com"
        // with "com", then "example" with "example", and returns true.
        String[] hostStrings = host.split("\\.");
        String[] whiteUrlStrings = whiteUrl.split("\\.");
        int baseLength = whiteUrlStrings.length;
        int hostLength = hostStrings.length;
        // host如果比较短就直接跳过
        if (hostStrings.length >= baseLength) {
            result = true;
            // 比较相同的长度后面的字符是否相重
            for (int i = 0; i < baseLength; i++) {
                // Whole labels are compared, so "badexample.com" fails against "example.com".
                // After a mismatch, the loop goes on, but result stays false.
                if (!whiteUrlStrings[baseLength - 1 - i].equals(hostStrings[hostLength - 1 - i])) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 抽取URL的顶级（2级）域名.
     *
     * @param url
     *         需要抽取的URL
     *
     * @return 顶级（2级）域名
     */
    public static String getTopHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Uri.parse gives a null host for strings without an authority, which falls through to
            // the null return.
            String host = Uri.parse(url)
                    .getHost();

            if (!TextUtils.isEmpty(host)) {
                String[] hostParts = host.split("\\.");

                if (hostParts.length > 1) {
                    String lastHostPart = hostParts[hostParts.length - 1]; // 取2级域名
                    String lastStrongHostPart = hostParts[hostParts.length - 2];
                    host = new StringBuilder(lastStrongHostPart).append(".")
                            .append(lastHostPart)
                            .toString();
                }

                return host;
            }
        }
        return null;
    }

    /**
     * 判断是否本地Host
     *
     * @param host
     *         主机域名
     *
     * @return true 为本地Host, 否则false
     */
    public static boolean isLocalHost(String host) {
        if (host != null) {
            for (String whiteUrl : LOCAL_HOST_LIST) {
                if (whiteUrl.equals(host)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 把URL的协议(://前面的部分)转换成小写
     *
     * @param url
     *         web原始地址
     *
     * @return url的协议到小写转换
     */
    public static String protocolToLowerCase(String url) {
        // The URL is split at the first "://" only, so anything after a second "://" is kept.
        String[] partURL = url.split("://", 2);
        final int minLength = 2;
        if (partURL.length >= minLength) {
            return partURL[0].toLowerCase() + "://" + partURL[1];
        } else {
            return url;
        }
    }

    /**
     * 清除url中的参数
     *
     * @param url
     *         需要清除参数的url
     */
    public static String clearUrlParams(String url) {
        // Everything from the first '?' on is dropped, the fragment too: "a.com/p?x=1#f" gives
        // "a.com/p". "?x=1" gives an empty string.
        String[] urls = url.split("\\?");
        return urls[0];
    }

    /**
     * 根据参数名称移除特定参数
     *
     * @param url
     *         链接地址
     * @param params
     *         参数名称
     *
     * @return 返回移除特定参数后的URl
     */
    public static String removeParams(String url, String[] params) {
        if (params != null && params.length > 0) {
            // Names are joined into one alternation such as "(x|y)" and are inserted as written,
            // so they are read as regex syntax.
            StringBuffer regexStr = new StringBuffer();
            regexStr.append("(");
            int length = params.length;
            for (int i = 0; i < length; i++) {
                regexStr.append(params[i]);
                regexStr.append("|");
            }
            regexStr.deleteCharAt(regexStr.length() - 1);
            regexStr.append(")");
            String regex = "(&|\\?)" + regexStr.toString();
            // The pattern removes "name=value" and one following '&', keeping the leading
            // separator through "$1". For "a?x=1&y=2" with {"x"}, "?x=1&" becomes "?", giving
            // "a?y=2".
            regex += "=[^&]*&?";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                url = matcher.replaceAll("$1");
            }

            // Removing the last parameter leaves a separator: with {"y"}, "a?x=1&y=2" first
            // becomes "a?x=1&", then "a?x=1".
            if (url.endsWith("?") || url.endsWith("&")) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }

    /**
     * Check URL encode format
     */
    public static String convertPercent(String url) {
        StringBuilder builder = new StringBuilder(url);
        for (int i = 0; i < builder.length(); i++) {
            if (builder.charAt(i) == '%') {
                // %后不足两位十六进制字符时需要插入25
                if (i + 1 >= builder.length() || i + 2 >= builder.length() || !isHex(builder.charAt (i + 1))
                    || !isHex(builder.charAt(i + 2))) {
                    // A '%' not followed by two hex digits becomes "%25": "a%zz" gives "a%25zz",
                    // and a trailing "%" gives "%25". The inserted "25" contains no '%', so the
                    // scan doesn't trigger on it again. Valid escapes like "%41" are left as they
                    // are.
                    builder.insert(i + 1, "25");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Accepts hex digits in both cases, so "%2f" and "%2F" are both left unchanged.
     */
    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }
}
