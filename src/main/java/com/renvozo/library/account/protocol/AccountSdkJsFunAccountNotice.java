/*
 * Receives notice messages from a web page, reads a code, data and setting, and either acts on the
 * code itself or rebroadcasts the notice to the app. A message with a handler code delivers its
 * parameters as JSON through AccountSdkMTScript; a legacy message uses plain URI query parameters
 * and has no setting. dealProtocolUpdateUserInfo decides from the code what to do locally and
 * whether the notice should still be posted to EventBus and to the account subscription. The
 * handler parameter of the latest message is kept in a static field and reused when the
 * data-collection answer is sent back to the page.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkMTAppClientInfo;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountShippingAddress;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.yy.MTYYSDK;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkJsFunAccountNotice extends AccountSdkJsFunDeal {

    /**
     * Static, so it is shared by all instances and overwritten by each incoming message;
     * getAllowCollectionData always replies to the handler of the most recent notice.
     */
    private static String mHandlerCode = null;
    // 消息返回的参数
    private static final String NOTICE_CODE = "code";
    private static final String NOTICE_DATA = "data";
    private static final String NOTICE_SETTING = "setting";
    private static final String PARAM_HANDLER = "handler";

    @Override
    public boolean process(Uri uri, final Activity activity, final CommonWebView webView) {
        final AccountSdkMTScript mtScript = new AccountSdkMTScript(activity, webView, uri);
        // Read before branching, so the handler is recorded on both the new path and the legacy
        // path.
        mHandlerCode = getParam(uri, PARAM_HANDLER);
        if (mtScript.hasHandlerCode()) {// 如果有HandlerCode则是新的老的全部为JS的通信回调
            mtScript.processParams(mtScript.new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                protected void notify(String paramJson) {
                    try {
                        JSONObject resultObj = new JSONObject(paramJson);
                        final String code = resultObj.optString(NOTICE_CODE);
                        final String data = resultObj.optString(NOTICE_DATA);
                        final String setting = resultObj.optString(NOTICE_SETTING);
                        // The notice is posted to both EventBus and the account subscription only
                        // when local handling returned false. JSON that fails to parse is printed
                        // and nothing is posted.
                        if (!dealProtocolUpdateUserInfo(activity, code, data, setting, webView)) {
                            AccountSdkNoticeEvent event = new AccountSdkNoticeEvent(activity, code, data);
                            EventBus.getDefault().post(event);
                            MTAccount.subscribe().postValue(new AccountLiveEvent(AccountLiveEvent.EVENT_H5_NOTICE, event));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // All fields are read from the raw JSON in notify, so the typed model is not used.
                @Override
                protected void onReceiveValue(Model model) {
                    // 不需要使用的回调数据
                }
            });

        } else {// 如果没有HandlerCode则是老的
            // Legacy messages carry no setting, so null is passed as the setting.
            String code = getParam(uri, NOTICE_CODE);
            String data = getParam(uri, NOTICE_DATA);
            if (!dealProtocolUpdateUserInfo(activity, code, data, null, webView)) {
                AccountSdkNoticeEvent event = new AccountSdkNoticeEvent(activity, code, data);
                EventBus.getDefault().post(event);
                MTAccount.subscribe().postValue(new AccountLiveEvent(AccountLiveEvent.EVENT_H5_NOTICE, event));
            }
        }
        return true;
    }

    /**
     * 处理联合登陆方法回调
     *
     * @param activity
     * @param code
     * @param data
     * @param setting
     * @return true 表示已处理完毕，无需再发送通知事件
     */
    private boolean dealProtocolUpdateUserInfo(Activity activity, String code, String data, String setting, CommonWebView webView) {
        // Codes with no branch return false, and so do several handled ones, such as user refresh,
        // logout, phone binding and the collection setting, so their notice is still broadcast
        // after local handling. Only the branches that return true suppress it.
        AccountSdkLog.d("dealProtocolUpdateUserInfo " + code + ", " + data);
        if ("5000".equals(code)) {// 重新获取用户信息
            // If the data does not yield a user bean, the stored user is left unchanged.
            final AccountUserBean user = AccountSdkJsonUtil.fromJson(data,
                    AccountUserBean.class);
            if (user != null) {
                AccountSdkRefreshUserUtil.refreshUserBean(user);
            }
        } else if ("5001".equals(code)) { // 账号登出
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i(">>>>> clear history user info");
            }
            MTAccount.logout();
        } else if ("5003".equals(code)) {// 实名认证成功
            IDealCallback callback = getIDealCallback();
            if (null != callback) {
                callback.onThirteenCertification();
            }
        } else if ("2001".equals(code) || "2000".equals(
                code)) { // 绑定手机成功
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("user change phone success" + data);
            }
            AccountSdkRefreshUserUtil.updateUserBindPhone(data);
            IDealCallback callback = getIDealCallback();
            if (null != callback) {
                callback.onBindPhoneSuccess();
            }

        } else if ("2003".equals(code)) {//删除绑定手机
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("user delete phone success" + data);
            }
            AccountSdkRefreshUserUtil.removeAssocPhone(data);
            MTAccount.subscribe().setValue(new AccountLiveEvent(
                    AccountLiveEvent.EVENT_DELETE_ASSOC_PHONE,
                    new Object()));
            // 删除绑定手机成功
        } else if ("1009".equals(code)) { // 设置
            try {
                JSONObject dataObj = new JSONObject(data);
                // A missing key reads as false, which turns collection off.
                boolean allowCollection = dataObj.optBoolean("allowCollection");
                // For a logged-in user the choice is stored on the account, otherwise as the
                // general setting. In both cases the page then receives the device-info reply.
                if (MTAccount.isLogin()) {
                    MTAccount.setAllowCollectionForUser(allowCollection);
                } else {
                    MTAccount.setAllowCollection(allowCollection);
                }
                jsCallBack(webView, allowCollection);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("5004".equals(code)) {
            try {
                // A failure while clearing tokens is printed and does not stop the history cleanup
                // below.
                AccountSdkTokenKeeperUtils.__clearWithoutStatistic();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AccountSdkPersistentDataUtils.clearHistoryUserInfo(AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform());

        } else if ("4001".equals(code) || "4002".
                equals(code)) {
            IDealCallback callback = getIDealCallback();
            if (null != callback) {
                callback.onPasswordSetSuccess();
            }
        } else if ("6000".equals(code)) { // yy绑定美图成功
            String type = null;
            // Empty data skips the check. A JSON error leaves type null, so no bind message is
            // pushed.
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    type = json.getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(type) && AccountSdkPlatform.YY_LIVE.getValue().equals(type)) {
                    MTYYSDK.pushBindMessageToYYSever(true);
                }
            }
        } else if ("5007".equals(code)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("update user setting: " + setting);
            }
            try {
                // On the legacy path setting is null, so this construction throws, the catch
                // prints the error, and the branch still returns true. Silent login changes only
                // when key is silent_login and a value is present: 1 enables it, any other number
                // disables it.
                JSONObject settingObj = new JSONObject(setting);
                String key = settingObj.optString("key");
                if ("silent_login".equals(key) && settingObj.has("value")) {
                    boolean enable = settingObj.optInt("value") == 1;
                    AccountSdkConfig.setSilentLogin(enable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if ("2004".equals(code)) {
            // Returns true, so this code is never rebroadcast.
            AccountSdkRefreshUserUtil.refreshBindPhone(0, null);
            return true;
        } else if ("1010".equals(code)) {
            Intent intent = new Intent();
            // activity is used without a null check, so this code, like the branches below, needs
            // the caller to supply one. The result is set before the activity finishes.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return true;
        } else if ("1011".equals(code)) {
            Intent intent = new Intent();
            try {
                // Malformed data still finishes the activity with the review flag set, only
                // without the phone extras.
                JSONObject dataJson = new JSONObject(data);
                intent.putExtra("phone_cc", dataJson.optString("phone_cc"));
                intent.putExtra("phone", dataJson.optString("phone"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("is_under_review", true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return true;
        } else if ("1012".equals(code) || "1013".equals(code)) {
            Intent intent = new Intent();
            // The code itself is returned so the caller can tell these two apart.
            intent.putExtra("account_notice_code", code);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return true;
        } else if ("5008".equals(code)) {
            Intent intent = new Intent();
            intent.putExtra("address", AccountSdkJsonUtil.fromJson(data, AccountShippingAddress.class));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return true;
        }
        // Codes that reach this point are broadcast by process.
        return false;
    }

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public void afterProcess(Uri uri) {

    }

    /**
     * Posting to the view makes loadUrl run on the thread that owns the view, whatever thread
     * calls this method.
     */
    public void jsCallBack(final CommonWebView webView, final boolean allowCollection) {
        final String callBackData = getAllowCollectionData(allowCollection);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(callBackData);
            }
        });
    }

    public static String getAllowCollectionData(boolean allowCollection) {
        // A null handler becomes an empty string, so toJsHandler always receives a string.
        if (TextUtils.isEmpty(mHandlerCode)) {
            mHandlerCode = "";
        }
        AccountSdkMTAppClientInfo appClientInfo = new AccountSdkMTAppClientInfo();

        Application application = BaseApplication.getApplication();
        // With collection off, every field is an empty string, so the page gets the same object
        // shape without any device data.
        appClientInfo.setClient_network(allowCollection ? AccountSdkAppUtils.getNetWorkType(application) : "");
        appClientInfo.setClient_operator(allowCollection ? AccountSdkAppUtils.getSimOperatorInfo(application) : "");
        appClientInfo.setClient_model(allowCollection ? AccountSdkAppUtils.getClientModel() : "");
        appClientInfo.setDevice_name(allowCollection ? AccountSdkAppUtils.getDeviceName() : "");
        appClientInfo.setClient_os(allowCollection ? AccountSdkAppUtils.getClientSDK() : "");
        appClientInfo.setAccountUUID(allowCollection ? AccountSdkAppUtils.getAccountUUId() : "");
        // Builds a javascript: URL that calls WebviewJsBridge.postMessage with the handler and the
        // client info serialized as JSON.
        return "javascript:WebviewJsBridge.postMessage({handler: " + toJsHandler(mHandlerCode) + ",data: " + AccountSdkJsonUtil.toJson(appClientInfo) + "});";

    }

    /**
     * A handler that parses as a long is written as a bare number, and anything else as a quoted
     * JSON string. For example, "42" gives 42 and "cb" gives "cb" in quotes, so the script always
     * gets a valid literal.
     */
    private static String toJsHandler(String handler) {
        try {
            Long.parseLong(handler);
            return handler;
        } catch (NumberFormatException e) {
            return JSONObject.quote(handler);
        }
    }

    public static class Model implements UnProguard {
    }
}
