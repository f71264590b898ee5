/*
 * Routes incoming scheme URIs to web pages or other handlers and starts the activities that host
 * them. openActivityByScheme is the entry point. It first hands the URI to MTSchemeTransfer when
 * WebURLUtils.isMTECScheme matches it, then tries the host switch in launchByScheme, then
 * SDKCaller, and finally a generic ACTION_VIEW intent. Every launch goes through startActivity,
 * which adds FLAG_ACTIVITY_NEW_TASK for an Application context. createOnlineWebFragment rebuilds
 * launch parameters to drop the menu when there is no network, and preloading is delegated to
 * WebViewPreloadManager.
 */
package com.renvozo.mtcpweb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.mtcpweb.manager.SDKCaller;
import com.renvozo.mtcpweb.preload.WebViewPreloadManager;
import com.renvozo.finance.utils.ContextUtils;
import com.renvozo.mtcpweb.util.T;
import com.renvozo.mtcpweb.util.WebURLUtils;
import com.renvozo.schemetransfer.MTSchemeTransfer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * WebView 相关入口
 */
public class WebLauncher {

    /**
     * Hosts recognised by launchByScheme; any other host makes it return false.
     */
    public static final String HOST_WEBVIEW = "webview";
    public static final String HOST_WEB = "web";
    public static final String HOST_MULTI_WEB_PAGE = "mwp";
    public static final String HOST_USER = "user";
    public static final String HOST_OPEN_URL = "openurl";

    public static final String PARAM_URL = "url";

    public static final String PARAM_SHARE = "share";
    public static final String PARAM_CLOSE = "close";
    /**
     * Value of the share and close query parameters that turns the option on.
     */
    private static final String FLAG_ENABLE = "1";

    /**
     * 根据Scheme打开webView
     *
     * @param uri     scheme。
     *                <li>uri可以是null
     */
    public static void openActivityByScheme(Context context, Uri uri) {
        // A null URI, or a context that ContextUtils rejects, ends the call without any launch.
        if (uri == null || !ContextUtils.isContextValid(context)) {
            return;
        }

        // 启动新页面
        try {
            if (WebURLUtils.isMTECScheme(uri)) {
                MTSchemeTransfer.getInstance().processUri(context, uri);
                return;
            } else if (!launchByScheme(context, uri)) {
                // The generic view intent is fired only when neither launchByScheme nor SDKCaller
                // claims the URI.
                if (!SDKCaller.callUnkownScheme(context, uri)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(context, intent);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from routing or launching, such as no activity matching the view
            // intent, ends here and shows the illegal-URL string.
            T.showShort(R.string.web_illegal_url);
        }
    }

    /**
     * 拉起网络WebActivity
     */
    public static boolean launchByScheme(Context context, Uri uri) {
        // Returns true whenever a known host matched, even if the work inside failed and was only
        // logged. It returns false for a null argument, a missing host, an unknown host or a
        // rejected scheme, so the caller can fall back.
        if (context == null || uri == null) {
            return false;
        }
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        switch (host) {
        // 拉起I级H5页面
        case HOST_WEB:
        case HOST_WEBVIEW:
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return false;
            } else if (!scheme.startsWith("mtec") && !scheme.startsWith("mtwallet") && !scheme.startsWith("mtui")) {
                return false;
            }
            try {
                String url = uri.getQueryParameter(PARAM_URL);
                String share = uri.getQueryParameter(PARAM_SHARE);
                final String close = uri.getQueryParameter(PARAM_CLOSE);
                if (!TextUtils.isEmpty(url)) {
                    // A url value that is itself an mtec scheme is forwarded to MTSchemeTransfer
                    // instead of being loaded as a page.
                    if (url.startsWith("mtec")) {
                        Uri innerUri = Uri.parse(url);
                        try {
                            MTSchemeTransfer.getInstance().processUri(context, innerUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The value goes through WebURLUtils.convertPercent and then UTF-8
                        // decoding before it becomes the page address. The title starts empty.
                        url = URLDecoder.decode(WebURLUtils.convertPercent(url), "UTF-8");

                        LaunchWebParams params = new LaunchWebParams.Builder(url, "")
                                // share参数为空或为1时显示菜单
                                .setShowMenu(TextUtils.isEmpty(share) || FLAG_ENABLE.equals(share)).create();

                        openOnlineWebActivity(context, params);
                    }
                }
                // With close=1 and a BaseWebActivity as the context, the calling page finishes, so
                // the new page replaces it. This also runs when url is empty.
                if (FLAG_ENABLE.equals(close) && context instanceof BaseWebActivity) {
                    ((Activity) context).finish();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // True is returned even when url was empty or decoding threw.
            return true;
        case HOST_MULTI_WEB_PAGE:
            // 多页面拉起器
            try {
                // The raw param value is passed unparsed to MultiWebActivity.
                String param = uri.getQueryParameter("param");
                openMultiWebActivity(context, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        case HOST_USER:
            // 打开用户中心
            String userId = uri.getQueryParameter("id");
            SDKCaller.callUserPageScheme(context, userId, uri);
            return true;
        case HOST_OPEN_URL:
            try {
                String url = uri.getQueryParameter("url");
                // The address goes to whatever app handles ACTION_VIEW; any failure to start it is
                // only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        default:
            return false;
        }
    }

    /**
     * 直接创建{@link WebOnlineFragment}(根据联网情况对参数进行调整)
     */
    public static WebOnlineFragment createOnlineWebFragment(LaunchWebParams params) {
        // 需要显示菜单但没有网络时，不显示菜单
        if (params.showMenu && !NetUtils.canNetworking(BaseApplication.getApplication())) {
            // A new params object is built rather than editing the caller's. It copies the listed
            // fields and forces the menu off.
            params = new LaunchWebParams.Builder(params.url, params.title).setCheckUrl(params.checkUrl)
                    .setShowMenu(false)
                    .setTopBar(params.enableTopBar)
                    .setTransData(params.transData)
                    .setAdvertiseWebModel(params.getAdvertiseWebModel())
                    .create();
        }
        return WebOnlineFragment.newInstance(params);
    }

    /**
     * 打开多页面WebView
     */
    public static void openMultiWebActivity(final Context context, String param) {
        Intent intent = new Intent(context, MultiWebActivity.class);
        intent.putExtra("param", param);
        startActivity(context, intent);
    }

    /**
     * 打开在线WebView.
     */
    public static void openOnlineWebActivity(Context context, LaunchWebParams param) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.PARAM, param);
        startActivity(context, intent);
    }

    /**
     * 预加载h5
     *
     * @param url 预加载url
     * @param activity 引起的页面
     */
    public static void preloadH5Url(String url, final android.app.Activity activity) {
        WebViewPreloadManager.getInstance().preloadH5Url(url, activity);
    }

    /**
     * 清除预加载的h5Url.
     */
    public static void clearPreloadH5Url(String url) {
        WebViewPreloadManager.getInstance().clear(url, false);
    }

    public static void startActivity(Context context, Intent intent) {
        // An Application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK. Activity contexts launch into their current task unchanged.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
