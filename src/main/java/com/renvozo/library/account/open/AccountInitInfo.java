/*
 * Collects the account SDK's startup settings through a Builder and, while being constructed, sets
 * up shared state outside itself. The Builder's setters store values, and setPlatformDisable also
 * passes its array to MTAccount right away. build() hands the builder to the private constructor,
 * which copies the builder's settings and, when a login protocol was supplied, registers a wrapped
 * copy with MTWebViewManager. It also gives MTAccountLoginManager.INSTANCE a login listener, using
 * DefaultMTAccountLoginListener when none was set. After construction, the instance setters change
 * the stored values; setPlatformDisable and setAgreement also pass their values on to MTAccount
 * and AgreementResManager.
 */
package com.renvozo.library.account.open;

import android.text.TextUtils;

import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.inner.GlobalLoginProtocol;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.webview.core.MTWebViewManager;
import com.renvozo.webview.core.WebProtocolBuilder;
import com.renvozo.webview.listener.OnLoginProtocol;
import com.renvozo.webview.login.MTAccountLoginManager;

/**
 * 初始化的参数
 *
 */

public class AccountInitInfo {

    /**
     * Final, and never null when built through Builder, because the Builder constructor replaces a
     * null DeviceMessage with a new one.
     */
    private final DeviceMessage deviceInfo;
    private HistoryTokenMessage historyTokenMessage;
    private AccountSdkAgreementBean agreement;


    private String channelId;

    private boolean nativeLogEnable;

    private boolean webConsoleLogEnable;

    private AccountUIClient clientUI;

    private boolean supportNewSign;

    private AccountLanauageUtil.AccountLanuage language;

    private String debugAppIdFromAndroidManifest;

    private String debugAppSecretFromAndroidManifest;
    private AccountSdkPlatform[] disabledPlatforms;
    /**
     * The constructor overwrites this initializer with the builder's value, whose own default is
     * also RELEASE.
     */
    private PublishStatus mPublishStatus = PublishStatus.RELEASE;
    private boolean isAliAuthorizeSupport;
    private OnPrivacyStateListener mOnPrivacyStateListener;

    public PublishStatus getPublishStatus() {
        return mPublishStatus;
    }

    public OnPrivacyStateListener getOnPrivacyStateListener() {
        return mOnPrivacyStateListener;
    }

    public AccountSdkPlatform[] getDisabledPlatforms() {
        return disabledPlatforms;
    }

    /**
     * Stores the array and also hands it to MTAccount.setPlatformDisable, so MTAccount holds the
     * same array, not only this object's getter.
     */
    public void setPlatformDisable(AccountSdkPlatform[] disabledPlatforms) {
        this.disabledPlatforms = disabledPlatforms;
        MTAccount.setPlatformDisable(disabledPlatforms);
    }

    public void setDebugAppIdFromAndroidManifest(String debugAppIdFromAndroidManifest) {
        this.debugAppIdFromAndroidManifest = debugAppIdFromAndroidManifest;
    }

    public void setDebugAppSecretFromAndroidManifest(String debugAppSecretFromAndroidManifest) {
        this.debugAppSecretFromAndroidManifest = debugAppSecretFromAndroidManifest;
    }

    public void setHistoryTokenMessage(HistoryTokenMessage historyTokenMessage) {
        this.historyTokenMessage = historyTokenMessage;
    }

    /**
     * Also calls AgreementResManager.init with the new agreement; the constructor copies the
     * builder's agreement without that call.
     */
    public void setAgreement(AccountSdkAgreementBean agreement) {
        this.agreement = agreement;
        AgreementResManager.init(agreement);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isNativeLogEnable() {
        return nativeLogEnable;
    }

    public void setNativeLogEnable(boolean nativeLogEnable) {
        this.nativeLogEnable = nativeLogEnable;
    }

    public boolean isWebConsoleLogEnable() {
        return webConsoleLogEnable;
    }

    public void setWebConsoleLogEnable(boolean webConsoleLogEnable) {
        this.webConsoleLogEnable = webConsoleLogEnable;
    }

    public void setClientUI(AccountUIClient clientUI) {
        this.clientUI = clientUI;
    }

    public void setSupportNewSign(boolean supportNewSign) {
        this.supportNewSign = supportNewSign;
    }

    public void setLanguage(AccountLanauageUtil.AccountLanuage language) {
        this.language = language;
    }

    public AccountLanauageUtil.AccountLanuage getLanguage() {
        return language;
    }

    public DeviceMessage getDeviceInfo() {
        return deviceInfo;
    }

    public HistoryTokenMessage getHistoryTokenMessage() {
        return historyTokenMessage;
    }

    public AccountSdkAgreementBean getAgreement() {
        return agreement;
    }

    public String getChannelId() {
        return channelId;
    }

    public AccountUIClient getClientUI() {
        return clientUI;
    }

    public boolean isSupportNewSign() {
        return supportNewSign;
    }

    public String getDebugAppIdFromAndroidManifest() {
        return debugAppIdFromAndroidManifest;
    }

    /**
     * Overwrites both debug fields in one call; setDebugAppIdFromAndroidManifest and
     * setDebugAppSecretFromAndroidManifest set the same pair one at a time.
     */
    public void setDebugAppKey(String debugAppKey, String debugAppSecret) {
        this.debugAppIdFromAndroidManifest = debugAppKey;
        this.debugAppSecretFromAndroidManifest = debugAppSecret;
    }

    public String getDebugAppSecretFromAndroidManifest() {
        return debugAppSecretFromAndroidManifest;
    }

    private AccountInitInfo(Builder builder) {
        deviceInfo = builder.deviceInfo;
        historyTokenMessage = builder.historyTokenMessage;
        agreement = builder.agreement;
        channelId = builder.channelId;
        nativeLogEnable = builder.nativeLogEnable;
        webConsoleLogEnable = builder.webConsoleLogEnable;
        clientUI = builder.clientUI;
        supportNewSign = builder.supportNewSign;
        language = builder.language;
        debugAppIdFromAndroidManifest = builder.debugAppIdFromAndroidManifest;
        debugAppSecretFromAndroidManifest = builder.debugAppSecretFromAndroidManifest;
        disabledPlatforms = builder.disabledPlatforms;
        mPublishStatus = builder.mPublishStatus;
        isAliAuthorizeSupport = builder.supportAliAuthorize;
        mOnPrivacyStateListener = builder.mOnPrivacyStateListener;
        // The login protocol is optional. Only when enableLoginProtocol was given a non-null
        // protocol does this register GlobalLoginProtocol on the event bus and give
        // MTWebViewManager a wrapper that handles an existing login before delegating.
        if (builder.loginProtocol != null) {
            GlobalLoginProtocol.registerEventBus();
            MTWebViewManager.getInstance().registerProtocols(
                    new WebProtocolBuilder().loginProtocol(new OnLoginProtocolImpl(builder.loginProtocol)));
        }
        // The login manager always receives a listener. A null builder listener is replaced with
        // DefaultMTAccountLoginListener, and the replacement is written back into the builder, so
        // building the same builder again reuses that instance.
        if (builder.listener == null) {
            builder.listener = new DefaultMTAccountLoginListener();
        }
        MTAccountLoginManager.INSTANCE.setMtAccountLoginListener(builder.listener);
    }

    public boolean isAliAuthorizeSupport() {
        return isAliAuthorizeSupport;
    }

    public void setAliAuthorizeSupport(boolean aliAuthorizeSupport) {
        this.isAliAuthorizeSupport = aliAuthorizeSupport;
    }

    /**
     * Wraps the caller's OnLoginProtocol for the web view and chooses between reporting an
     * existing login and delegating to the wrapped protocol.
     */
    private static class OnLoginProtocolImpl implements OnLoginProtocol {

        private final OnLoginProtocol ref;

        OnLoginProtocolImpl(OnLoginProtocol ref) {
            this.ref = ref;
        }

        @Override
        public void openLoginPage(int pageFrom) {
            // When MTAccount reports a login, the web page is told through notifyLoginEvent with
            // the user message, and no login page is opened; a null or empty message means nothing
            // happens at all. Only when logged out is pageFrom passed through, e.g.
            // openLoginPage(3) reaches ref.openLoginPage(3).
            if (MTAccount.isLogin()) {
                String dataStr = MTAccount.getUserMessage();
                if (!TextUtils.isEmpty(dataStr)) {
                    MTWebViewManager.getInstance().notifyLoginEvent(dataStr);
                }
            } else {
                if (ref != null) {
                    ref.openLoginPage(pageFrom);
                }
            }
        }
    }

    /**
     * Mutable collector of settings. Only channelId and deviceInfo are required up front and
     * fixed; everything else stays null, false or RELEASE until a setter runs. Every setter except
     * setListener returns the builder for chaining.
     */
    public static class Builder {
        private final DeviceMessage deviceInfo;
        private HistoryTokenMessage historyTokenMessage;
        private AccountSdkAgreementBean agreement;
        private final String channelId;
        private boolean nativeLogEnable;
        private boolean webConsoleLogEnable;
        private AccountUIClient clientUI;
        private boolean supportNewSign;
        private PublishStatus mPublishStatus = PublishStatus.RELEASE;
        private OnLoginProtocol loginProtocol;
        private String debugAppIdFromAndroidManifest;
        private String debugAppSecretFromAndroidManifest;
        private MTAccountLoginManager.MTAccountLoginListener listener;
        private AccountLanauageUtil.AccountLanuage language;
        private AccountSdkPlatform[] disabledPlatforms;
        private boolean supportAliAuthorize;

        private OnPrivacyStateListener mOnPrivacyStateListener;

        /**
         * channelId is stored as given, including null; a null deviceInfo is replaced so the built
         * object always has one.
         */
        public Builder(String channelId, DeviceMessage deviceInfo) {
            this.channelId = channelId;
            if (deviceInfo == null) {
                deviceInfo = new DeviceMessage("");
            }
            this.deviceInfo = deviceInfo;
        }

        public Builder setAndroidManifestDebugAppKey(String debugAppId, String debugAppSecret) {
            this.debugAppIdFromAndroidManifest = debugAppId;
            this.debugAppSecretFromAndroidManifest = debugAppSecret;
            return this;
        }

        /**
         * The agreement and the privacy-state listener are set together, so passing null for
         * either sets that field to null.
         */
        public Builder setAgreement(AccountSdkAgreementBean agreement, OnPrivacyStateListener onPrivacyStateListener) {
            this.agreement = agreement;
            this.mOnPrivacyStateListener = onPrivacyStateListener;
            return this;
        }

        public Builder setHistoryTokenMessage(HistoryTokenMessage historyTokenMessage) {
            this.historyTokenMessage = historyTokenMessage;
            return this;
        }

        public Builder setLogEnable(boolean nativeLogEnable, boolean webConsoleLogEnable) {
            this.nativeLogEnable = nativeLogEnable;
            this.webConsoleLogEnable = webConsoleLogEnable;
            return this;
        }

        public Builder setClientUI(AccountUIClient clientUI) {
            this.clientUI = clientUI;
            return this;
        }

        public Builder setSupportNewSign(boolean supportNewSign) {
            this.supportNewSign = supportNewSign;
            return this;
        }

        public Builder setPublishStatus(PublishStatus status) {
            this.mPublishStatus = status;
            return this;
        }

        /**
         * Only a non-null protocol here makes build() register a web login protocol; passing null
         * skips that step.
         */
        public Builder enableLoginProtocol(OnLoginProtocol onLoginProtocol) {
            this.loginProtocol = onLoginProtocol;
            return this;
        }

        public Builder setAliAuthorizeSupport(boolean supportAliAuthorize) {
            this.supportAliAuthorize = supportAliAuthorize;
            return this;
        }

        public Builder setLanguage(AccountLanauageUtil.AccountLanuage language) {
            this.language = language;
            return this;
        }

        /**
         * Unlike the other setters, this acts before build(): MTAccount.setPlatformDisable is
         * called at once with the varargs array, and the constructor later copies the same array
         * reference.
         */
        public Builder setPlatformDisable(AccountSdkPlatform... disabledPlatforms) {
            this.disabledPlatforms = disabledPlatforms;
            MTAccount.setPlatformDisable(disabledPlatforms);
            return this;
        }

        /**
         * Returns void, so it cannot sit in a setter chain; it must be called before build() for
         * this listener to be installed instead of the default.
         */
        public void setListener(MTAccountLoginManager.MTAccountLoginListener listener) {
            this.listener = listener;
        }


        /**
         * Each call creates a new AccountInitInfo and runs the constructor's registrations with
         * MTWebViewManager and MTAccountLoginManager again.
         */
        public AccountInitInfo build() {
            return new AccountInitInfo(this);
        }
    }

}
