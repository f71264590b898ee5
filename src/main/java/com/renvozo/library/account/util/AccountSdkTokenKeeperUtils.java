/*
 * Stores the account SDK's login tokens in a private SharedPreferences file, with keys built per
 * client id, and reads them back into one shared in-memory AccountSdkLoginConnectBean. Before
 * storing, the keepAccessToken, refreshAccessToken, transferAccessToken and onRestoreAccessToken
 * methods encode token strings through AccountSdkSecretUtil, and setTokens decodes them when
 * reading. Two concurrent maps cache the plain-to-encoded and encoded-to-plain results. Saving
 * also writes the host access token to an SSO file and to the web cookie manager, and the clear
 * methods wipe all three stores. The other methods check token timing and keep an unlogged-in
 * token in the same preferences file.
 */
package com.renvozo.library.account.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.account.activity.model.AccountCommonModel;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.quicklogin.QuickLoginFactory;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOFileUtil;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;
import com.renvozo.library.application.BaseApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static, so the two maps, the memory bean and tokenMapclientId are shared by all
 * callers in the process.
 */
public class AccountSdkTokenKeeperUtils {
    /**
     * Maps a plain string (a token or the host client id) to its encoded form. Each
     * keepAccessToken overload empties it first, while transferAccessToken and
     * onRestoreAccessToken reuse whatever entries are left.
     */
    private static final ConcurrentHashMap<String, String> sEncodeStringMap = new ConcurrentHashMap<>();
    /**
     * Maps an encoded stored value to its decoded text for setTokens. Nothing here clears it, so
     * once a stored string decodes to a non-empty result it is not decoded again in this process.
     */
    private static final ConcurrentHashMap<String, String> sDecodeStringMap = new ConcurrentHashMap<>();
    /**
     * Main preferences file. Clearing the host client, or calling __clearWithoutStatistic, removes
     * every key in it, including the unlogged-in token and the shared user fields.
     */
    private static final String PREFERENCES_NAME = "ACCOUNT_TABLE";

    private static final String PREFERENCES_KEY_SUGGEST_INFO = "PREFERENCES_KEY_SUGGEST_INFO";
    private static final String PREFERENCES_KEY_WEBVIEW_TOKEN = "PREFERENCES_KEY_WEBVIEW_TOKEN_";
    /**
     * Keys ending in an underscore are prefixes that get the client id appended. For example,
     * "PREFERENCES_KEY_TOKEN_" + "abc" gives "PREFERENCES_KEY_TOKEN_abc". A null id concatenates
     * as the text "null".
     */
    private static final String PREFERENCES_KEY_TOKEN = "PREFERENCES_KEY_TOKEN_";
    private static final String PREFERENCES_KEY_REFRESH_TOKEN = "PREFERENCES_KEY_REFRESH_TOKEN_";
    private static final String PREFERENCES_KEY_REFRESH_EXPIRES = "PREFERENCES_KEY_REFRESH_EXPIRES_";
    private static final String PREFERENCES_KEY_EXPIRES = "PREFERENCES_KEY_EXPIRES_";
    /**
     * The stored refresh time is later compared with the current epoch time in seconds by
     * isInTokenRefreshTime.
     */
    private static final String PREFERENCES_KEY_REFRESH_TIME = "PREFERENCES_KEY_REFRESH_TIME_";
    /**
     * This key has no trailing underscore, so the id is joined directly: "OPEN_ACCESS_TOKEN" +
     * "abc" gives "OPEN_ACCESS_TOKENabc".
     */
    private static final String PREFERENCES_KEY_OPEN_ACCESS_TOKEN = "OPEN_ACCESS_TOKEN";
    /**
     * The suggest-info, user and uid keys take no client suffix: one copy is shared by all clients
     * and is overwritten by each host or module-client login.
     */
    private static final String PREFERENCES_KEY_USER = "PREFERENCES_KEY_USER";
    private static final String PREFERENCES_KEY_UID = "PREFERENCES_KEY_UID";
    //最后使用的clientId
    private static String tokenMapclientId;
    //未登录情况下使用的token
    private static final String PREFERENCES_KEY_UNLOGIN_TOKEN = "PREFERENCES_KEY_UNLOGIN_TOKEN";

    //storage all clientId info in phone
    private static final String PREFERENCES_ALL_CLIENT_NAME = "ACCOUNT_CLINETS_INFO_TABLE";
    /**
     * A separate file that holds the set of known client ids. The clear methods, which wipe only
     * PREFERENCES_NAME, leave it in place.
     */
    private static final String PREFERENCES_KEY_ALL_CLIENTS = "PREFERENCES_KEY_ALL_CLIENTS";

    /**
     * Keys without a suffix, read only by readOldAccessToken and destroyOldAccessToken.
     */
    private static final String OLD_PREFERENCES_KEY_TOKEN = "PREFERENCES_KEY_TOKEN";
    private static final String OLD_PREFERENCES_KEY_REFRESH_TOKEN = "PREFERENCES_KEY_REFRESH_TOKEN";
    private static final String OLD_PREFERENCES_KEY_REFRESH_EXPIRES = "PREFERENCES_KEY_REFRESH_EXPIRES";
    private static final String OLD_PREFERENCES_KEY_EXPIRES = "PREFERENCES_KEY_EXPIRES";
    /**
     * Default refresh time used when none is stored. isInTokenRefreshTime treats the refresh time
     * as an epoch second, so 86400 lies far in the past and the "need refresh" test is true.
     */
    private static final long ONE_DAY_SECDS = 86400;//默认刷新时机
    /**
     * Guards every read and write of _cache, so the lazy creation in getMemoryCache cannot build
     * two beans at once.
     */
    private static final Object sLock = new Object();
    private volatile static AccountSdkLoginConnectBean _cache = null;

    /**
     * Passing null makes the next getMemoryCache call allocate a fresh empty bean.
     */
    private static void updateMemoryCache(AccountSdkLoginConnectBean bean) {
        synchronized (sLock) {
            _cache = bean;
        }

    }

    /**
     * Creates the bean on first use and then returns the same instance to every reader until it is
     * cleared. Callers of readAccessToken therefore share one object and see each other's changes.
     */
    private static AccountSdkLoginConnectBean  getMemoryCache() {
        AccountSdkLoginConnectBean  cache;
        synchronized (sLock) {
            if (_cache == null) {
                _cache = new AccountSdkLoginConnectBean();
            }
            cache = _cache;
        }
        return cache;
    }

    public static void removeLoginMemoryCache(){
        updateMemoryCache(null);
    }

    /**
     * Stores the encoded web token under the host client id suffix. A null token is passed through
     * unencoded, and putString with a null value removes the key.
     */
    public static void updateWebToken(String token) {
        SharedPreferences sp =
                BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFERENCES_KEY_WEBVIEW_TOKEN + MTAccount.getHostClientId(),
                encodeOrDecodeString(token, true));
        editor.apply();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("updateWebToken");
        }
    }

    /**
     * Saves a login result in one of two layouts. Without module clients, the tokens and expiry
     * values go under the caller's clientId. With module clients, the main tokens go under the
     * host id and each module client gets its own keys. All preference writes go to one editor and
     * are applied together at the end, after the SSO file and cookie are written.
     */
    public static void keepAccessToken(final AccountSdkLoginConnectBean bean, final String clientId) {
        removeLoginMemoryCache();
        // Because the map is emptied here, the lookups below can only hit entries made earlier in
        // this call, for example when the refresh token is the same string as the access token.
        sEncodeStringMap.clear();
        final String webviewToken = bean.getWebview_token();
        final Application application = BaseApplication.getApplication();
        final SharedPreferences.Editor editor =
                application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        final List<AccountModuleClientBean> moduleClients = bean.getModuleClients();

        final String access_token = bean.getAccess_token();
        final String refresh_token = bean.getRefresh_token();
        String accessTokenEncode = null;
        // The non-empty check comes first because ConcurrentHashMap rejects null keys. A cached
        // encoding is reused; otherwise the value is encoded and cached, but only when both the
        // plain and encoded strings are non-empty.
        if (!TextUtils.isEmpty(access_token) && sEncodeStringMap.containsKey(access_token)) {
            accessTokenEncode = sEncodeStringMap.get(access_token);
        }

        //ignore access token encoding if have cache
        if (TextUtils.isEmpty(accessTokenEncode)) {
            accessTokenEncode = encodeOrDecodeString(access_token, true);
            if (!TextUtils.isEmpty(accessTokenEncode) && !TextUtils.isEmpty(access_token)) {
                sEncodeStringMap.put(access_token, accessTokenEncode);
            }
        }

        String refreshTokenEncode = null;
        if (!TextUtils.isEmpty(refresh_token) && sEncodeStringMap.containsKey(refresh_token)) {
            refreshTokenEncode = sEncodeStringMap.get(refresh_token);
        }

        //ignore refresh token encoding if have cache
        if (TextUtils.isEmpty(refreshTokenEncode)) {
            refreshTokenEncode = encodeOrDecodeString(refresh_token, true);
            if (!TextUtils.isEmpty(refreshTokenEncode) && !TextUtils.isEmpty(refresh_token)) {
                sEncodeStringMap.put(refresh_token, refreshTokenEncode);
            }
        }

        // The host id is encoded as well because the SSO file stores the client id in encoded
        // form.
        String hostId = MTAccount.getHostClientId();
        String hostIdEncode = null;
        if (!TextUtils.isEmpty(hostId) && sEncodeStringMap.containsKey(hostId)) {
            hostIdEncode = sEncodeStringMap.get(hostId);
        }

        if (TextUtils.isEmpty(hostIdEncode)) {
            hostIdEncode = encodeOrDecodeString(hostId, true);
            if (!TextUtils.isEmpty(hostIdEncode) && !TextUtils.isEmpty(hostId)) {
                sEncodeStringMap.put(hostId, hostIdEncode);
            }
        }
        // The open access token is stored unencoded, and always under the host id, even when
        // clientId names another client.
        editor.putString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + hostId, bean.getOpen_access_token());
        // A null or empty module list means a single-client login, handled together with the block
        // that starts at the second moduleClients check below.
        if (moduleClients == null || moduleClients.isEmpty()) {
            editor.putString(PREFERENCES_KEY_TOKEN + clientId, accessTokenEncode);
        } else {
            // In the module layout, the main access token always belongs to the host id, whatever
            // clientId was passed.
            editor.putString(PREFERENCES_KEY_TOKEN + hostId, accessTokenEncode);

            String webTokenEncode = null;
            if (!TextUtils.isEmpty(webviewToken) && sEncodeStringMap.containsKey(webviewToken)) {
                webTokenEncode = sEncodeStringMap.get(webviewToken);
            }

            if (TextUtils.isEmpty(webTokenEncode)) {
                webTokenEncode = encodeOrDecodeString(webviewToken, true);
                if (!TextUtils.isEmpty(webTokenEncode) && !TextUtils.isEmpty(webviewToken)) {
                    sEncodeStringMap.put(webviewToken, webTokenEncode);
                }
            }
            // Unlike the single-client branch, this branch stores the web-view token in
            // preferences, encoded and keyed by the host id.
            editor.putString(PREFERENCES_KEY_WEBVIEW_TOKEN + hostId, webTokenEncode);
            editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + hostId, refreshTokenEncode);
            editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + hostId, bean.getRefresh_expires_at());
            editor.putLong(PREFERENCES_KEY_EXPIRES + hostId, bean.getExpires_at());
            editor.putLong(PREFERENCES_KEY_REFRESH_TIME + hostId, bean.getRefresh_time());
            // A refresh time of 0 only triggers an error report with a stack trace; the save
            // continues.
            checkRefreshTime(bean.getRefresh_time(), "keepAccessToken");
            // In this branch the shared user fields are written unconditionally. The single-client
            // branch writes them only when clientId is the host id.
            editor.putString(PREFERENCES_KEY_SUGGEST_INFO, bean.getSuggested_info_ex());
            editor.putString(PREFERENCES_KEY_USER, bean.getUser_ex());
            editor.putString(PREFERENCES_KEY_UID, bean.getUid());

            // The SSO file receives the encoded access token paired with the encoded host id.
            AccountSSOBean accountSSOBean = new AccountSSOBean();
            accountSSOBean.setAccess_token(accessTokenEncode);
            accountSSOBean.setClient_id(hostIdEncode);
            AccountSSOFileUtil.writeSSOToFile(accountSSOBean);
            // The cookie manager receives the plain, not the encoded, access token.
            AccountSdkAccessTokenManager.getInstance()
                    .writeAccessTokenToCookie(access_token, bean.getExpires_at(), webviewToken);

            // Each module client's tokens are encoded directly, without going through
            // sEncodeStringMap, and stored under that module client's own id.
            for (int i = 0; i < moduleClients.size(); i++) {
                AccountModuleClientBean accountModuleClientBean = moduleClients.get(i);
                String moduleClientId = accountModuleClientBean.getClient_id();

                editor.putString(PREFERENCES_KEY_TOKEN + moduleClientId,
                        encodeOrDecodeString(accountModuleClientBean.getAccess_token(), true));
                editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + moduleClientId,
                        encodeOrDecodeString(accountModuleClientBean.getRefresh_token(), true));
                editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + moduleClientId,
                        accountModuleClientBean.getRefresh_expires_at());
                editor.putLong(PREFERENCES_KEY_EXPIRES + moduleClientId, accountModuleClientBean.getExpires_at());
                editor.putLong(PREFERENCES_KEY_REFRESH_TIME + moduleClientId,
                        accountModuleClientBean.getRefresh_time());
                checkRefreshTime(bean.getRefresh_time(), "keepAccessToken-moduleToken");
                // equals is called on moduleClientId, so every module entry needs a non-null
                // client id. When an entry matches the caller's clientId, the bean's fields are
                // overwritten with that entry's values before the method returns.
                if (moduleClientId.equals(clientId)) {
                    bean.setAccess_token(accountModuleClientBean.getAccess_token());
                    bean.setRefresh_token(accountModuleClientBean.getAccess_token());
                    bean.setExpires_at(accountModuleClientBean.getExpires_at());
                    bean.setRefresh_expires_at(accountModuleClientBean.getRefresh_expires_at());
                    bean.setRefresh_time(accountModuleClientBean.getRefresh_time());
                }
            }
        }

        // Completes the single-client layout: the refresh token, the expiry values and the refresh
        // time all go under the caller's clientId.
        if (moduleClients == null || moduleClients.isEmpty()) {
            editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + clientId, refreshTokenEncode);
            editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId, bean.getRefresh_expires_at());
            editor.putLong(PREFERENCES_KEY_EXPIRES + clientId, bean.getExpires_at());
            editor.putLong(PREFERENCES_KEY_REFRESH_TIME + clientId, bean.getRefresh_time());
            checkRefreshTime(bean.getRefresh_time(), "keepAccessToken");
            // Checking clientId for null first avoids a NullPointerException; only a host login
            // updates the shared user fields.
            if (clientId != null && clientId.equals(MTAccount.getHostClientId())) {
                editor.putString(PREFERENCES_KEY_SUGGEST_INFO, bean.getSuggested_info_ex());
                editor.putString(PREFERENCES_KEY_USER, bean.getUser_ex());
                editor.putString(PREFERENCES_KEY_UID, bean.getUid());
            }

            AccountSSOBean accountSSOBean = new AccountSSOBean();
            accountSSOBean.setAccess_token(accessTokenEncode);
            // hostIdEncode is empty only when the host id itself was empty. In that case the
            // fallback reads MTAccount.getHostClientId() again and encodes it.
            if (!TextUtils.isEmpty(hostIdEncode)) {
                accountSSOBean.setClient_id(hostIdEncode);
            } else {
                accountSSOBean.setClient_id(encodeOrDecodeString(MTAccount.getHostClientId(), true));
            }
            AccountSSOFileUtil.writeSSOToFile(accountSSOBean);
            AccountSdkAccessTokenManager.getInstance()
                    .writeAccessTokenToCookie(access_token, bean.getExpires_at(), webviewToken);
        }

        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // reads in this process see the new values immediately.
        editor.apply();
        // Records which client was saved last; readAccessToken updates the same field.
        tokenMapclientId = clientId;
    }

    /**
     * Same flow as the overload above, for a login success bean. It also reports an empty web-view
     * token, serializes the suggested info and user object to JSON, and takes the uid from the
     * user id.
     */
    public static void keepAccessToken(AccountSdkLoginSuccessBean bean, final String clientId) {
        removeLoginMemoryCache();
        sEncodeStringMap.clear();
        String webviewToken = bean.getWebview_token();
        // An empty web-view token is reported with a stack trace, but the save still continues.
        if (TextUtils.isEmpty(webviewToken)) {
            final StringWriter stringWriter = new StringWriter();
            new Exception().printStackTrace(new PrintWriter(stringWriter));
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO,
                    "keepAccessToken", "web_view_token is empty \n" + stringWriter.toString());
        }
        Application app = BaseApplication.getApplication();
        SharedPreferences.Editor editor = app.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        final List<AccountModuleClientBean> moduleClients = bean.getModuleClientBeanList();

        String access_token = bean.getAccess_token();
        String refresh_token = bean.getRefresh_token();
        String accessTokenEncode = null;
        if (!TextUtils.isEmpty(access_token) && sEncodeStringMap.containsKey(access_token)) {
            accessTokenEncode = sEncodeStringMap.get(access_token);
        }

        //ignore access token encoding if have cache
        if (TextUtils.isEmpty(accessTokenEncode)) {
            accessTokenEncode = encodeOrDecodeString(access_token, true);
            if (!TextUtils.isEmpty(accessTokenEncode) && !TextUtils.isEmpty(access_token)) {
                sEncodeStringMap.put(access_token, accessTokenEncode);
            }
        }

        String refreshTokenEncode = null;
        if (!TextUtils.isEmpty(refresh_token) && sEncodeStringMap.containsKey(refresh_token)) {
            refreshTokenEncode = sEncodeStringMap.get(refresh_token);
        }

        //ignore refresh token encoding if have cache
        if (TextUtils.isEmpty(refreshTokenEncode)) {
            refreshTokenEncode = encodeOrDecodeString(refresh_token, true);
            if (!TextUtils.isEmpty(refreshTokenEncode) && !TextUtils.isEmpty(refresh_token)) {
                sEncodeStringMap.put(refresh_token, refreshTokenEncode);
            }
        }
        String hostId = MTAccount.getHostClientId();
        String hostIdEncode = null;
        if (!TextUtils.isEmpty(hostId) && sEncodeStringMap.containsKey(hostId)) {
            hostIdEncode = sEncodeStringMap.get(hostId);
        }

        if (TextUtils.isEmpty(hostIdEncode)) {
            hostIdEncode = encodeOrDecodeString(hostId, true);
            if (!TextUtils.isEmpty(hostIdEncode) && !TextUtils.isEmpty(hostId)) {
                sEncodeStringMap.put(hostId, hostIdEncode);
            }
        }
        editor.putString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + hostId, bean.getOpen_access_token());
        // There is no null check on the list here, so getModuleClientBeanList must return a list;
        // a null would throw a NullPointerException.
        if (moduleClients.isEmpty()) {
            editor.putString(PREFERENCES_KEY_TOKEN + clientId, accessTokenEncode);
        } else {
            editor.putString(PREFERENCES_KEY_TOKEN + hostId, accessTokenEncode);
            String webTokenEncode = null;
            if (!TextUtils.isEmpty(webviewToken) && sEncodeStringMap.containsKey(webviewToken)) {
                webTokenEncode = sEncodeStringMap.get(webviewToken);
            }

            if (TextUtils.isEmpty(webTokenEncode)) {
                webTokenEncode = encodeOrDecodeString(webviewToken, true);
                if (!TextUtils.isEmpty(webTokenEncode) && !TextUtils.isEmpty(webviewToken)) {
                    sEncodeStringMap.put(webviewToken, webTokenEncode);
                }
            }
            editor.putString(PREFERENCES_KEY_WEBVIEW_TOKEN + hostId, webTokenEncode);
            editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + hostId, refreshTokenEncode);
            editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + hostId, bean.getRefresh_expires_at());
            editor.putLong(PREFERENCES_KEY_EXPIRES + hostId, bean.getExpires_at());
            editor.putLong(PREFERENCES_KEY_REFRESH_TIME + hostId, bean.getRefresh_time());
            checkRefreshTime(bean.getRefresh_time(), "keepAccessToken");
            // getUser() is dereferenced a few lines below, so this branch requires a non-null
            // user.
            editor.putString(PREFERENCES_KEY_SUGGEST_INFO, AccountSdkJsonUtil.toJson(bean.getSuggested_info()));
            editor.putString(PREFERENCES_KEY_USER, AccountSdkJsonUtil.toJson(bean.getUser()));
            editor.putString(PREFERENCES_KEY_UID, String.valueOf(bean.getUser().getId()));

            AccountSSOBean accountSSOBean = new AccountSSOBean();
            accountSSOBean.setAccess_token(accessTokenEncode);
            accountSSOBean.setClient_id(hostIdEncode);
            AccountSSOFileUtil.writeSSOToFile(accountSSOBean);

            AccountSdkAccessTokenManager.getInstance()
                    .writeAccessTokenToCookie(access_token, bean.getExpires_at(), webviewToken);

            // Same per-module loop as the other overload: the tokens are encoded directly and the
            // bean is overwritten for the matching client.
            for (int i = 0; i < moduleClients.size(); i++) {
                AccountModuleClientBean accountModuleClientBean = moduleClients.get(i);
                String moduleClientId = accountModuleClientBean.getClient_id();

                editor.putString(PREFERENCES_KEY_TOKEN + moduleClientId,
                        encodeOrDecodeString(accountModuleClientBean.getAccess_token(), true));
                editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + moduleClientId,
                        encodeOrDecodeString(accountModuleClientBean.getRefresh_token(), true));
                editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + moduleClientId,
                        accountModuleClientBean.getRefresh_expires_at());
                editor.putLong(PREFERENCES_KEY_EXPIRES + moduleClientId, accountModuleClientBean.getExpires_at());
                editor.putLong(PREFERENCES_KEY_REFRESH_TIME + moduleClientId,
                        accountModuleClientBean.getRefresh_time());
                checkRefreshTime(bean.getRefresh_time(), "keepAccessToken-moduleToken");
                if (moduleClientId.equals(clientId)) {
                    bean.setAccess_token(accountModuleClientBean.getAccess_token());
                    bean.setRefresh_token(accountModuleClientBean.getAccess_token());
                    bean.setExpires_at(accountModuleClientBean.getExpires_at());
                    bean.setRefresh_expires_at(accountModuleClientBean.getRefresh_expires_at());
                    bean.setRefresh_time(accountModuleClientBean.getRefresh_time());
                }
            }
        }

        // Single-client completion, identical to the other overload apart from the JSON
        // serialization of the user fields.
        if (moduleClients.isEmpty()) {
            editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + clientId, refreshTokenEncode);
            editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId, bean.getRefresh_expires_at());
            editor.putLong(PREFERENCES_KEY_EXPIRES + clientId, bean.getExpires_at());
            editor.putLong(PREFERENCES_KEY_REFRESH_TIME + clientId, bean.getRefresh_time());
            checkRefreshTime(bean.getRefresh_time(), "keepAccessToken");
            if (clientId != null && clientId.equals(MTAccount.getHostClientId())) {
                editor.putString(PREFERENCES_KEY_SUGGEST_INFO, AccountSdkJsonUtil.toJson(bean.getSuggested_info()));
                editor.putString(PREFERENCES_KEY_USER, AccountSdkJsonUtil.toJson(bean.getUser()));
                editor.putString(PREFERENCES_KEY_UID, String.valueOf(bean.getUser().getId()));
            }
            AccountSSOBean accountSSOBean = new AccountSSOBean();
            accountSSOBean.setAccess_token(accessTokenEncode);
            if (!TextUtils.isEmpty(hostIdEncode)) {
                accountSSOBean.setClient_id(hostIdEncode);
            } else {
                accountSSOBean.setClient_id(encodeOrDecodeString(MTAccount.getHostClientId(), true));
            }
            AccountSSOFileUtil.writeSSOToFile(accountSSOBean);
            AccountSdkAccessTokenManager.getInstance()
                    .writeAccessTokenToCookie(access_token, bean.getExpires_at(), webviewToken);
        }

        editor.apply();
        tokenMapclientId = clientId;
    }

    /**
     * 刷新access顺便+refresh+expires
     */
    public static void refreshAccessToken(AccountSdkLoginSuccessBean bean, final String clientId) {
        // Updates one client's tokens after a refresh. Everything goes under clientId, with no
        // module handling and no use of the encode cache.
        removeLoginMemoryCache();
        SharedPreferences.Editor editor =
                BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        final String encodeAccessToken = encodeOrDecodeString(bean.getAccess_token(), true);
        editor.putString(PREFERENCES_KEY_TOKEN + clientId, encodeAccessToken);
        // Here the open access token goes under clientId, whereas keepAccessToken stores it under
        // the host id.
        editor.putString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + clientId, bean.getOpen_access_token());
        editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + clientId,
                encodeOrDecodeString(bean.getRefresh_token(), true));
        editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId, bean.getRefresh_expires_at());
        editor.putLong(PREFERENCES_KEY_EXPIRES + clientId, bean.getExpires_at());
        editor.putLong(PREFERENCES_KEY_REFRESH_TIME + clientId, bean.getRefresh_time());
        checkRefreshTime(bean.getRefresh_time(), "refreshAccessToken");
        // The preferences are applied before the SSO file and cookie are updated.
        editor.apply();

        //write sso token
        AccountSSOBean accountSSOBean = new AccountSSOBean();
        accountSSOBean.setAccess_token(encodeAccessToken);
        // The SSO file always pairs the new token with the encoded host id, even when clientId is
        // a different client.
        accountSSOBean.setClient_id(encodeOrDecodeString(MTAccount.getHostClientId(), true));
        AccountSSOFileUtil.writeSSOToFile(accountSSOBean);

        // The cookie receives the plain token and the web-view token taken from the bean.
        AccountSdkAccessTokenManager.getInstance()
                .writeAccessTokenToCookie(bean.getAccess_token(), bean.getExpires_at(), bean.getWebview_token());
    }

    /**
     * Stores tokens for clientId without touching the cookie. An empty access token makes it
     * return before anything is changed, including the memory cache. It does not empty
     * sEncodeStringMap, so it can reuse encodings from earlier saves.
     */
    public static void transferAccessToken(final AccountSdkLoginConnectBean bean, final String clientId) {
        final String access_token = bean.getAccess_token();
        if (TextUtils.isEmpty(access_token)) {
            return;
        }
        removeLoginMemoryCache();
        final Application application = BaseApplication.getApplication();
        final SharedPreferences.Editor editor =
                application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();

        // The access token is known to be non-empty here, so it can be used as a map key directly.
        String accessTokenEncode = sEncodeStringMap.get(access_token);
        if (TextUtils.isEmpty(accessTokenEncode)) {
            accessTokenEncode = encodeOrDecodeString(access_token, true);
            sEncodeStringMap.put(access_token, accessTokenEncode);
        }


        final String refresh_token = bean.getRefresh_token();
        String refreshTokenEncode = null;
        // The lookup is done only for a non-empty refresh token, because ConcurrentHashMap rejects
        // null keys.
        if (!TextUtils.isEmpty(refresh_token)) {
            refreshTokenEncode = sEncodeStringMap.get(refresh_token);
        }

        if (TextUtils.isEmpty(refreshTokenEncode)) {
            refreshTokenEncode = encodeOrDecodeString(refresh_token, true);
            if (!TextUtils.isEmpty(refreshTokenEncode) && !TextUtils.isEmpty(refresh_token)) {
                sEncodeStringMap.put(refresh_token, refreshTokenEncode);
            }
        }

        String hostId = MTAccount.getHostClientId();
        String hostIdEncode = null;
        if (!TextUtils.isEmpty(hostId)) {
            hostIdEncode = sEncodeStringMap.get(hostId);
        }

        if (TextUtils.isEmpty(hostIdEncode)) {
            hostIdEncode = encodeOrDecodeString(hostId, true);
            if (!TextUtils.isEmpty(hostIdEncode) && !TextUtils.isEmpty(hostId)) {
                sEncodeStringMap.put(hostId, hostIdEncode);
            }
        }

        // The open access token and every token field are written under clientId. The SSO file
        // below still pairs the token with the host id.
        editor.putString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + clientId, bean.getOpen_access_token());
        editor.putString(PREFERENCES_KEY_TOKEN + clientId, accessTokenEncode);
        editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + clientId, refreshTokenEncode);
        editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId, bean.getRefresh_expires_at());
        editor.putLong(PREFERENCES_KEY_EXPIRES + clientId, bean.getExpires_at());
        editor.putLong(PREFERENCES_KEY_REFRESH_TIME + clientId, bean.getRefresh_time());
        checkRefreshTime(bean.getRefresh_time(), "transferAccessToken");
        editor.apply();
        //update access token
        final AccountSSOBean accountSSOBean = new AccountSSOBean();
        accountSSOBean.setAccess_token(accessTokenEncode);
        accountSSOBean.setClient_id(hostIdEncode);
        AccountSSOFileUtil.writeSSOToFile(accountSSOBean);

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("refreshAccessToken end:" + clientId);
        }
    }

    /**
     * Null and empty input is returned unchanged without calling the secret util: "" gives "" and
     * null gives null. Any other text is passed to AccountSdkSecretUtil.desAndEncode with the
     * direction flag, where true means encode and false means decode.
     */
    private static String encodeOrDecodeString(final String sText, final boolean isEncode) {
        if (TextUtils.isEmpty(sText)) {
            return sText;
        }
        return AccountSdkSecretUtil.desAndEncode(sText, isEncode);
    }

    public static void clear(String clientId) {
        // The current user is read before anything is removed, and its id is passed to
        // setOfflineUid.
        AccountUserBean accountUserBean = AccountSdkRefreshUserUtil.getUserInfo();
        if (accountUserBean != null){
            AccountSdkCheckOfflineUtil.setOfflineUid(String.valueOf(accountUserBean.getId()));
        }

        removeLoginMemoryCache();

        // With a null clientId, only the memory cache is cleared.
        if (clientId != null){
            final Application application = BaseApplication.getApplication();
            final SharedPreferences.Editor editor =
                    application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            if (clientId.equals(MTAccount.getHostClientId())) {
                // Clearing the host wipes the whole file: every client's tokens, the unlogged-in
                // token and the shared user fields.
                editor.clear();
            } else {
                // For any other client, only its six suffixed keys are removed; the shared user
                // keys stay.
                editor.remove(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + clientId);
                editor.remove(PREFERENCES_KEY_TOKEN + clientId);
                editor.remove(PREFERENCES_KEY_REFRESH_TOKEN + clientId);
                editor.remove(PREFERENCES_KEY_REFRESH_EXPIRES + clientId);
                editor.remove(PREFERENCES_KEY_EXPIRES + clientId);
                editor.remove(PREFERENCES_KEY_REFRESH_TIME + clientId);
            }
            //同步至文件
            editor.apply();

            // Only the host client's logout deletes the SSO file, clears the web token and posts
            // the token-invalid event.
            if (clientId.equals(MTAccount.getHostClientId())){
                //clear sso access token
                AccountSSOFileUtil.deleteSSOFile();
                //clear webview access token
                AccountSdkAccessTokenManager.getInstance().clearAccessToken();
                // 通知登出事件
                MTAccount.subscribe().postValue(new AccountLiveEvent(AccountLiveEvent.EVENT_TOKEN_INVALID, new Object()));
            }

        }
    }

    /**
     * Same as passing true: quick-login state is cleared too.
     */
    public static void __clearWithoutStatistic() {
        __clearWithoutStatistic(true);
    }

    /**
     * Wipes the main preferences file, the SSO file and the web token without any server call.
     * Pass false to keep quick-login state.
     */
    public static void __clearWithoutStatistic(boolean clearQuickLogin) {

        removeLoginMemoryCache();
        SharedPreferences.Editor editor =
                BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();

        //clear sso webview access token
        AccountSSOFileUtil.deleteSSOFile();
        AccountSdkAccessTokenManager.getInstance().clearAccessToken();

        if (clearQuickLogin) {
            QuickLoginFactory.logOut();
        }
    }

    public static void clear(boolean clearQuickLogin) {
        // The token is read before the local wipe because the logout request runs later on the
        // executor. If the token is empty, the method returns without clearing anything locally.
        final String token = MTAccount.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // The local wipe below does not wait for the request. A response or failure is only
        // logged.
        AccountSdkExecutorUtil.execute(() -> {
            Application app = BaseApplication.getApplication();
            try {
                AccountApiResult result = new AccountCommonModel(app)
                        .logout(token)
                        .execute()
                        .body();
                AccountSdkLog.d("logout : " + result);
            } catch (Exception e) {
                AccountSdkLog.d("logout : " + e.toString());
            }
        });

        __clearWithoutStatistic(clearQuickLogin);
    }

    /**
     * Same as calling the two-argument overload with false.
     */
    public static AccountSdkLoginConnectBean readAccessToken(String clientId) {
        return readAccessToken(clientId, false);
    }

    public static AccountSdkLoginConnectBean readAccessToken(String clientId, boolean isRefreshThread) {
        // After this check, tokenMapclientId equals clientId in every case.
        if (clientId == null || !clientId.equals(tokenMapclientId)) {
            tokenMapclientId = clientId;
        }
        // Refills the shared memory bean from preferences on every call, so the returned bean
        // reflects the stored values even when it was cached. Missing keys give an expiry of 0,
        // empty strings, and a refresh time of 86400.
        AccountSdkLoginConnectBean cache = getMemoryCache();

        SharedPreferences sharedPreferences =
                BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        //set tokens
        setTokens(sharedPreferences, clientId, cache);
        cache.setExpires_at(sharedPreferences.getLong(PREFERENCES_KEY_EXPIRES + clientId, 0));
        cache.setSuggested_info_ex(sharedPreferences.getString(PREFERENCES_KEY_SUGGEST_INFO, ""));
        cache.setUser_ex(sharedPreferences.getString(PREFERENCES_KEY_USER, ""));
        cache.setUid(sharedPreferences.getString(PREFERENCES_KEY_UID, ""));
        cache.setOpen_access_token(sharedPreferences.getString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + clientId, ""));

        // When the stored web-view token is null or empty, the value from
        // AccountSdkAccessTokenManager.getWebToken() is used instead.
        String webViewToken = sharedPreferences.getString(PREFERENCES_KEY_WEBVIEW_TOKEN, null);
        if (TextUtils.isEmpty(webViewToken)) {
            cache.setWebview_token(AccountSdkAccessTokenManager.getWebToken());
        } else {
            cache.setWebview_token(webViewToken);
        }

        cache.setRefresh_expires_at(sharedPreferences.getLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId, 0));
        // Falls back to ONE_DAY_SECDS when the client has no stored refresh time.
        cache.setRefresh_time(sharedPreferences.getLong(PREFERENCES_KEY_REFRESH_TIME + clientId, ONE_DAY_SECDS));
        return cache;
    }

    /**
     * Decodes the stored access and refresh tokens, caching results by their encoded value. A
     * missing key gives "", which decodes to "", and isSessionValid treats that as no session. An
     * empty decode result is not cached, so it is tried again on the next read.
     */
    private static void setTokens(SharedPreferences sharedPreferences, String clientId, AccountSdkLoginConnectBean cache) {
        String tokenMartClientId = clientId;
        String accessToken = sharedPreferences.getString(PREFERENCES_KEY_TOKEN + tokenMartClientId, "");
        String refreshToken = sharedPreferences.getString(PREFERENCES_KEY_REFRESH_TOKEN + tokenMartClientId, "");
        String sDecodeToken = null;
        if (!TextUtils.isEmpty(accessToken)) {
            sDecodeToken = sDecodeStringMap.get(accessToken);
        }

        // Turning null into "" lets the single empty test below cover both a cache miss and an
        // empty stored value.
        if (sDecodeToken == null) {
            sDecodeToken = "";
        }

        if (TextUtils.isEmpty(sDecodeToken)) {
            sDecodeToken = encodeOrDecodeString(accessToken, false);
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(sDecodeToken)) {
                sDecodeStringMap.put(accessToken, sDecodeToken);
            }
        }

        String sDecodeRefreshToken = null;
        if (!TextUtils.isEmpty(refreshToken)) {
            sDecodeRefreshToken = sDecodeStringMap.get(refreshToken);
        }

        if (sDecodeRefreshToken == null) {
            sDecodeRefreshToken = "";
        }

        if (TextUtils.isEmpty(sDecodeRefreshToken)) {
            sDecodeRefreshToken = encodeOrDecodeString(refreshToken, false);
            if (!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(sDecodeRefreshToken)) {
                sDecodeStringMap.put(refreshToken, sDecodeRefreshToken);
            }
        }
        cache.setAccess_token(sDecodeToken);
        cache.setRefresh_token(sDecodeRefreshToken);
    }

    /**
     * Fills the bean the same way as readAccessToken but leaves the static tokenMapclientId
     * unchanged. The parameter hides that field inside this method.
     */
    public static AccountSdkLoginConnectBean  readAccessTokenMultProcess(String tokenMapclientId) {
        AccountSdkLoginConnectBean cache = getMemoryCache();
        SharedPreferences sharedPreferences =
                BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        setTokens(sharedPreferences, tokenMapclientId, cache);
        cache.setExpires_at(sharedPreferences.getLong(PREFERENCES_KEY_EXPIRES + tokenMapclientId, 0));
        cache.setSuggested_info_ex(sharedPreferences.getString(PREFERENCES_KEY_SUGGEST_INFO, ""));
        cache.setUser_ex(sharedPreferences.getString(PREFERENCES_KEY_USER, ""));
        cache.setUid(sharedPreferences.getString(PREFERENCES_KEY_UID, ""));
        cache.setOpen_access_token(sharedPreferences.getString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + tokenMapclientId, ""));
        String webViewToken = sharedPreferences.getString(PREFERENCES_KEY_WEBVIEW_TOKEN, null);
        if (TextUtils.isEmpty(webViewToken)) {
            cache.setWebview_token(AccountSdkAccessTokenManager.getWebToken());
        } else {
            cache.setWebview_token(webViewToken);
        }
        cache.setRefresh_expires_at(sharedPreferences.getLong(PREFERENCES_KEY_REFRESH_EXPIRES + tokenMapclientId, 0));
        cache.setRefresh_time(sharedPreferences.getLong(PREFERENCES_KEY_REFRESH_TIME + tokenMapclientId, ONE_DAY_SECDS));
        return cache;
    }

    /**
     * Reads the unsuffixed keys. It returns null when the old token is empty. Otherwise it returns
     * the tokens exactly as stored, without decoding, in a new bean that is not the memory cache.
     */
    public static AccountSdkLoginConnectBean readOldAccessToken() {
        SharedPreferences sharedPreferences =
                BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String accessToken = sharedPreferences.getString(OLD_PREFERENCES_KEY_TOKEN, "");
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("readOldAccessToken");
        }
        AccountSdkLoginConnectBean cache = new AccountSdkLoginConnectBean();
        cache.setAccess_token(accessToken);
        cache.setRefresh_token(sharedPreferences.getString(OLD_PREFERENCES_KEY_REFRESH_TOKEN, ""));
        cache.setRefresh_expires_at(sharedPreferences.getLong(OLD_PREFERENCES_KEY_REFRESH_EXPIRES, 0));
        cache.setExpires_at(sharedPreferences.getLong(OLD_PREFERENCES_KEY_EXPIRES, 0));

        cache.setSuggested_info_ex(sharedPreferences.getString(PREFERENCES_KEY_SUGGEST_INFO, ""));
        cache.setUser_ex(sharedPreferences.getString(PREFERENCES_KEY_USER, ""));
        cache.setUid(sharedPreferences.getString(PREFERENCES_KEY_UID, ""));
        String webViewToken = sharedPreferences.getString(PREFERENCES_KEY_WEBVIEW_TOKEN, null);
        if (TextUtils.isEmpty(webViewToken)) {
            cache.setWebview_token(AccountSdkAccessTokenManager.getWebToken());
        } else {
            cache.setWebview_token(webViewToken);
        }
        return cache;
    }


    public static void destroyOldAccessToken() {
        SharedPreferences.Editor editor =
                BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();

        // Sets the old token to "" rather than removing the other old keys, which is enough to
        // make readOldAccessToken return null from then on.
        editor.putString(OLD_PREFERENCES_KEY_TOKEN, "");
        editor.apply();
    }

    /**
     * Writes the bean's plain tokens back in encoded form under clientId. Only four keys change:
     * the open access token and refresh time keep their old values, and the memory cache is left
     * as it is.
     */
    public static void onRestoreAccessToken(AccountSdkLoginConnectBean bean, String clientId) {
        SharedPreferences.Editor editor =
                BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        String accessTokenEncode = bean.getAccess_token();
        if (!TextUtils.isEmpty(accessTokenEncode)) {
            // The map is keyed by the bean's original plain token, not by the reassigned local
            // variable.
            if (sEncodeStringMap.containsKey(accessTokenEncode)) {
                accessTokenEncode = sEncodeStringMap.get(accessTokenEncode);
            } else {
                accessTokenEncode = encodeOrDecodeString(accessTokenEncode, true);
                if (!TextUtils.isEmpty(accessTokenEncode)) {
                    sEncodeStringMap.put(bean.getAccess_token(), accessTokenEncode);
                }
            }
        }

        String refreshTokenEncode = bean.getRefresh_token();
        if (!TextUtils.isEmpty(refreshTokenEncode)) {
            if (sEncodeStringMap.containsKey(refreshTokenEncode)) {
                refreshTokenEncode = sEncodeStringMap.get(refreshTokenEncode);
            } else {
                refreshTokenEncode = encodeOrDecodeString(refreshTokenEncode, true);
                if (!TextUtils.isEmpty(refreshTokenEncode)) {
                    sEncodeStringMap.put(bean.getRefresh_token(), refreshTokenEncode);
                }
            }
        }

        editor.putString(PREFERENCES_KEY_TOKEN + clientId, accessTokenEncode);
        editor.putString(PREFERENCES_KEY_REFRESH_TOKEN + clientId, refreshTokenEncode);
        editor.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + clientId, bean.getRefresh_expires_at());
        editor.putLong(PREFERENCES_KEY_EXPIRES + clientId, bean.getExpires_at());
        editor.apply();
    }

    /**
     * 是否有token
     */
    public static boolean isSessionValid(AccountSdkLoginConnectBean tokenBean) {
        // Returns true only for a non-null bean with a non-empty access token. Expiry is not
        // checked.
        if (tokenBean == null) {
            return false;
        }

        if (TextUtils.isEmpty(tokenBean.getAccess_token())) {
            return false;
        }
        return true;
    }

    /**
     * 是否有刷新token
     */
    public static boolean isRefreshTokenSessionValid(AccountSdkLoginConnectBean tokenBean) {
        // Returns true only for a non-null bean with a non-empty refresh token. Expiry is not
        // checked.
        if (tokenBean == null) {
            return false;
        }

        if (TextUtils.isEmpty(tokenBean.getRefresh_token())) {
            return false;
        }
        return true;
    }

    public static boolean isInTokenRefreshTime(AccountSdkLoginConnectBean tokenBean) {
        if (tokenBean == null) {
            return false;
        }

        // A non-zero refresh time means a refresh is due once that time has passed and the refresh
        // token has not yet expired. For example, with refresh_time 1000, refresh_expires_at 5000
        // and now 1200: 1000 − 1200 < 0 and 5000 − 1200 ≥ 0, so the result is true.
        if (tokenBean.getRefresh_time() != 0) {
            final long currentTime = System.currentTimeMillis() / 1000;
            boolean needRefresh = (tokenBean.getRefresh_time() - currentTime) < 0;
            final long residueSeconds = tokenBean.getRefresh_expires_at() - currentTime;
            final boolean refreshExpireds = residueSeconds < 0;
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("isInTokenRefreshTime refreshTime = " + tokenBean.getRefresh_time()
                        + " , refreshExpiresAt = " + tokenBean.getRefresh_expires_at() + " , current = " + currentTime);
            }

            return !refreshExpireds && needRefresh;
        } else {
            /**
             * 判断当前时间不过期并且一周内将要过期
             */
            long expires_at = tokenBean.getExpires_at();
            long currentTimeMinus =
                    expires_at - System.currentTimeMillis()
                            / 1000;
            // 168 * 60 * 60 = 604800 seconds, which is seven days. For example, expires_at = now +
            // 3600 gives 3600, which is inside (0, 604800), so the result is true. An already
            // expired token gives a difference ≤ 0, so the result is false.
            return currentTimeMinus < 168 * 60 * 60 && currentTimeMinus > 0;
        }
    }

    public static ArrayList<String> readAllClientIds() {
        SharedPreferences sharedPreferences =
                BaseApplication.getApplication()
                        .getSharedPreferences(PREFERENCES_ALL_CLIENT_NAME, Context.MODE_PRIVATE);
        // Returns a copy, so callers never modify the set held by SharedPreferences. The order
        // follows the set's iteration and is not stable.
        Set<String> clientsSet = sharedPreferences
                .getStringSet(PREFERENCES_KEY_ALL_CLIENTS, null);
        if (clientsSet != null) {
            return new ArrayList<>(clientsSet);
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * Copying into a HashSet drops duplicate ids and any order. A null list returns early and
     * leaves the stored set as it was.
     */
    public static void keepAllClientIds(ArrayList lists) {
        if (lists == null) {
            return;
        }
        HashSet<String> sets = new HashSet<>(lists);
        final SharedPreferences.Editor editor =
                BaseApplication.getApplication().getSharedPreferences(PREFERENCES_ALL_CLIENT_NAME, Context.MODE_PRIVATE).edit();
        editor.putStringSet(PREFERENCES_KEY_ALL_CLIENTS, sets);
        editor.apply();
    }

    /**
     * The token is stored unencoded in the main file, so clearing the host removes it as well.
     */
    public static void keepUnlogin_Token(Context mContext, String unlogin_token) {
        final SharedPreferences.Editor editor =
                mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_KEY_UNLOGIN_TOKEN, unlogin_token);
        editor.apply();
    }

    public static String readUnlogin_Token(Context mContext) {
        SharedPreferences sharedPreferences =
                mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        // When nothing is stored, getGid() is the default. Only when that is empty too is a new
        // token generated and saved, so later reads return the same value.
        String token = sharedPreferences.getString(PREFERENCES_KEY_UNLOGIN_TOKEN, AccountSdkAppUtils.getGid());
        if (TextUtils.isEmpty(token)) {
            token = generateUnLoginToken();
            keepUnlogin_Token(mContext, token);
        }
        return token;
    }

    private static String generateUnLoginToken() {
        // A random UUID with the hyphens removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 记录异常情况上报
     */
    private static void checkRefreshTime(long refreshTime, final String traceId) {
        // Only a refresh time of exactly 0 is reported. The new Exception captures the caller's
        // stack, and traceId labels which save path sent it.
        if (refreshTime == 0) {
            final StringWriter stringWriter = new StringWriter();
            new Exception().printStackTrace(new PrintWriter(stringWriter));
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.REFRESH_TOKEN,
                    AccountLogReport.Field.ERROR_INFO, traceId, stringWriter.toString());
        }
    }

}
