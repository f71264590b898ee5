/*
 * Keeps the logged-in user's tokens available to in-app WebViews through cookies and request
 * headers. The web token is kept in private SharedPreferences. writeAccessTokenToCookie stores it
 * and then writes cookies, either straight from the given web token or after fetching one from the
 * server, and first loads the server's authorization domain list when the static list is empty.
 * syncAccessToken writes access-token and client-id cookies to three fixed domains and to each
 * domain or host in that list, holding a lock on the list that addAuthList also uses. A header
 * register adds both tokens to requests on safe domains, and all cookie work is skipped when
 * cookie setup failed in the singleton's constructor.
 */
package com.renvozo.library.account.webauth;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.account.activity.model.AccountCommonModel;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountAuthBean;
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonCookieManager;
import com.renvozo.webview.core.CommonCookieSyncManager;
import com.renvozo.webview.core.CommonSafeDomainRegister;
import com.renvozo.webview.listener.OnWebHeaderRegister;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Access Token 相关控制器
 *
 */

public class AccountSdkAccessTokenManager {

    public static final String ACCOUNT_COOKIE_CLIENT_APP_KEY = "__mt_account_client_id__";
    public static final String ACCOUNT_COOKIE_CLIENT_KEY = "__mt_client_id__";
    public static final String ACCOUNT_COOKIE_TOKEN_KEY = "__mt_access_token__";

    private static final String KEY_WEB_TOKEN = "webToken";
    private static final String WEB_TOKEN_FILE_NAME = "MTWebTokenCache";
    /**
     * Static list shared by all callers and network callbacks. addAuthList fills it only while it
     * is empty, and it doubles as the lock object for addAuthList and syncAccessToken.
     */
    private static final List<AccountAuthBean.AuthBean> authBeanList = new ArrayList<>();
    private static volatile AccountSdkAccessTokenManager INSTANCE;

    /**
     * Only the constructor clears this, when cookie manager setup throws; after that every cookie
     * method returns early.
     */
    private static boolean mIsSupportCookie = true;
    // 支持使用 webAccess-token 传入 WebView 的各个HTTP请求中。
    public static boolean supportHeaderToken = true;

    private static final String domain1 = ".brand-a.example";
    private static final String domain2 = ".brand-b.example";
    private static final String domain3 = ".brand-c.example";

    public static String URL_ONLINE_HOST = "https://account.brand-a.example";
    public static String URL_BETA_HOST = "https://betaaccount.brand-a.example";
    public static String URL_PRE_HOST = "https://preaccount.brand-a.example";

    private AccountSdkAccessTokenManager() {
        // The sync manager is created before the cookie manager instance is fetched, and cookie
        // acceptance is then switched on; any exception here disables cookie support for the
        // process.
        try {
            CommonCookieSyncManager.createInstance(BaseApplication.getApplication());
            CommonCookieManager cookieManager = CommonCookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
        } catch (Exception e) {
            mIsSupportCookie = false;
            e.printStackTrace();
        }
    }

    /**
     * 保存 fuzzy token
     */
    private static void saveWebToken(String token) {
        // Only whether the token is empty is logged, never its value.
        AccountSdkLog.d("----- save web token, empty=" + TextUtils.isEmpty(token));
        Application application = BaseApplication.getApplication();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getSharedPreferences(WEB_TOKEN_FILE_NAME, Application.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            // A null or empty token removes the key, so getWebToken then returns null rather than
            // an empty string.
            if (TextUtils.isEmpty(token)) {
                editor.remove(KEY_WEB_TOKEN).apply();
            } else {
                editor.putString(KEY_WEB_TOKEN, token).apply();
            }
        }
    }

    /**
     * 获取 fuzzy token
     */
    public static String getWebToken() {
        Application application = BaseApplication.getApplication();
        if (application != null) {
            SharedPreferences sharedPreferences = application.getSharedPreferences(WEB_TOKEN_FILE_NAME, Application.MODE_PRIVATE);
            // Returns null when no token is stored or the application is not available.
            return sharedPreferences.getString(KEY_WEB_TOKEN, null);
        }
        return null;
    }

    /**
     * Double-checked locking on a volatile field, so the constructor and its cookie setup run
     * once.
     */
    public static AccountSdkAccessTokenManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AccountSdkAccessTokenManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountSdkAccessTokenManager();
                }
            }
        }
        return INSTANCE;
    }

    public void clearAccessToken() {
        // The stored web token is cleared even when cookies are unsupported. removeAllCookie
        // clears every cookie in the manager, not only the account ones.
        saveWebToken(null);

        if (!mIsSupportCookie) {
            return;
        }
        CommonCookieManager cookieManager = CommonCookieManager.getInstance();
        if (cookieManager.hasCookies()) {
            cookieManager.removeAllCookie();
        }
    }

    public void writeAccessTokenToCookie(final String accessToken, final long accessTokenExpireAt, final String webToken) {
        AccountSdkLog.d("writeAccessTokenToCookie, accessToken empty=" + TextUtils.isEmpty(accessToken) + ", webToken empty=" + TextUtils.isEmpty(webToken));
        if (TextUtils.isEmpty(webToken)) {
            AccountSdkLog.d(Arrays.toString(Thread.currentThread().getStackTrace()));
        }
        // The old token is cleared first, so an empty accessToken returns with no web token stored
        // at all.
        saveWebToken(null);
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        // 保存 fuzzy token
        saveWebToken(webToken);

        if (!mIsSupportCookie) {
            return;
        }

        // With no domain list loaded, the list is fetched first and cookies are written in the
        // callback. getWebViewAuthList has already called addAuthList before this callback runs,
        // so that call may sync from the stored token before the explicit sync here.
        if (authBeanList.isEmpty()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("===== Write Cookie: authBeanList is empty , request from http now ====");
            }
            getWebViewAuthList(new OnWebAuthCallBack() {
                @Override
                public void onRequestSuccess(List<AccountAuthBean.AuthBean> authBeanList) {
                    addAuthList(authBeanList);
                    // A supplied web token is written to cookies directly; without one, a fuzzy
                    // token is requested from the server, and the callback writes the cookies.
                    if (!TextUtils.isEmpty(webToken)) {
                        syncAccessToken(webToken, accessTokenExpireAt);
                    } else {
                        requestFuzzyToken(accessToken, accessTokenExpireAt);
                    }
                }
            });
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("===== Write Cookie: authBeanList is not empty ====");
            }
            if (!TextUtils.isEmpty(webToken)) {
                syncAccessToken(webToken, accessTokenExpireAt);
            } else {
                requestFuzzyToken(accessToken, accessTokenExpireAt);
            }
        }
    }

    /**
     * The list is filled only while empty, so a second response does not duplicate entries.
     * Cookies are then synced only when an access token, a stored web token and a non-zero expiry
     * are all present. The nested lock inside syncAccessToken is re-entrant on the same thread.
     */
    private static void addAuthList(List<AccountAuthBean.AuthBean> authList) {
        synchronized (authBeanList) {
            if (authBeanList.isEmpty()) {
                authBeanList.addAll(authList);
            }
            String accessToken = MTAccount.getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                return;
            }
            String webToken = getWebToken();
            if (TextUtils.isEmpty(webToken)) {
                return;
            }
            long accessTokenExpiredAt = MTAccount.getAccessTokenExpireAt();
            if (accessTokenExpiredAt == 0) {
                return;
            }
            getInstance().syncAccessToken(webToken, accessTokenExpiredAt);
        }
    }

    private void requestFuzzyToken(final String accessToken, final long accessTokenExpire) {
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        // The request is asynchronous. Failures, unsuccessful responses and an empty token are
        // ignored, so no cookie is written in those cases.
        new AccountCommonModel(BaseApplication.getApplication()).requestFuzzyToken().enqueue(new Callback<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>>() {
            @Override
            public void onResponse(Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>> call, Response<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>> response) {
                if (response.isSuccessful()) {
                    AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean> apiResult = response.body();
                    if (apiResult != null && apiResult.isSuccessful()) {
                        AccountSdkFuzzyTokenBean.ResponseBean result = apiResult.getResponse();
                        String activity_token = result != null ? result.getAccess_token() : null;
                        if (TextUtils.isEmpty(activity_token)) {
                            return;
                        }

                        // The new token is stored through the token keeper before the cookies are
                        // synced; the expiry comes from the original call.
                        AccountSdkTokenKeeperUtils.updateWebToken(activity_token);

                        AccountSdkAccessTokenManager.this.syncAccessToken(activity_token, accessTokenExpire);
                    }
                }
            }

            @Override
            public void onFailure(Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>> call, Throwable t) {

            }
        });
    }

    /**
     * 开机根据是否已经登录来更新Cookie，保证Cookie的正确性。
     */
    public void initMeituCookie() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("--- initMeituCookie, mIsSupportCookie=" + mIsSupportCookie);
        }
        if (!mIsSupportCookie) {
            return;
        }

        // An access token, a stored web token and a non-zero expiry are all required, and the
        // method returns early otherwise. Only the fixed domains are written here, not the
        // auth-list domains.
        String accessToken = MTAccount.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("--- initMeituCookie, accessToken =" + accessToken);
            }
            return;
        }
        String webToken = getWebToken();
        if (TextUtils.isEmpty(webToken)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("--- initMeituCookie, webToken =" + webToken);
            }
            return;
        }
        long accessTokenExpireAt = MTAccount.getAccessTokenExpireAt();
        if (accessTokenExpireAt == 0) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("--- initMeituCookie, accessTokenExpireAt =" + accessTokenExpireAt);
            }
            return;
        }

        CommonCookieManager cookieManager = CommonCookieManager.getInstance();
        writeFixCookies(cookieManager, webToken, accessTokenExpireAt);
        // Flushing persists the cookies just set.
        cookieManager.flush();

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("--- initMeituCookie done ---");
        }
    }

    /**
     * Writes the token cookie and the account service's client id cookie to each of the three
     * fixed domains. The expiry number is inserted as given, without formatting.
     */
    private static void writeFixCookies(CommonCookieManager cookieManager, String accessToken, long accessTokenExpireAt) {
        // 为固定的几个域名写入 Cookie
        cookieManager.setCookie(domain1, "__mt_access_token__=" + accessToken + "; domain=" + domain1 + "; expires=" + accessTokenExpireAt + "; path=/");
        cookieManager.setCookie(domain2, "__mt_access_token__=" + accessToken + "; domain=" + domain2 + "; expires=" + accessTokenExpireAt + "; path=/");
        cookieManager.setCookie(domain3, "__mt_access_token__=" + accessToken + "; domain=" + domain3 + "; expires=" + accessTokenExpireAt + "; path=/");

        String clientID = "YOUR_CLIENT_ID";// 账号服务自身的 client id
        cookieManager.setCookie(domain1, "__mt_client_id__=" + clientID + "; domain=" + domain1 + "; expires=" + accessTokenExpireAt + "; path=/");
        cookieManager.setCookie(domain2, "__mt_client_id__=" + clientID + "; domain=" + domain2 + "; expires=" + accessTokenExpireAt + "; path=/");
        cookieManager.setCookie(domain3, "__mt_client_id__=" + clientID + "; domain=" + domain3 + "; expires=" + accessTokenExpireAt + "; path=/");

        // The host client id cookies are written only when that id is non-empty.
        String clientId = MTAccount.getHostClientId();
        if (!TextUtils.isEmpty(clientId)) {
            cookieManager.setCookie(domain1, "__mt_account_client_id__=" + clientId + "; domain=" + domain1 + "; expires=" + accessTokenExpireAt + "; path=/");
            cookieManager.setCookie(domain2, "__mt_account_client_id__=" + clientId + "; domain=" + domain2 + "; expires=" + accessTokenExpireAt + "; path=/");
            cookieManager.setCookie(domain3, "__mt_account_client_id__=" + clientId + "; domain=" + domain3 + "; expires=" + accessTokenExpireAt + "; path=/");
        }
    }

    public void syncAccessToken(final String accessToken, final long accessTokenExpireAt) {
        synchronized (authBeanList) {
            if (!mIsSupportCookie) {
                return;
            }
            // A null token becomes an empty string, so the cookie is still written, with an empty
            // value.
            String accessTokenCache = accessToken == null ? "" : accessToken;
            // The expiry is in seconds since the epoch, so it is multiplied by 1000 for Date and
            // then formatted in GMT. For example, 0 gives "Thu 1 Jan 1970 00:00:00 GMT".
            Date date = new Date(accessTokenExpireAt * 1000L);
            SimpleDateFormat format = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String expires = format.format(date);
            CommonCookieManager cookieManager = CommonCookieManager.getInstance();
            // The fixed domains and the auth-list domains are rewritten; other sites' cookies are
            // kept.
            writeFixCookies(cookieManager, accessTokenCache, accessTokenExpireAt);

            for (AccountAuthBean.AuthBean cookieDomain : authBeanList) {
                if (cookieDomain != null) {
                    String host = cookieDomain.getHost();
                    String domain = cookieDomain.getDomain();
                    // 域名不为空时使用域名，固定域名已写入，跳过
                    if (!TextUtils.isEmpty(domain)) {
                        // A leading dot is added, so "x.example" becomes ".x.example" and the
                        // cookie also covers subdomains.
                        if (!domain.startsWith(".")) {
                            domain = "." + domain;
                        }
                        // Entries that contain a fixed domain, including its subdomains, are
                        // skipped because writeFixCookies has already written them.
                        if (!domain.contains(domain1) && !domain.contains(domain2) && !domain.contains(domain3)) {
                            cookieManager.setCookie(domain, "__mt_access_token__=" + accessTokenCache + "; domain=" + domain + "; expires=" + expires + "; path=/");
                            if (!TextUtils.isEmpty(cookieDomain.getClient_id())) {
                                cookieManager.setCookie(domain, "__mt_client_id__=" + cookieDomain.getClient_id() + "; domain=" + domain + "; expires=" + expires + "; path=/");
                            }
                            // Unlike writeFixCookies, this writes the host client id cookie
                            // without checking whether the id is empty.
                            cookieManager.setCookie(domain, "__mt_account_client_id__=" + MTAccount.getHostClientId() + "; domain=" + domain + "; expires=" + expires + "; path=/");
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.d("Write Cookie !Domain=" + domain);
                            }
                        }
                    } else {
                        // host 不为空且不包含固定域名时，才按 host 写入 token
                        if (TextUtils.isEmpty(host) || host.contains(domain1) || host.contains(domain2) || host.contains(domain3)) {
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.w("skipped! Host:" + host);
                            }
                            continue;
                        }

                        // Host-only entries are handed to CookieData with the formatted expiry and
                        // the token.
                        new CookieData(expires, accessTokenCache, cookieDomain).writeToSystemCookie(cookieManager);
                    }
                }
            }
            // Flushes once, after all domains are written.
            cookieManager.flush();
        }
    }

    /**
     * 获取环境对应的主机HOST
     */
    public static String getEnvApiHost() {
        // Environment 2 selects beta, 1 selects pre, and any other value selects online.
        String url = URL_ONLINE_HOST;
        if (MTAccount.getCurrentApiEnv() == 2) {
            url = URL_BETA_HOST;
        } else if (MTAccount.getCurrentApiEnv() == 1) {
            url = URL_PRE_HOST;
        }
        return url;
    }

    /**
     * 获取 WebView 的授权列表
     */
    public void getWebViewAuthList(final OnWebAuthCallBack callBack) {
        // The nested cookie groups are flattened into one list, skipping null groups, stored
        // through addAuthList, and then passed to the callback. When the data list is null the
        // callback is not called, and failures are ignored.
        new AccountCommonModel(BaseApplication.getApplication()).getWebViewAuthList().enqueue(new Callback<AccountApiResult<AccountAuthBean.ResponseBean>>() {
            @Override
            public void onResponse(Call<AccountApiResult<AccountAuthBean.ResponseBean>> call, Response<AccountApiResult<AccountAuthBean.ResponseBean>> response) {
                if (response.isSuccessful()) {
                    AccountApiResult<AccountAuthBean.ResponseBean> apiResult = response.body();
                    if (apiResult != null && apiResult.isSuccessful()) {
                        AccountAuthBean.ResponseBean result = apiResult.getResponse();
                        if (result == null) return;
                        List<AccountAuthBean.AuthBean> tempAuthList = new ArrayList<>();
                        List<AccountAuthBean.Cookies> cookiesList = result.getData();
                        if (cookiesList != null) {
                            for (AccountAuthBean.Cookies cookies : cookiesList) {
                                if (cookies == null || cookies.getCookies() == null) {
                                    continue;
                                }
                                tempAuthList.addAll(cookies.getCookies());
                            }
                            addAuthList(tempAuthList);
                            if (callBack != null) {
                                callBack.onRequestSuccess(tempAuthList);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AccountApiResult<AccountAuthBean.ResponseBean>> call, Throwable t) {

            }
        });
    }

    /**
     * The header register reads this flag on each request.
     */
    public static void setSupportHeaderToken(boolean isSupportHeaderToken) {
        AccountSdkAccessTokenManager.supportHeaderToken = isSupportHeaderToken;
    }

    /**
     * Token headers are added only for safe domains, and each one only when its token is
     * non-empty. The log prints header names, never their values.
     */
    private final OnWebHeaderRegister register = (headerMap, isSafeDomain) -> {
        if (supportHeaderToken) {
            if (isSafeDomain) {
                String accessToken = MTAccount.getAccessToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    headerMap.put("Access-Token", accessToken);
                }
                String webToken = AccountSdkAccessTokenManager.getWebToken();
                if (!TextUtils.isEmpty(webToken)) {
                    headerMap.put("Web-Access-Token", webToken);
                }
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("register webview header " + String.valueOf(headerMap.keySet()) + ", safeDomain=" + isSafeDomain);
            }
        }
    };

    public void registerWebHeader() {
        // Headers are added only after this registration; registerWebHeader must be called for the
        // register to run.
        CommonSafeDomainRegister.getInstance().addWebHeaderRegister(register);
    }

    /**
     * Called only after a successful response with a non-null data list, and after that list has
     * been stored.
     */
    public interface OnWebAuthCallBack {
        void onRequestSuccess(List<AccountAuthBean.AuthBean> authBeanList);
    }
}
