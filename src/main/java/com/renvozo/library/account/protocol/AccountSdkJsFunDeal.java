/*
 * Defines the base contract for handlers of account-related bridge commands sent from H5 pages in
 * a web view, plus the command names those pages use. A subclass implements preProcess, process
 * and afterProcess, and may override onActivityResult, which does nothing by default. Handlers
 * that need the hosting screen reach it through an IDealCallback that is held only weakly, so a
 * handler never keeps that screen alive. The callback is attached with setIDealCallback, read with
 * getIDealCallback and detached with unBundIDealCallback. getParam gives subclasses null-tolerant
 * access to query parameters on the command URI.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public abstract class AccountSdkJsFunDeal {
    public final static String JS_ACCOUNT_LOGIN = "accountLogin";
    public final static String JS_ACCOUNT_GET_REGISTERRESPONSE = "accountGetRegisterResponse";
    public final static String JS_ACCOUNT_LOCALSTORAGESET = "localstorageset";
    public final static String JS_ACCOUNT_READ_SHOW_WEBVIEW = "accountReadyShowWebView";
    public final static String JS_SHOW_WEBVIEW = "accountNeedShowWebView";

    /**
     * 打开已登录的账号列表
     */
    public final static String JS_OPEN_SWITCH_ACCOUNT_LIST = "accountOpenSwitchAccountList";

    /**
     * 打开访问页面
     */
    public final static String JS_ACCOUNT_OPEN_WEBVIEW = "accountOpenWebView";
    /**
     * 重新登录
     */
    public final static String JS_HOST_RELOGIN = "accountRelogin";
    /**
     * 阿里云证书
     */
    public final static String JS_ACCOUNT_OPEN_ALI_CERT = "accountOpenAlibabaCloudAuth";

    /**
     * 绑定手机
     */
    public final static String JS_ACCOUNT_OPEN_BIND_PHONE = "accountOpenBindPhone";
    /**
     * 更换手机
     */
    public final static String JS_ACCOUNT_OPEN_CHANGE_PHONE = "accountOpenChangePhone";

    /**
     * 统计事件
     */
    public final static String JS_ACCOUNT_STATICS = "accountStat";
    /**
     * 解绑手机
     */
    public final static String JS_ACCOUNT_UNBIND_PHONE = "accountUnBindingPhone";
    /**
     * 请求权限
     */
    public final static String JS_ACCOUNT_REQUEST_PERMISSION = "accountRequestPermission";
    /**
     * 第三方解绑
     */
    public final static String JS_ACCOUNT_UNBIND_PLATFORM = "accountThirdPartyAccountUnbind";

    /**
     * 系统通知
     */
    public final static String JS_ACCOUNT_NOTICE = "accountNotice";

    /**
     * H5 安全校验
     *
     */
    public final static String JS_SAFETY_VERIFIED = "accountSafetyVerified";

    /**
     * H5 安全校验 已提交验证
     */
    public final static String JS_SAFETY_VERIFIED_SUBMITED = "accountSafetyVerifiySubmited";

    /**
     * H5 安全校验，已忽略（失败）
     */
    public final static String JS_SAFETY_VERIFIED_IGNORED = "accountSafetyVerifyUserIgnored";

    /**
     * Host 设置登陆信息
     */
    public final static String JS_HOST_LOGIN_CONNECTED = "accountLoginConnect";

    /**
     * Host 第三方授权登录
     */
    public final static String JS_HOST_LOGIN_AUTH = "accountLoginAuth";

    /**
     * 第三方验证失败
     */
    public final static String JS_THRID_AUTH_FAILED = "accountThirdPartyAccountAuthFailed";

    /**
     * Host 登出
     */
    public final static String JS_HOST_LOGOUT = "accountLogout";


    /**
     * Host 切换信息
     */
    public final static String JS_HOST_ACCOUNT_SWITCH = "accountSetTitleBarRightButton";
    /**
     * Host 更新账号列表
     */
    public final static String JS_HOST_ACCOUNT_UPDATE = "accountUpdateAccountList";
    /**
     * Host 刷新token
     */
    public final static String JS_HOST_REFRESH_TOKEN = "accountRefreshAccessToken";

    public final static String JS_HOST_CLOSE_WEBVIEW = "accountCloseWebView";

    public final static String JS_HOST_WEBVIEW_TITLE = "accountSetWebViewTitle";

    /**
     * Host H5 日期选择器
     */
    public final static String JS_HOST_SELECT_DATE = "accountSelectDate";

    /**
     * Host H5 区域选择器
     */
    public final static String JS_HOST_SELECT_REGION = "accountSelectRegion";
    /**
     * Host H5 区域手机区号选择器
     *
     */
    public final static String JS_HOST_SELECT_COUNTRY_CODE = "accountSelectCountryCallingCodes";

    /**
     * Host 选择地址
     */
    public final static String JS_HOST_SELECT_ADDRESS = "accountSelectAddress";

    public final static String JS_BACK_CONTINE = "accountBacking";
    /**
     * Scheme string for bridge command URIs, kept beside the command names.
     */
    public static final String SCHEME_MT_COMMAND = "mtcommand";
    /**
     * Weak reference to the host callback. It is null until setIDealCallback runs, and empty after
     * unBundIDealCallback or once the callback has been garbage-collected.
     */
    protected WeakReference<IDealCallback> mIDealWeakReference;

    /**
     * Hook called with the command URI after it has been processed. Every subclass shown leaves it
     * empty.
     */
    public abstract void afterProcess(Uri url);

    /**
     * Receives activity results for commands that start another screen. The default does nothing,
     * so only handlers that expect a result override it.
     */
    public void onActivityResult(final Uri uri, Activity activity, CommonWebView webView, int requestCode, Intent data) {
    }

    /**
     * Hook called with the command URI before process. Every subclass shown leaves it empty.
     */
    public abstract void preProcess(Uri uri);

    /**
     * Handles one command URI for the given activity and web view. In the subclasses shown it
     * returns false only when the activity is null, and true otherwise.
     */
    public abstract boolean process(final Uri uri, Activity activity, CommonWebView commonWebView);

    /**
     * 解绑Callback接口避免内存泄漏
     */
    public void unBundIDealCallback() {
        // Guards against clear being called before any callback was ever set.
        if (mIDealWeakReference != null) {
            mIDealWeakReference.clear();
        }
    }

	/**
	 * Returns null if no callback was set, if it was detached, or if it has been collected, so
	 * callers must null-check the result on every use.
	 */
	public IDealCallback getIDealCallback() {
		if (mIDealWeakReference != null) {
			return mIDealWeakReference.get();
		}
		return null;
	}

	/**
	 * Each call wraps the argument in a new reference, which replaces any earlier callback.
	 * Passing null makes getIDealCallback return null.
	 */
	public void setIDealCallback(IDealCallback IDealCallback) {
		mIDealWeakReference = new WeakReference<>(IDealCallback);
	}

    /**
     * Operations a hosting screen exposes to handlers: third-party logins keyed by a request code,
     * web view control, pickers that take JSON, title and account-list updates, and posting raw
     * JavaScript messages.
     */
    public interface IDealCallback {
        void WeiBoLogin(int requestCode);

        void WeiXinLogin(int requestCode);

        void QQLogin(int requestCode);

        void onBindPhoneSuccess();

        void onPasswordSetSuccess();

        void handleIntent(Intent intent);

        void reloadWebView();

        void doKeyCodeBack();

        void FaceBookLogin(int requestCode);

        void YYLogin(int requestCode);

        void GoogleLogin(int requestCode);

        void HuaweiLogin(int requestCode);

        void onReadyShowWebView();

        void onJsRelogin();

        void onThirteenCertification();

        void selectCountryCallCodes(String json);

        void selectDate(String json);

        void setWebViewTitle(String title);

        void setAccountSwitch(String show, String hide, String switchName);

        void doJsPostMessage(String jsPostMessage);

        void updateAccount(String type, String index, String data);
    }


    /**
     * Returns null both when the URI is null and when the key is absent, so callers cannot tell
     * those two cases apart.
     */
    protected String getParam(Uri uri, String key) {
        return uri == null ? null : uri.getQueryParameter(key);
    }
}
