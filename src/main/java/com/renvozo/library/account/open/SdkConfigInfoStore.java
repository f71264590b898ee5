/*
 * Holds the account SDK's process-wide configuration: the init info passed through setInitialInfo,
 * the host client credentials read from manifest metadata, the API environment and IDC flags, UI
 * listeners and disabled platforms. setInitialInfo must run before initDataInBackground, which
 * returns early otherwise. setPlatformDisable should also run first, because initDataInBackground
 * is when the disabled platforms are copied into the init info. Most getters and setters delegate
 * to the init info and, while it is unset, fall back to null, false or RELEASE, or do nothing. The
 * client id and secret resolve through a debug override first, then a cached manifest value.
 */
package com.renvozo.library.account.open;

import android.text.TextUtils;

import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkSecretUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;

import org.json.JSONObject;

class SdkConfigInfoStore {
    /**
     * Location of the bundled web module archive and the version number paired with it; update
     * both together when the archive changes.
     */
    static final String ASSET_MODULE_PATH = "webH5/MTAccountWebUI/v3.3.5.0.zip";
    static final int ASSET_MODULE_VERSION = 3350;
    static final String LOCAL_MODULE_NAME = "MTAccountWebUI";
    static final String LOCAL_HTML_INDEX = "index.html";

    /**
     * Manifest meta-data keys read by the client id and secret getters; the values found are
     * passed through AccountSdkSecretUtil.desAndEncode before use.
     */
    private static final String APP_CLINET_SECRET = "ACCOUNT_CLIENT_SECRET";
    private static final String APP_CLINET_VALUE = "ACCOUNT_CLIENT_ID";

    private String sdkVersion;
    private AccountInitInfo initialInfo;
    private boolean idc;
    /**
     * Defaults to true, like oneKeyLoginSupported below, so association on phone binding and
     * one-key login stay enabled until a setter turns them off.
     */
    private boolean allowAssocPhone = true;
    private boolean isAbroad;
    private ArrayList<String> allClientIds;
    private String hostClientId;
    private String hostSecret;
    private OnPlatformLoginListener platformLoginListener;
    private OnWebAccountListener webAccountListener;
    private OnTopBarMaterialDesignListener designListener;
    /**
     * 0 selects the online host; getEnvApiHost maps 1 and 2 to the pre and beta hosts.
     */
    private int apiEnv = 0;
    private boolean oneKeyLoginSupported = true;
    private AccountSdkPlatform[] disablePlatforms;
    private AccountLogReport mAccountLogReport;
    private OnPlatformClickInterceptor mOnPlatformClickInterceptor;

    /**
     * Only the first call takes effect; later calls, even with a different object, are ignored, so
     * the log flags and device data set here cannot be changed by initialising again. The argument
     * and its device info must be non-null, since their methods are called without checks.
     */
    void setInitialInfo(AccountInitInfo initialInfo) {
        if (this.initialInfo == null) {
            this.initialInfo = initialInfo;
            AccountSdkLog.setLogPrint(initialInfo.isNativeLogEnable());
            CommonWebView.setWriteLog(initialInfo.isWebConsoleLogEnable());

            DeviceMessage deviceMessage = initialInfo.getDeviceInfo();
            MTAccount.setDeviceMessage(deviceMessage);
            MTAccount.setGid(deviceMessage.getGid());
        }
    }

    void initDataInBackground() {
        if (initialInfo == null) {
            return;
        }

        // Copies whatever setPlatformDisable stored so far; a later setPlatformDisable call
        // updates only this store's field, not the init info.
        initialInfo.setPlatformDisable(disablePlatforms);
        //初始化登录信息
        HistoryTokenMessage historyTokenMessage = initialInfo.getHistoryTokenMessage();
        if (historyTokenMessage != null) {
            AccountSdkLoginConnectBean tokenBean = new AccountSdkLoginConnectBean();
            tokenBean.setAccess_token(historyTokenMessage.getAccess_token());
            tokenBean.setRefresh_time(historyTokenMessage.getRefresh_time());
            tokenBean.setRefresh_token(historyTokenMessage.getRefresh_token());
            tokenBean.setRefresh_expires_at(historyTokenMessage.getRefresh_expires_at());
            tokenBean.setExpires_at(historyTokenMessage.getExpires_at());
            // Saves the supplied history token under the host client id, which is the debug app id
            // if one is configured.
            AccountSdkTokenKeeperUtils.transferAccessToken(tokenBean, getHostClientId());
        }

        //记录接入的AppID信息
        allClientIds = AccountSdkTokenKeeperUtils.readAllClientIds();
        checkClientsContains(getHostClientId());

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("initDataInBackground()->  host clientId:" +
                    getHostClientId());
        }

        // A setAppAgreement call after this point updates the init info but does not call
        // AgreementResManager.init again.
        AgreementResManager.init(initialInfo.getAgreement());
    }

    /**
     * Adds a non-empty client id to the list once and persists the list only when it changed;
     * empty ids are skipped, and a null list read from storage is first replaced by an empty one.
     */
    private void checkClientsContains(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        if (allClientIds == null) {
            allClientIds = new ArrayList<>();
        }
        if (!allClientIds.contains(clientId)) {
            allClientIds.add(clientId);
            AccountSdkTokenKeeperUtils.keepAllClientIds(allClientIds);
        }
    }

    void setApiEnv(int apiEnv) {
        this.apiEnv = apiEnv;
    }

    void setIdc(boolean idc) {
        this.idc = idc;
    }

    void setAbroad(boolean abroad) {
        isAbroad = abroad;
    }

    void setPlatformLoginListener(OnPlatformLoginListener listener) {
        this.platformLoginListener = listener;
    }

    void setOnWebAccountListener(OnWebAccountListener listener) {
        this.webAccountListener = listener;
    }

    void setTopBarMaterialDesignListener(OnTopBarMaterialDesignListener listener) {
        this.designListener = listener;
    }

    /**
     * 获取当前发布状态
     */
    PublishStatus getPublishStatus() {
        // Before initialisation, release status is assumed.
        if (initialInfo == null) {
            return PublishStatus.RELEASE;
        }
        return initialInfo.getPublishStatus();
    }

    /**
     * 获取协议信息
     */
    AccountSdkAgreementBean getAgreement() {
        if (initialInfo == null) {
            return null;
        }
        return initialInfo.getAgreement();
    }

    /**
     * 获取当前的ClientId
     *
     * @return ClientId
     */
    String getHostClientId() {
        // Both host credential getters delegate to the manifest readers below, which apply the
        // debug override first.
        return getHostClientIdFromAndroidManifest();
    }

    /**
     * 获取AppSecret
     *
     * @return ClientSecret
     */
    String getHostAppSecret() {
        return getHostClientSecretFromAndroidManifest();
    }

    /**
     * 从项目的 AndroidManifest 中获取 ClientId
     *
     * @return ClientId
     */
    String getHostClientIdFromAndroidManifest() {
        //如果配置了debugAppId,则用这个配置的ClientId
        if (initialInfo != null && !TextUtils.isEmpty(initialInfo.getDebugAppIdFromAndroidManifest())) {
            return initialInfo.getDebugAppIdFromAndroidManifest();
        }
        // The debug id above is never cached, so setDebugAppKey changes the result on the next
        // call. The manifest value is decoded once and kept: the cache test is for null, so a
        // non-null decoded result, even an empty one, is never re-read.
        if (hostClientId == null) {
            String client_id = AccountSdkAppUtils.getMetaStringValue(BaseApplication.getApplication(), APP_CLINET_VALUE);
            hostClientId = AccountSdkSecretUtil.desAndEncode(client_id, false);
            return hostClientId;
        } else {
            return hostClientId;
        }
    }

    /**
     * 从项目的 AndroidManifest 中获取 ClientSecret
     *
     * @return ClientSecret
     */
    String getHostClientSecretFromAndroidManifest() {
        if (initialInfo != null && !TextUtils.isEmpty(initialInfo.getDebugAppSecretFromAndroidManifest())) {
            return initialInfo.getDebugAppSecretFromAndroidManifest();
        }
        // Unlike the client id, the secret is read and decoded again whenever the cached value is
        // null or empty.
        if (TextUtils.isEmpty(hostSecret)) {
            String client_secret = AccountSdkAppUtils.getMetaStringValue(BaseApplication.getApplication(), APP_CLINET_SECRET);
            hostSecret = AccountSdkSecretUtil.desAndEncode(client_secret, false);
            return hostSecret;
        } else {
            return hostSecret;
        }
    }

    String getChannelId() {
        if (initialInfo == null) {
            return null;
        }
        return initialInfo.getChannelId();
    }

    /**
     * Returns an empty string instead of null when isSessionValid rejects the stored token, so
     * callers can test the result with isEmpty.
     */
    String getAccessToken(String clientId) {
        AccountSdkLoginConnectBean loginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(clientId);
        if (AccountSdkTokenKeeperUtils.isSessionValid(loginConnectBean)) {
            return loginConnectBean.getAccess_token();
        } else {
            return "";
        }
    }

    /**
     * 获取各环境下的主机地址
     *
     * @return 返回服务器地址
     */
    String getEnvApiHost() {
        // The IDC flag chooses between the two host families, and apiEnv picks a host within that
        // family. For example, idc true with apiEnv 1 yields URL_IDC_PRE_HOST, while apiEnv 0, or
        // any value other than 1 or 2, keeps the online host.
        String urlOnline;
        if (isIdc()) {
            urlOnline = AccountSdkHttpUtils.URL_IDC_ONLINE_HOST;
        } else {
            urlOnline = AccountSdkHttpUtils.URL_ONLINE_HOST;
        }
        int currentEnv = getApiEnv();
        if (currentEnv == 1) {
            if (isIdc()) {
                urlOnline = AccountSdkHttpUtils.URL_IDC_PRE_HOST;
            } else {
                urlOnline = AccountSdkHttpUtils.URL_PRE_HOST;
            }
        } else if (currentEnv == 2) {
            if (isIdc()) {
                urlOnline = AccountSdkHttpUtils.URL_IDC_BETA_HOST;
            } else {
                urlOnline = AccountSdkHttpUtils.URL_BETA_HOST;
            }
        }
        // A stand-in account server (README) is reached through this setting; unset, the hosts above hold.
        return System.getProperty("stub.account.url", urlOnline);
    }

    boolean isOneKeyLoginSupport() {
        return oneKeyLoginSupported;
    }

    boolean isIdc() {
        return idc;
    }

    boolean isAbroad() {
        return isAbroad;
    }

    boolean getWebContentsDebuggingEnabled() {
        if (initialInfo == null) {
            return false;
        }
        return initialInfo.isWebConsoleLogEnable();
    }

    boolean isNativeDebugLoggerEnable() {
        if (initialInfo == null) {
            return false;
        }
        return initialInfo.isNativeLogEnable();
    }

    boolean getEnableBindingPhoneAllowAssoc() {
        return allowAssocPhone;
    }

    int getApiEnv() {
        return apiEnv;
    }

    /**
     * 是否支持新版签名机制
     *
     * @return 是否支持
     */
    boolean isSupportNewSign() {
        if (initialInfo == null) {
            return false;
        }
        return initialInfo.isSupportNewSign();
    }

    boolean isAliAuthorizeSupport() {
        if (initialInfo == null) {
            return false;
        }
        return initialInfo.isAliAuthorizeSupport();
    }

    OnPrivacyStateListener getPrivacyStateListener() {
        if (initialInfo == null) {
            return null;
        }
        return initialInfo.getOnPrivacyStateListener();
    }

    /**
     * Returns the array as passed to setPlatformDisable: null until that is called, and an empty
     * array after a varargs call with no arguments.
     */
    AccountSdkPlatform[] getDisabledPlatforms() {
        return disablePlatforms;
    }

    public AccountInitInfo getInitialInfo() {
        return initialInfo;
    }

    AccountUIClient getClientUI() {
        if (initialInfo == null) {
            return null;
        }
        return initialInfo.getClientUI();
    }

    OnPlatformLoginListener getPlatformLoginListener() {
        return platformLoginListener;
    }

    OnTopBarMaterialDesignListener getDesignListener() {
        return designListener;
    }

    OnWebAccountListener getWebAccountListener() {
        return webAccountListener;
    }

    AccountLanauageUtil.AccountLanuage getLanguage() {
        if (initialInfo == null) {
            return null;
        }
        return initialInfo.getLanguage();
    }

    void setEnableBindingPhoneAllowAssoc(boolean enableBindingPhoneAllowAssoc) {
        this.allowAssocPhone = enableBindingPhoneAllowAssoc;
    }

    void setOneKeyLoginSupported(boolean oneKeyLoginSupported) {
        this.oneKeyLoginSupported = oneKeyLoginSupported;
    }

    /**
     * These setters, which write into the init info, are dropped silently if setInitialInfo has
     * not run yet.
     */
    void setClientUI(AccountUIClient accountUIClient) {
        if (initialInfo == null) {
            return;
        }
        initialInfo.setClientUI(accountUIClient);
    }

    void setLanguage(AccountLanauageUtil.AccountLanuage language) {
        if (initialInfo == null) {
            return;
        }
        initialInfo.setLanguage(language);
    }

    void setDebugAppKey(String debugAppId, String debugAppSecret) {
        if (initialInfo == null) {
            return;
        }
        initialInfo.setDebugAppKey(debugAppId, debugAppSecret);
    }

    void setAppAgreement(AccountSdkAgreementBean agreement) {
        if (initialInfo == null) {
            return;
        }
        initialInfo.setAgreement(agreement);
    }

    void setPlatformDisable(AccountSdkPlatform... accountSdkPlatform) {
        this.disablePlatforms = accountSdkPlatform;
    }

    void setLogReport(AccountLogReport accountLogReport) {
        this.mAccountLogReport = accountLogReport;
    }

    /**
     * Lazily builds a default report when none was set through setLogReport. The default writes
     * the JSON payload to AccountSdkLog at the matching level and ignores the property table. Once
     * created, it stays until setLogReport replaces it.
     */
    AccountLogReport getAccountLogReport() {
        if (mAccountLogReport == null) {
            synchronized (SdkConfigInfoStore.class) {
                if (mAccountLogReport == null) {
                    mAccountLogReport = new AccountLogReport() {
                        @Override
                        public void report(Level level, String propertyTable, JSONObject jsonObject) {
                            switch (level) {
                                case D:
                                    AccountSdkLog.d(jsonObject.toString());
                                    break;
                                case I:
                                    AccountSdkLog.i(jsonObject.toString());
                                    break;
                                case W:
                                    AccountSdkLog.w(jsonObject.toString());
                                    break;
                                case E:
                                    AccountSdkLog.e(jsonObject.toString());
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                }
            }
        }
        return mAccountLogReport;
    }

    OnPlatformClickInterceptor getOnPlatformClickInterceptor() {
        return mOnPlatformClickInterceptor;
    }

    void setOnPlatformClickInterceptor(OnPlatformClickInterceptor onPlatformClickInterceptor) {
        this.mOnPlatformClickInterceptor = onPlatformClickInterceptor;
    }

    String getSDKVersion() {
        return "3.4.0";
    }
}
