/*
 * Turns wallet requests into screens. Direct launches pick a URL from three-element arrays indexed
 * by the configured environment (0 release, 1 pre, 2 beta) and start FinanceWebActivity with
 * LaunchWebParams. launchByScheme dispatches scheme URIs by host: web and auth first pass through
 * checkLogin, which may ask the host app to log in before continuing, while phone goes straight to
 * AuthEntrance. processWeb re-dispatches nested mtec URIs and opens other URLs only when their
 * scheme and host match a wallet home or an embedded pay URL.
 */
package com.renvozo.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.finance.constants.LoginRequestListener;
import com.renvozo.finance.features.auth.AuthEntrance;
import com.renvozo.finance.view.FinanceWebActivity;
import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.mtcpweb.WebLauncher;
import com.renvozo.mtcpweb.WebViewActivity;
import com.renvozo.schemetransfer.MTSchemeTransfer;

import java.util.concurrent.atomic.AtomicBoolean;

public class MTFWebLauncer {
    public static final String PARAM_URL = "url";
    public static final String PARAM_SHARE = "share";
    public static final String PARAM_CLOSE = "close";
    public static final String PARAM_LINK = "link";
    public static final String PARAM_PARAM = "param";
    public static final String PARAM_LOGIN = "login";

    private static final String FLAG_ENABLE = "1";
    private static final String FLAG_LOGIN = "1";

    private static final String HOST_WEB = "web";
    private static final String HOST_PHONE = "phone";
    private static final String HOST_AUTH = "auth";

    /**
     * 充值PAY
     */
    private static final String[] SCHEME_PAY = {
            "mtec://mtwallet/webview?url=https%3A%2F%2Faccounts.example%2Fwallet%2Fpay",
            "mtec://mtwallet/webview?url=https%3A%2F%2Fpre-accounts.example%2Fwallet%2Fpay",
            "mtec://mtwallet/webview?url=https%3A%2F%2Fbeta-accounts.example%2Fwallet%2Fpay"
    };

    private static final String RELEASE_PAY_SCHEME = "mtec://mtwallet/webview?url=https%3A%2F%2Faccounts.example%2Fwallet%2Fpay";
    private static final String PRE_PAY_SCHEME = "mtec://mtwallet/webview?url=https%3A%2F%2Fpre-accounts.example%2Fwallet%2Fpay";
    private static final String BETA_PAY_SCHEME =  "mtec://mtwallet/webview?url=https%3A%2F%2Fbeta-accounts.example%2Fwallet%2Fpay";
    /**
     * 钱包主页面URL
     */
    private static final String[] URL_WALLET_HOME = {
            "https://wallet.example",
            "http://pre.wallet.example",
            "https://beta.wallet.example"
    };

    private static final String RELEASE_WALLET_HOME = "https://wallet.example";
    private static final String PRE_WALLET_HOME = "http://pre.wallet.example";
    private static final String BETA_WALLET_HOME = "https://beta.wallet.example";

    private static final String PATH_MEMBER_LOGIN = "/members/info_not_login";
    /**
     * Same order as the environment constants, like the arrays above.
     */
    private static final String[] URL_MEMBER_LOGIN = {
            "https://wallet.example" + PATH_MEMBER_LOGIN,
            "http://pre.wallet.example" + PATH_MEMBER_LOGIN,
            "https://beta.wallet.example" + PATH_MEMBER_LOGIN
    };

    /**
     * 打开Pay页面
     * @param context 上下文
     */
    public static void launchPayPage(Context context) {
        try {
            // The pay URL is a scheme URI handed back to MTSchemeTransfer instead of being opened
            // directly; any exception, including an environment outside 0 to 2, is printed and
            // swallowed.
            String url = SCHEME_PAY[MTFConfigure.getInstance().getApiEnvirment()];
            MTSchemeTransfer.getInstance().processUri(context, Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开钱包首页
     * @param context 上下文
     */
    public static void launchWalletHome(Context context) {
        // Unlike launchPayPage, the array index here sits outside any try block.
        launchByUrl(context, URL_WALLET_HOME[MTFConfigure.getInstance().getApiEnvirment()], "钱包");
    }

    /**
     * 打开钱包首页（未登录）
     * @param context 上下文
     */
    public static void launchMemberLogin(Context context) {
        launchByUrl(context, URL_MEMBER_LOGIN[MTFConfigure.getInstance().getApiEnvirment()], "登录");
    }

    /**
     * 打开完整页面
     * @param context   上下文
     * @param url       要打开页面的完整URL
     * @param title     页面显示的Title
     */
    public static void launchByUrl(Context context, String url, String title){
        // The public form never shows the menu and never finishes the caller.
        launchByUrl(context, url, title, false, false);
    }

    private static void launchByUrl(Context context, String url, String title, boolean showMenu, boolean finishCurrent){
        try {
            // showMenu comes from the share flag when called from processWeb.
            LaunchWebParams params = new LaunchWebParams.Builder(url, title).
                    setShowMenu(showMenu).
                    create();
            Intent intent = new Intent(context, FinanceWebActivity.class);
            // The params travel under the extra key "param".
            intent.putExtra("param", params);
            WebLauncher.startActivity(context, intent);
            // Finishing happens only when the context is a WebViewActivity; with an application
            // context nothing is finished.
            if(finishCurrent && context instanceof WebViewActivity){
                ((Activity)context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据URI的host打开不同的页面
     *
     * 1. web 打开Web页面（参数 url、share、close、login）
     * 2. auth 打开认证页面（参数 param、login）
     * 3. phone 打开认证校验页面（参数 param、link）
     *
     * @param context 上下文
     * @param uri 带跳转信息的URI
     */
    public static void launchByScheme(Context context, Uri uri) {
        // Null context or URI is ignored silently.
        if(context == null || uri == null){
            return;
        }

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }

        // Matching is case-sensitive, and an unknown host does nothing.
        switch (host) {
            case HOST_AUTH:{
                // The lambda defers the work so checkLogin can run it now, later, or never.
                checkLogin(context, uri, () -> processAuth(context, uri));
                break;
            }

            case HOST_WEB:{
                checkLogin(context, uri, () -> processWeb(context, uri));
                break;
            }

            case HOST_PHONE:{
                try {
                    // Missing query parameters arrive as null.
                    AuthEntrance.gotoAuthVerifyActivity(context, uri.getQueryParameter(PARAM_PARAM), uri.getQueryParameter(PARAM_LINK));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * The url query value arrives already decoded; an encoded mtec URI is dispatched again through
     * MTSchemeTransfer without the origin check, while anything else must pass isTrustedWebUrl.
     */
    public static void processWeb(Context context, Uri uri){
        String url = uri.getQueryParameter(PARAM_URL);
        if(!TextUtils.isEmpty(url)){
            if(url.startsWith("mtec")){
                try {
                    MTSchemeTransfer.getInstance().processUri(context, Uri.parse(url));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                if(!isTrustedWebUrl(url)){
                    return;
                }
                String share = uri.getQueryParameter(PARAM_SHARE);
                String close = uri.getQueryParameter(PARAM_CLOSE);
                // Example: share=1 and close=1 show the menu and finish the calling
                // WebViewActivity; any other value, or none, disables each.
                launchByUrl(context, url, "", FLAG_ENABLE.equals(share), FLAG_ENABLE.equals(close));
            }
        }
    }

    /**
     * Checks the URL against each wallet home and against the url parameter decoded from each pay
     * scheme. Example: a URL on the release wallet host but using http is rejected, because the
     * release entry uses https.
     */
    private static boolean isTrustedWebUrl(String url){
        Uri target = Uri.parse(url);
        for (String home : URL_WALLET_HOME) {
            if (isSameOrigin(target, Uri.parse(home))) {
                return true;
            }
        }
        for (String pay : SCHEME_PAY) {
            String payUrl = Uri.parse(pay).getQueryParameter(PARAM_URL);
            if (payUrl != null && isSameOrigin(target, Uri.parse(payUrl))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares only scheme and host, both case-insensitive; port and path are ignored, and a
     * target without a host never matches.
     */
    private static boolean isSameOrigin(Uri target, Uri trusted){
        String host = target.getHost();
        return !TextUtils.isEmpty(host) && host.equalsIgnoreCase(trusted.getHost())
                && trusted.getScheme() != null && trusted.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * data is null when the param parameter is absent.
     */
    public static void processAuth(Context context, Uri uri){
        String data = uri.getQueryParameter(PARAM_PARAM);
        AuthEntrance.requestTemplateData(context, data);
    }

    /**
     * Example: with login=1 and no listener registered, next never runs. With a listener, next
     * runs only if the first callback reports logged in; the flag is cleared after that first
     * callback whatever its result, so callback(false) then callback(true) runs nothing.
     */
    public static void checkLogin(Context context, Uri uri, Runnable next){
        try {
            String login = uri.getQueryParameter(PARAM_LOGIN);
            if(FLAG_LOGIN.equals(login)){
                // do login logic
                LoginRequestListener listener = MTFConfigure.getInstance().getLoginRequestListener();
                if(listener != null){
                    AtomicBoolean flag = new AtomicBoolean(true);
                    listener.requestLogin((isLogin)->{
                        if(isLogin){
                            if(flag.get()){
                                next.run();
                            }
                        }
                        flag.set(false);
                    });
                }
            }else{
                next.run();
            }
        }catch (Exception e){
            // Catches exceptions from a next that runs synchronously; one thrown inside a later
            // asynchronous callback is not caught here.
            e.printStackTrace();
        }
    }
}
