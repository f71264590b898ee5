/*
 * Logs in through the Weibo client's SSO flow and shares text, images, web pages, music-style
 * media and video through the Weibo SDK's share handler. doActionOnAuthorized records the action
 * in currentAction and routes each params type to a builder that validates fields, reports
 * RESULT_START and sends a WeiboMultiMessage. Results return through onActivityResult,
 * onNewIntentResult with the WbShareCallback methods, or a broadcast caught by WeiboReceiver, and
 * all of them report against currentAction. updateContext registers the receiver and resets the
 * lazily built share handler; release undoes both.
 */
package com.renvozo.libmtsns.SinaWeibo;

import com.renvozo.libmtsns.R;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.libmtsns.SinaWeibo.base.WeiboUtils;
import com.renvozo.libmtsns.SinaWeibo.db.SinaWeiboStore;
import com.renvozo.libmtsns.framwork.ShareManager;
import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.model.ResultMsg;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.framwork.util.SnsUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class PlatformWeiboSSOShare extends Platform implements WbShareCallback {
    /**
     * Created on each SSO login attempt and kept so onActivityResult can hand the client's
     * authorization result back to it.
     */
    private SsoHandler mSsoHandler;

    /**
     * Static, so it is built once per process and shared by every instance; the constructor
     * installs the SDK only while it is still null.
     */
    private static AuthInfo sAuthInfo;
    private WeiboReceiver mWeiboReceiver;

    /**
     * Action codes returned by the params classes' getAction and echoed back in every status
     * callback for that share.
     */
    public static final int ACTION_SHARE_TEXT_IMAGE = 2010;
    //分享网页
    public static final int ACTION_SHARE_WEBPAGE = 2011;
    //分享视频
    public static final int ACTION_SHARE_MUSIC = 2012;
    //分享图片和视频
    public static final int ACTION_SHARE_MULTI_DATA = 2013;

    public static final int SINA_AUTH_REQUEST_CODE = 32973;
    public static final int SINA_SHARE_REQUEST_CODE = 1;
    /**
     * Request codes this platform claims from forwarded activity results, exposed through
     * getFilterRequestCodes.
     */
    public final static int[] FILTER_REQUEST_CODE = new int[]{
            SINA_AUTH_REQUEST_CODE,
            SINA_SHARE_REQUEST_CODE
    };
    /**
     * Guards initWeiboSdk only; the constructor's install path is keyed on sAuthInfo instead.
     */
    private static boolean IS_INIT_SDK = false;

    /**
     * Volatile for the double-checked creation in getWbShareHandler; updateContext and release set
     * it back to null so the next share builds a handler on the current context.
     */
    private volatile WbShareHandler mWbShareHandler;

    /**
     * Action of the share most recently dispatched; the SDK callbacks and WeiboReceiver carry no
     * action of their own, so a second share started before the first reports back overwrites it.
     */
    private int currentAction;

    public PlatformWeiboSSOShare(Activity context) {
        super(context);
        // getWeiboAuth fills sAuthInfo as a side effect, so only the first instance created with a
        // usable context installs the SDK here.
        if (null == sAuthInfo) {
            AuthInfo mAuthInfo = getWeiboAuth();
            WbSdk.install(context.getApplicationContext(), mAuthInfo);
        }
    }


    @Override
    protected void realAuthorize(Platform.LoginParams params, final OnAuthorizeListener listener) {
        // A missing context or a params object of any other type ends the call silently, with no
        // callback.
        if (!isContextEffect()) {
            return;
        }
        if (!(params instanceof ParamsWeiboSSOLogin)) {
            return;
        }
        ParamsWeiboSSOLogin ssoLogin = (ParamsWeiboSSOLogin) params;
        // Without a usable client, errorAutoToast chooses between a toast and a RESULT_UNKNOW
        // status carrying the same text; the default text is filled in when the caller left it
        // empty.
        if (!checkWeiboInstalledAndVersion(getContext())) {
            if (TextUtils.isEmpty(ssoLogin.noInstalledShowText)) {
                ssoLogin.noInstalledShowText = getContext().getString(R.string.share_uninstalled_sina);
            }

            if (ssoLogin.errorAutoToast) {
                Toast.makeText(getContext(), ssoLogin.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(ssoLogin.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW, ssoLogin.noInstalledShowText));
            }
            return;
        }
        mSsoHandler = new SsoHandler(getContext());
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {

                SNSLog.d("onComplete");
                if (!isContextEffect()) {
                    return;
                }
                AccessTokenKeeper.writeAccessToken(getContext(), token);

                String accessToken = token.getToken();
                // Remaining lifetime in whole seconds: an expiry 7,200,000 ms after now yields
                // "7200".
                String expiresInSeconds = String.valueOf((token.getExpiresTime() - System.currentTimeMillis()) / 1000);
                String uid = token.getUid();
                String refreshToken = token.getRefreshToken();
                Bundle results = token.getBundle();
                String userName = results.getString("userName");
                // The token is rebuilt from the access token, the remaining seconds and the
                // refresh token before its validity is checked and it is stored with the uid.
                Oauth2AccessToken oauthToken = new Oauth2AccessToken(accessToken, expiresInSeconds);
                oauthToken.setRefreshToken(refreshToken);
                if (oauthToken.isSessionValid()) {
                    SinaWeiboStore.writeAccessToken(getContext(), oauthToken, uid);
                    if (userName != null) {
                        SinaWeiboStore.saveUserName(getContext(), userName);
                    }

                    callbackStatusOnUI(ACTION_LOGIN, new ResultMsg(ResultMsg.RESULT_OK, getContext().getString(R.string.login_success)));
                    if (listener != null) {
                        listener.onComplete();
                    }
                } else {
                    // An invalid session only shows a toast; neither the status listener nor the
                    // authorize listener is called.
                    String code = results.getString("code");
                    String message = getContext().getString(R.string.weibosdk_demo_toast_auth_failed);
                    if (!TextUtils.isEmpty(code)) {
                        message = message + "\nObtained the code: " + code;
                    }
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void cancel() {

                SNSLog.d("onCancel");
                if (!isContextEffect()) {
                    return;
                }
                callbackCancelOnUI(ACTION_LOGIN);
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {

                SNSLog.d("onWeiboException");
                if (!isContextEffect()) {
                    return;
                }
                callbackStatusOnUI(ACTION_LOGIN, new ResultMsg(ResultMsg.RESULT_UNKNOW, errorMessage.getErrorMessage()));

            }
        });
    }

    @Override
    protected void realAuthorize(Platform.OnAuthorizeListener listener) {
    }

    @Override
    protected void doActionOnAuthorized(Platform.ShareParams params) {
        // Params of any type not listed here are ignored without a callback, and currentAction is
        // left unchanged.
        if (params instanceof ParamsWeiboSSOTextImage) {
            ParamsWeiboSSOTextImage p = (ParamsWeiboSSOTextImage) params;
            currentAction = p.getAction();
            shareTextImageProcess(p);
        } else if (params instanceof ParamsWeiboSSOWebPage) {
            ParamsWeiboSSOWebPage p = (ParamsWeiboSSOWebPage) params;
            currentAction = p.getAction();
            shareWebpageProcess(p);
        } else if (params instanceof ParamsWeiboSSOVideo) {
            ParamsWeiboSSOVideo p = (ParamsWeiboSSOVideo) params;
            currentAction = p.getAction();
            shareMusicProcess(p);
        } else if (params instanceof ParamsWeiboSSOMultiData) {
            ParamsWeiboSSOMultiData p = (ParamsWeiboSSOMultiData) params;
            currentAction = p.getAction();
            shareMultiDataProcess(p);
        }
    }

    private void shareTextImageProcess(ParamsWeiboSSOTextImage p) {
        // Any one of text, a usable bitmap or an image path is enough; with none of them,
        // RESULT_ERROR_PARAMS is reported.
        if (!TextUtils.isEmpty(p.text) || SnsUtil.isAvailableBitmap(p.imageBitmap) || !TextUtils.isEmpty(p.imagePath)) {
            if (!checkWeiboInstalledAndVersion(getContext())) {
                if (TextUtils.isEmpty(p.noInstalledShowText)) {
                    p.noInstalledShowText = getContext().getString(R.string.share_uninstalled_sina);
                }
                if (p.errorAutoToast) {
                    Toast.makeText(getContext(), p.noInstalledShowText, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(p.getAction(),
                            new ResultMsg(ResultMsg.RESULT_UNKNOW, p.noInstalledShowText),
                            p.lPlatformActionListener);
                }
                return;
            }

            // RESULT_START goes out before the message is sent; SNSExtendsActivity swallows this
            // code for non-login actions.
            callbackStatusOnUI(p.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), p.lPlatformActionListener);

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            if (!TextUtils.isEmpty(p.text)) {
                weiboMessage.textObject = WeiboUtils.getTextObj(p.text);
            }
            // A non-empty image path wins over the bitmap: with both set, only the file is
            // attached.
            if (!TextUtils.isEmpty(p.imagePath)) {
                weiboMessage.imageObject = WeiboUtils.getImageObj(p.imagePath);
            } else if (SnsUtil.isAvailableBitmap(p.imageBitmap)) {
                weiboMessage.imageObject = WeiboUtils.getImageObj(p.imageBitmap);
            }
            sendMessage(weiboMessage);
        } else {
            SNSLog.e("params error empty: text and bitmap and image path.");
            callbackStatusOnUI(p.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), p.lPlatformActionListener);
        }

    }

    private void shareWebpageProcess(ParamsWeiboSSOWebPage p) {
        // Both a URL and a usable thumbnail are required; text is optional, and title and
        // description are passed through as given.
        if (!TextUtils.isEmpty(p.url) && SnsUtil.isAvailableBitmap(p.thumbImg)) {
            if (!checkWeiboInstalledAndVersion(getContext())) {
                if (TextUtils.isEmpty(p.noInstalledShowText)) {
                    p.noInstalledShowText = getContext().getString(R.string.share_uninstalled_sina);
                }
                if (p.errorAutoToast) {
                    Toast.makeText(getContext(), p.noInstalledShowText, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(p.getAction(),
                            new ResultMsg(ResultMsg.RESULT_UNKNOW, p.noInstalledShowText),
                            p.lPlatformActionListener);
                }
                return;
            }
            callbackStatusOnUI(p.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), p.lPlatformActionListener);

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            if (!TextUtils.isEmpty(p.text)) {
                weiboMessage.textObject = WeiboUtils.getTextObj(p.text);
            }

            weiboMessage.mediaObject = WeiboUtils.getWebpageObj(p.title, p.description, p.url, p.thumbImg);

            sendMessage(weiboMessage);
        } else {
            SNSLog.e("params error" + p.url + " thumbImg:" + SnsUtil.isAvailableBitmap(p.thumbImg));
            callbackStatusOnUI(p.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), p.lPlatformActionListener);
        }
    }

    private void shareMusicProcess(ParamsWeiboSSOVideo p) {
        // Validity is checked on url and thumbImg, while the music object below is built from
        // dataUrl, duration, thumbImg, title (passed twice) and description.
        if (!TextUtils.isEmpty(p.url) && SnsUtil.isAvailableBitmap(p.thumbImg)) {
            if (!checkWeiboInstalledAndVersion(getContext())) {
                if (TextUtils.isEmpty(p.noInstalledShowText)) {
                    p.noInstalledShowText = getContext().getString(R.string.share_uninstalled_sina);
                }
                if (p.errorAutoToast) {
                    Toast.makeText(getContext(), p.noInstalledShowText, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(p.getAction(),
                            new ResultMsg(ResultMsg.RESULT_UNKNOW, p.noInstalledShowText),
                            p.lPlatformActionListener);
                }
                return;
            }
            callbackStatusOnUI(p.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), p.lPlatformActionListener);

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            if (!TextUtils.isEmpty(p.text)) {
                weiboMessage.textObject = WeiboUtils.getTextObj(p.text);
            }

            weiboMessage.mediaObject = WeiboUtils.getMusicObj(p.title, p.dataUrl, p.duration, p.thumbImg, p.title, p.description);

            sendMessage(weiboMessage);
        } else {
            SNSLog.e("params error" + p.url + " thumbImg:" + SnsUtil.isAvailableBitmap(p.thumbImg));
            callbackStatusOnUI(p.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), p.lPlatformActionListener);
        }
    }

    private void shareMultiDataProcess(ParamsWeiboSSOMultiData p) {
        // Rejects only when text, image path and video path are all empty; unlike the other
        // builders, this one does not check that the Weibo client is installed.
        if (TextUtils.isEmpty(p.text)
                && TextUtils.isEmpty(p.imagePath)
                && TextUtils.isEmpty(p.videoPath)) {
            SNSLog.e("params error text = " + p.text + " imagePath = " + p.imagePath + " videoPath = " + p.videoPath);
            callbackStatusOnUI(p.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), p.lPlatformActionListener);
            return;
        }

        callbackStatusOnUI(p.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), p.lPlatformActionListener);

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        if (!TextUtils.isEmpty(p.text)) {
            weiboMessage.textObject = WeiboUtils.getTextObj(p.text);
        }

        //视频优先
        if (!TextUtils.isEmpty(p.videoPath)) {
            weiboMessage.videoSourceObject = WeiboUtils.getVideoObject(p.videoPath);
        } else if (!TextUtils.isEmpty(p.imagePath)) {
            weiboMessage.imageObject = WeiboUtils.getImageObj(p.imagePath);
        }

        sendMessage(weiboMessage);
    }

    private void sendMessage(WeiboMultiMessage weiboMessage) {
        // The handler is fetched lazily here, so it is created on the context that is current at
        // the first share after a reset.
        getWbShareHandler().shareMessage(weiboMessage, false);
    }

    /**
     * 检测weibo是否安装
     */
    public static boolean checkWeiboInstalledAndVersion(Context context) {
        // Static so callers can test for the client without a platform instance; returns false
        // when the SDK finds no app info or the info fails isLegal.
        WbAppInfo appInfo = WeiboAppManager.getInstance(context).getWbAppInfo();
        // 判断 appInfo 是否有效
        return appInfo != null && appInfo.isLegal();
    }

    @Override
    public int[] getFilterRequestCodes() {
        return FILTER_REQUEST_CODE;
    }

    @Override
    protected ResultMsg getErrorInfoByCode(int code) {
        // No platform-specific error mapping; always returns null.
        return null;
    }

    @Override
    public void logout() {
        super.logout();
    }

    @Override
    public void release() {
        // The handler is dropped even when no receiver was registered.
        mWbShareHandler = null;
        if (mWeiboReceiver == null) {
            return;
        }
        // Unregisters from the context the receiver was registered with; if that throws, the stack
        // trace is printed and mWeiboReceiver stays set.
        try {
            mWeiboReceiver.mContext.unregisterReceiver(mWeiboReceiver);
            mWeiboReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored Weibo session through SinaWeiboStore and reports ACTION_LOGOUT with
     * RESULT_OK; does nothing without a usable context.
     */
    public void logoutWithDbStore() {
        if (!isContextEffect()) {
            return;
        }
        SinaWeiboStore.clear(getContext());
        callbackStatusOnUI(ACTION_LOGOUT, new ResultMsg(ResultMsg.RESULT_OK, getContext().getString(R.string.logout_success)));
    }

    @Override
    public void updateContext(Activity context) {
        super.updateContext(context);
        logout();
        // Registers a receiver for Weibo share results on the new activity; from API 33 the flag
        // overload is used so it is registered as not exported.
        IntentFilter filter = new IntentFilter("com.renvozo.libmtsns.Weibo.MessageFilter");
        mWeiboReceiver = new WeiboReceiver(context);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mWeiboReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mWeiboReceiver, filter);
        }
        // Drops the share handler built on the previous context so getWbShareHandler makes a new
        // one; the lock is the same monitor getWbShareHandler uses.
        if (mWbShareHandler != null) {
            synchronized (this) {
                mWbShareHandler = null;
            }
        }
    }

    @Override
    public boolean isAuthorized() {
        // Authorization state comes from SinaWeiboStore, which the SSO success path writes.
        return SinaWeiboStore.isSessionValid(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SNSLog.d("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data + " mSsoHandler:" + mSsoHandler + ",mWbShareHandler:" + mWbShareHandler);
        // The SSO handler receives every forwarded result regardless of request code, while the
        // share handler only takes SINA_SHARE_REQUEST_CODE.
        if (mSsoHandler != null) {
            // SSO 授权回调
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (mWbShareHandler != null && requestCode == SINA_SHARE_REQUEST_CODE) {
            mWbShareHandler.doResultIntent(data, this);
        }
    }

    @Override
    public void onNewIntentResult(Intent data) {
        SNSLog.d("onNewIntentResult");
        // Share results delivered as a new intent go to the handler, which calls back into the
        // WbShareCallback methods below with this as the callback.
        if (mWbShareHandler != null) {
            mWbShareHandler.doResultIntent(data, this);
        }
    }

    @Override
    public void cancel(int action) {
        // The action argument is ignored; every cancel, including SNSExtendsActivity's ACTION_ALL
        // on destroy, just calls logout.
        logout();
    }

    @Override
    public void onWbShareSuccess() {
        // Each share outcome is reported against currentAction and then followed by logout.
        callbackStatusOnUI(currentAction, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK));
        logout();
    }

    @Override
    public void onWbShareCancel() {
        callbackCancelOnUI(currentAction);
        logout();
    }

    @Override
    public void onWbShareFail() {
        callbackStatusOnUI(currentAction, new ResultMsg(ResultMsg.RESULT_FIALED, getContext().getString(R.string.share_fail)));
        logout();
    }

    /**
     * Listens for the broadcast registered in updateContext and maps its errCode to a status for
     * currentAction.
     */
    class WeiboReceiver extends BroadcastReceiver {
        /**
         * Kept so release unregisters from the same context the receiver was registered on.
         */
        private final Context mContext;

        private WeiboReceiver(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isContextEffect()) {
                return;
            }
            String packageName = intent.getStringExtra("package");
            String apkPackageName = SnsUtil.getApkPackageName(context);
            SNSLog.d("Weibo receiver:" + packageName + " curPack:" + apkPackageName);
            // 只处理发给当前应用的分享结果
            if (!TextUtils.isEmpty(packageName) && packageName.equals(apkPackageName)) {
                // A missing errCode defaults to -1 and lands in the default branch as
                // RESULT_UNKNOW; 0, 1 and 2 map to success, cancel and failure.
                int errCode = intent.getIntExtra("errCode", -1);
                SNSLog.i("Weibo Receiver running errCode:" + errCode + " errMsg:" + intent.getStringExtra("errMsg"));
                switch (errCode) {
                    case 0:
                        callbackStatusOnUI(currentAction, ResultMsg.getMsg(context, ResultMsg.RESULT_OK));
                        break;
                    case 1:
                        callbackCancelOnUI(currentAction);
                        break;
                    case 2:
                        callbackStatusOnUI(currentAction, new ResultMsg(ResultMsg.RESULT_FIALED, context.getString(R.string.share_fail)));
                        break;
                    default:
                        callbackStatusOnUI(currentAction, ResultMsg.getMsg(context, ResultMsg.RESULT_UNKNOW));
                }
            }
        }
    }

    /**
     * Double-checked lazy creation: the volatile read skips the lock once a handler exists, and
     * registerApp runs on the local copy before it is published, so no other thread sees an
     * unregistered handler.
     */
    public WbShareHandler getWbShareHandler() {
        if (mWbShareHandler == null) {
            synchronized (PlatformWeiboSSOShare.this) {
                if (mWbShareHandler == null) {
                    // 创建微博分享接口实例
                    WbShareHandler mWbShareHandler = new WbShareHandler(getContext());
                    // 注册分享到微博客户端 API到微博客户端
                    mWbShareHandler.registerApp();
                    this.mWbShareHandler = mWbShareHandler;
                }
            }
        }
        return mWbShareHandler;
    }

    /**
     * Builds AuthInfo from the platform config once per process, with a default scope when the
     * config gives none; returns null if sAuthInfo is unset and there is no context.
     */
    private AuthInfo getWeiboAuth() {
        if (null == sAuthInfo) {
            PlatformSinaWeiboConfig config = (PlatformSinaWeiboConfig) getPlatformConfig();
            String scope = config.getScope();
            if (TextUtils.isEmpty(scope)) {
                scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write";
            }
            if (getContext() != null) {
                sAuthInfo = new AuthInfo(getContext().getApplicationContext(), config.getAppKey(), config.getRediretUrl(), scope);
            }
        }
        return sAuthInfo;
    }

    /**
     * Static entry point for installing the SDK without a platform instance; it uses the given
     * context as is and sets IS_INIT_SDK, which the constructor neither reads nor writes.
     */
    public static void initWeiboSdk(Context context) {
        if (IS_INIT_SDK == false) {
            PlatformSinaWeiboConfig config = (PlatformSinaWeiboConfig) ShareManager.getPlatformConfig(context, PlatformWeiboSSOShare.class);
            String scope = config.getScope();
            if (TextUtils.isEmpty(scope)) {
                scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write";
            }
            AuthInfo mAuthInfo = new AuthInfo(context, config.getAppKey(), config.getRediretUrl(), scope);
            WbSdk.install(context, mAuthInfo);
            IS_INIT_SDK = true;
        }
    }

    /**
     * Base for the share params: each subclass inherits errorAutoToast true, which picks a toast
     * over a RESULT_UNKNOW callback when the client is missing, and isNeedLogin false.
     */
    private static class ParamsSSO extends ShareParams {
        public boolean errorAutoToast = true;

        public ParamsSSO() {
            super();
            isNeedLogin = false;
        }

        //仅供其他参数类复用，不直接使用
        @Override
        protected int getAction() {
            return 0;
        }

        public String noInstalledShowText;
    }

    /**
     * Login params for realAuthorize; any other LoginParams type is ignored there.
     */
    public static class ParamsWeiboSSOLogin extends LoginParams {
        public boolean errorAutoToast = true;
        public String noInstalledShowText;
    }

    public static class ParamsWeiboSSOTextImage extends ParamsSSO {
        public Bitmap imageBitmap;
        public String imagePath;

        @Override
        protected int getAction() {
            return ACTION_SHARE_TEXT_IMAGE;
        }

    }

    public static class ParamsWeiboSSOWebPage extends ParamsSSO {
        public String url;
        public String title;
        public String description;
        public Bitmap thumbImg;

        @Override
        protected int getAction() {
            return ACTION_SHARE_WEBPAGE;
        }
    }

    /**
     * Dispatched to shareMusicProcess and reports ACTION_SHARE_MUSIC.
     */
    public static class ParamsWeiboSSOVideo extends ParamsSSO {
        public String url;
        public String title;
        public String description;
        public Bitmap thumbImg;
        public String dataUrl;
        public int duration;
        public String dataHdUrl;

        @Override
        protected int getAction() {
            return ACTION_SHARE_MUSIC;
        }
    }

    /**
     * Text comes from the inherited params; shareMultiDataProcess prefers videoPath over the image
     * path.
     */
    public static class ParamsWeiboSSOMultiData extends ParamsSSO {
        public String videoPath;

        @Override
        protected int getAction() {
            return ACTION_SHARE_MULTI_DATA;
        }
    }


}
