/*
 * Adapts the Weixin open SDK to the library's Platform model, covering sharing (image, emoji, web
 * page, image with URL, app invite, mini program), opening a mini program, following an account,
 * and login by auth code and token. doActionOnAuthorized picks a handler by the runtime type of
 * the ShareParams and stores that params' action code in currentAction. Each handler builds an
 * IWXAPI for the app key, checks that Weixin is installed and new enough, then sends a request or
 * response. Results come back later as a broadcast to WXReceiver, registered in updateContext,
 * which reports them under currentAction. An auth code received there is exchanged over HTTP for a
 * token and openId saved in WeixinStore, which getUserInfo later reads.
 */
package com.renvozo.libmtsns.Weixin;

import com.renvozo.libmtsns.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.libmtsns.Weixin.base.WeixinApi;
import com.renvozo.libmtsns.Weixin.db.WeixinStore;
import com.renvozo.libmtsns.Weixin.model.WeixinUserInfo;
import com.renvozo.libmtsns.framwork.ShareManager;
import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.model.ResultMsg;
import com.renvozo.libmtsns.framwork.util.BitmapUtil;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.framwork.util.SnsUtil;
import com.renvozo.libmtsns.framwork.widget.SnsDialogUtil;
import com.renvozo.libmtsns.net.i.HttpHandlerCallBack;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信及朋友圈分享及授权的Platform
 * {@link com.renvozo.libmtsns.framwork.i.Platform}
 * {@link PlatformWeixinConfig}
 */
public class PlatformWeixin extends Platform {

    /**
     * Action codes, one per params class: getAction returns one of these, and doActionOnAuthorized
     * copies it into currentAction so the asynchronous broadcast result can be reported under the
     * right action.
     */
    public static final int ACTION_SHARE_IMAGE = 3001;
    public static final int ACTION_SHARE_EMOJI = 3002;
    /**
     * 分享单个url--任意格式
     */
    public static final int ACTION_SHARE_URL = 3003;
    public static final int ACTION_SHARE_FOLLOW = 3004;
    public static final int ACTION_GET_TOKEN = 3005;
    public static final int ACTION_GET_USERINFO = 3006;
    public static final int ACTION_INVITE_APP = 3007;
    /**
     * 获取授权code
     */
    public static final int ACTION_GET_AUTCODE = 3008;
    public static final int ACTION_SHARE_IMAGE_URL = 3009;
    // 分享微信小程序
    public static final int ACTION_SHARE_MINI_PROGRAM = 3010;
    // 跳转到微信小程序
    public static final int ACTION_OPEN_MINI_PROGRAM = 3011;

    /**
     * Upper bound, in pixels, on the thumbnail edge. Every thumbnail path clamps the configured
     * size to it: a configured 150 becomes 96, while a configured 80 stays 80.
     */
    private static final int MAX_THUMB_PX = 96;

    /**
     * Resource name passed to SnsUtil.getStringByName to build default titles: that string
     * followed by the current time in milliseconds.
     */
    private static final String APP_NAME = "app_name";

    /**
     * Created and registered in updateContext; release unregisters it from the context it captured
     * and sets the field back to null.
     */
    private WXReceiver mWXReceiver;

    /**
     * Only one action is tracked at a time. Each dispatch overwrites it, so a result broadcast
     * that arrives after a newer dispatch is reported under the newer action.
     */
    private int currentAction;

    public static class ParamsShareImage extends ShareParams {
        /**
         * When the install or version check fails, errorAutoToast true shows noInstalledShowText
         * as a toast; false sends a RESULT_UNKNOW callback carrying that text instead. An empty
         * text is first replaced by the share_uninstalled_weixin string. A non-null wxTransaction
         * turns the share into a reply to a Weixin request.
         */
        public String noInstalledShowText;
        public boolean errorAutoToast = true;
        public String title;
        /**
         * True sends to the timeline scene and prefixes the transaction with "line_"; false sends
         * to the session scene with "friend_".
         */
        public boolean isTimelineCb = false;
        /**
         * {@link com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req#transaction} to share image to Wechat
         */
        public String wxTransaction;

        @Override
        protected int getAction() {
            return ACTION_SHARE_IMAGE;
        }
    }

    /**
     * 支持分享第三方表情
     */
    public static class ParamsShareEmoji extends ShareParams {
        /**
         * Emoji shares always go to the session scene, even though the class has no timeline flag.
         * The file at the inherited imagePath is sent as the emoji and also supplies the
         * thumbnail.
         */
        public String noInstalledShowText;
        public boolean errorAutoToast = true;
        public String title;
        /**
         * {@link com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req#transaction} to share image to Wechat
         */
        public String wxTransaction;

        @Override
        protected int getAction() {
            return ACTION_SHARE_EMOJI;
        }
    }

    public static class ParamsShareUrl extends ShareParams {
        public String noInstalledShowText;
        /**
         * The inherited text field is required and becomes the message title. url is required.
         * description is optional and is only set when non-empty.
         */
        public boolean errorAutoToast = true;
        // 是否是分享到朋友圈
        public boolean isTimelineCb = false;
        public String url;
        public String description;
        /**
         * 是否缩略图不能为空
         */
        public boolean isImgMust = true;
        /**
         * Takes precedence over imagePath. If it is null, shareUrlProcess stores the bitmap it
         * loaded here, so reusing the same params object reuses that thumbnail.
         */
        public Bitmap thumbImage;

        @Override
        protected int getAction() {
            return ACTION_SHARE_URL;
        }
    }

    public static class ParamsInviteApp extends ShareParams {
        public String noInstalledShowText;
        /**
         * The inherited imagePath must name an existing file, and title and description must both
         * be non-empty. extInfo is copied into the app-extend object only when non-empty.
         */
        public boolean errorAutoToast = true;
        public String title;
        public String description;
        /**
         * 是否是分享到朋友圈
         */
        public boolean isTimelineCb = false;
        public String extInfo;

        @Override
        protected int getAction() {
            return ACTION_INVITE_APP;
        }
    }

    public static class ParamsShareFollow extends ShareParams {
        public String noInstalledShowText;
        public boolean errorAutoToast = true;

        /**
         * Used as the action string of the Intent sent to the Weixin launcher activity. An empty
         * value fails with RESULT_ERROR_PARAMS.
         */
        public String weixinId;

        @Override
        protected int getAction() {
            return ACTION_SHARE_FOLLOW;
        }
    }

    public static class ParamsWXGetUserInfo extends ShareParams {
        /**
         * 是否需要同步执行
         */
        public boolean isSync = false;
        /**
         * 是否显示process Dialog
         */
        public boolean isShowPrcessingDialog = true;
        /**
         * 回调db中的userinfo之后，是否仍检查数据是否过期并更新
         */
        public boolean dataOverdueNeedUpdate = true;
        /**
         * 当在连接网络来 获取userinfo过程中 是否需要首先回调 db中存有的userinfo，如果有的话
         */
        public boolean needShowLocalInfo = true;

        @Override
        protected int getAction() {
            return ACTION_GET_USERINFO;
        }
    }

    public static class ParamsShareImageWithUrl extends ParamsThumbnail {
        /**
         * quality, inherited from ParamsThumbnail, must lie in 0..100, and both imagePath and url
         * must be non-empty, or the call fails with RESULT_ERROR_PARAMS.
         */
        public String title;
        // 实际图片路径
        public String url;
        public String noInstalledShowText;
        public String wxTransaction;
        public boolean errorAutoToast = true;
        // 是否是分享到朋友圈
        public boolean isTimelineCb = false;

        @Override
        protected int getAction() {
            return ACTION_SHARE_IMAGE_URL;
        }
    }

    /**
     * Base for the two login params. Its own action is 0, but the subclasses override it. Both are
     * routed to doCallWeixinGetAuthCodeOrToken, and the receiver tells them apart only by
     * currentAction.
     */
    private static class ParamsNeedAppClient extends ShareParams {
        public String noInstalledShowText;
        public boolean errorAutoToast = true;

        @Override
        protected int getAction() {
            return 0;
        }
    }

    public static class ParamsGetToken extends ParamsNeedAppClient {
        @Override
        protected int getAction() {
            return ACTION_GET_TOKEN;
        }
    }

    // 获取认证code
    public static class ParamsGetAuthCode extends ParamsNeedAppClient {

        @Override
        protected int getAction() {
            return ACTION_GET_AUTCODE;
        }
    }


    /**
     * Subclass of ParamsOpenMiniProgram, so doActionOnAuthorized must test for it first. Moving
     * its branch below the parent's would send share requests down the open-mini-program path.
     */
    public static class ParamsMiniProgram extends ParamsOpenMiniProgram {
        public String webpageUrl;
        public String title;
        public String description;
        public Bitmap thumbBitmap; // 小程序消息的预览图
        /**
         * Copied unchanged into the request without a "line_" or "friend_" prefix. For the
         * receiver to report a timeline share, the caller's string must itself start with "line_".
         */
        public String transaction;
        /**
         * {@link com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req#scene}
         */
        public int scene;

        @Override
        protected int getAction() {
            return ACTION_SHARE_MINI_PROGRAM;
        }
    }

    public static class ParamsOpenMiniProgram extends ShareParams {
        public String noInstalledShowText;
        public boolean errorAutoToast = true;
        public String userName; //小程序原始id
        public String path; //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        public int miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        // 外部app的appid
        public String externalAppId;

        @Override
        protected int getAction() {
            return ACTION_OPEN_MINI_PROGRAM;
        }
    }

    /**
     * Holds the compression settings passed to BitmapUtil.toThumbBytes. The defaults are PNG at
     * quality 100.
     */
    protected abstract static class ParamsThumbnail extends ShareParams {
        // 透传参数
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        // 图片压缩质量
        public int quality = 100;
    }

    public PlatformWeixin(Activity context) {
        super(context);
    }

    @Override
    public void logout() {
        super.logout();
    }

    @Override
    public void release() {
        // Nothing to do when no receiver is registered. If unregisterReceiver throws, the
        // exception is printed and the field keeps its value.
        if (mWXReceiver == null) return;
        try {
            mWXReceiver.mContext.unregisterReceiver(mWXReceiver);
            mWXReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void realAuthorize(final OnAuthorizeListener outterlistener) {
        // Does nothing once the context is no longer valid. Otherwise it only registers the app
        // key with the SDK; the listener is not used here.
        if (!isContextEffect()) return;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), getPlatformConfig().getAppKey(), false);
        wxApi.registerApp(getPlatformConfig().getAppKey());
    }

    @Override
    public boolean isAuthorized() {
        // Always reports authorized, so every action is handled by doActionOnAuthorized. Token
        // presence is checked later, in getUserInfo.
        return true;
    }

    @Override
    public void updateContext(Activity context) {
        super.updateContext(context);
        logout();
        // Results from Weixin arrive as broadcasts with this action. Each call creates a new
        // receiver and the field keeps only the latest one, so release unregisters just that one.
        final IntentFilter filter = new IntentFilter("com.renvozo.libmtsns.Weixin.MessageFilter");
        mWXReceiver = new WXReceiver(context);
        // On API 33 and later, the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app reach it. Older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mWXReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mWXReceiver, filter);
        }
    }

    @Override
    protected void doActionOnAuthorized(ShareParams params) {
        // The checks run in declaration order and the first match wins. A params type not listed
        // here gets no callback and leaves currentAction unchanged.
        if (!isContextEffect()) return;

        if (params instanceof ParamsShareImage) {
            final ParamsShareImage paramsShareImage = (ParamsShareImage) params;
            // currentAction is set before the handler runs. A result broadcast can therefore
            // arrive as soon as sendReq returns and still be reported under this action.
            currentAction = paramsShareImage.getAction();
            shareImageProcess(paramsShareImage);
        } else if (params instanceof ParamsShareEmoji) {
            final ParamsShareEmoji paramsShareEmoji = (ParamsShareEmoji) params;
            currentAction = paramsShareEmoji.getAction();
            shareEmojiProcess(paramsShareEmoji);
        } else if (params instanceof ParamsShareUrl) {
            final ParamsShareUrl paramsShareUrl = (ParamsShareUrl) params;
            currentAction = paramsShareUrl.getAction();
            shareUrlProcess(paramsShareUrl);
        } else if (params instanceof ParamsShareFollow) {
            final ParamsShareFollow paramsFollow = (ParamsShareFollow) params;
            currentAction = paramsFollow.getAction();
            doFollowProcess(paramsFollow);
        } else if (params instanceof ParamsGetToken) {
            final ParamsGetToken paramsGetToken = (ParamsGetToken) params;
            currentAction = paramsGetToken.getAction();
            getAccessTokenProcess(paramsGetToken);
        } else if (params instanceof ParamsWXGetUserInfo) {
            final ParamsWXGetUserInfo paramsGetUserInfo = (ParamsWXGetUserInfo) params;
            currentAction = paramsGetUserInfo.getAction();
            getUserInfo(paramsGetUserInfo);
        } else if (params instanceof ParamsInviteApp) {
            final ParamsInviteApp paramsInviteApp = (ParamsInviteApp) params;
            currentAction = paramsInviteApp.getAction();
            doInviteApp(paramsInviteApp);
        } else if (params instanceof ParamsGetAuthCode) {
            final ParamsGetAuthCode paramsGetAuthCode = (ParamsGetAuthCode) params;
            currentAction = paramsGetAuthCode.getAction();
            getAuthCodeProcess(paramsGetAuthCode);
        } else if (params instanceof ParamsShareImageWithUrl) {
            ParamsShareImageWithUrl paramsShareImageWithUrl = (ParamsShareImageWithUrl) params;
            currentAction = paramsShareImageWithUrl.getAction();
            shareImageUrlProcess(paramsShareImageWithUrl);
        } else if (params instanceof ParamsMiniProgram) {
            ParamsMiniProgram paramsMiniProgram = (ParamsMiniProgram) params;
            currentAction = paramsMiniProgram.getAction();
            shareParamsMiniProgram(paramsMiniProgram);
        } else if (params instanceof ParamsOpenMiniProgram) {
            ParamsOpenMiniProgram paramsOpenMiniProgram = (ParamsOpenMiniProgram) params;
            currentAction = paramsOpenMiniProgram.getAction();
            openParamsMiniProgram(paramsOpenMiniProgram);
        }
    }

    private void getUserInfo(final ParamsWXGetUserInfo paramsGetUserInfo) {
        // Without both a stored token and an openId, the call reports RESULT_RELOGIN and makes no
        // network request. The auth-code and token flow must run first.
        if (TextUtils.isEmpty(WeixinStore.getToken(getContext())) ||
                TextUtils.isEmpty(WeixinStore.getOpenId(getContext()))) {
            callbackStatusOnUI(paramsGetUserInfo.getAction(), ResultMsg.getMsg(getContext(),
                    ResultMsg.RESULT_RELOGIN), paramsGetUserInfo.lPlatformActionListener);
        } else {
            if (paramsGetUserInfo.needShowLocalInfo) {
                // Cached info is returned with RESULT_OK right away. The network refresh below may
                // then send a second RESULT_OK with fresh data.
                WeixinUserInfo localUserInfo = WeixinStore.getLocalUserInfo(getContext());
                if (localUserInfo != null) {
                    callbackStatusOnUI(paramsGetUserInfo.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK),
                            paramsGetUserInfo.lPlatformActionListener, localUserInfo);
                    if (!paramsGetUserInfo.dataOverdueNeedUpdate) {
                        SNSLog.i("You choose no check data lately");
                        return;
                    }
                }
                // The stored timestamp is compared with the configured user interval; when it has
                // not expired, the method returns without any network call.
                if (!WeixinStore.isNeedUpdateUserInfo(getContext(),
                        ((PlatformWeixinConfig) getPlatformConfig()).getUserInterval())) {
                    SNSLog.i("No need to update UserInfo");
                    return;
                }
            }

            // isSync takes priority, so no dialog is shown for synchronous calls. Otherwise
            // isShowPrcessingDialog decides.
            final Dialog dialog = paramsGetUserInfo.isSync ? null : (paramsGetUserInfo.isShowPrcessingDialog ?
                    SnsDialogUtil.createRoundDialog(getContext(), getContext().getString(R.string.share_processing),
                            true) : null);

            if (dialog != null) {
                dialog.show();
            }
            // A RESULT_START callback precedes the HTTP request, so listeners see START before OK
            // or an error.
            callbackStatusOnUI(paramsGetUserInfo.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""),
                    paramsGetUserInfo.lPlatformActionListener);

            WeixinApi.getUserInfo(WeixinStore.getToken(getContext()), WeixinStore.getOpenId(getContext()),
                    paramsGetUserInfo, new HttpHandlerCallBack() {
                        @Override
                        public boolean taskCallback(String url, long time, String response) {
                            // If the context is gone, the method returns false without dismissing
                            // the dialog or calling back.
                            if (!isContextEffect()) return false;
                            if (dialog != null && dialog.isShowing()) {
                                // The dismissal is posted to the UI thread because this callback
                                // is not assumed to run there. Any exception from dismiss is only
                                // printed.
                                getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A response carrying errcode is mapped through
                                    // getErrorInfoByCode; for example, 42001 becomes
                                    // RESULT_RELOGIN.
                                    if (jsonObject.has("errcode")) {
                                        int errCode = jsonObject.getInt("errcode");
                                        callbackStatusOnUI(paramsGetUserInfo.getAction(),
                                                getErrorInfoByCode(errCode), paramsGetUserInfo.lPlatformActionListener);
                                        return false;
                                    } else {
                                        WeixinUserInfo userInfo = WeixinStore.getUserInfo(response);
                                        // Success needs both a parsed user info and a successful
                                        // save. If either fails, the method falls through to
                                        // RESULT_UNKNOW below.
                                        if (userInfo != null && WeixinStore.saveUserInfo(getContext(), response)) {
                                            callbackStatusOnUI(paramsGetUserInfo.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK),
                                                    paramsGetUserInfo.lPlatformActionListener, userInfo);
                                            return true;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Reached for an empty response, a JSON parse error, or a failed parse
                            // or save, and always reported as RESULT_UNKNOW.
                            callbackStatusOnUI(paramsGetUserInfo.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_UNKNOW),
                                    paramsGetUserInfo.lPlatformActionListener);
                            return false;
                        }

                        @Override
                        public void onError(String url, long time, int statusCode, Exception e) {
                            // A transport failure is reported as RESULT_ERROR_NETWORK no matter
                            // what the status code is.
                            callbackStatusOnUI(paramsGetUserInfo.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_NETWORK),
                                    paramsGetUserInfo.lPlatformActionListener);
                        }
                    });
        }
    }

    private void doInviteApp(final ParamsInviteApp paramsInviteApp) {
        // The file is checked for existence before Weixin is probed, so a missing image fails with
        // RESULT_ERROR_PARAMS even when Weixin is absent.
        if (TextUtils.isEmpty(paramsInviteApp.imagePath) ||
                !(new File(paramsInviteApp.imagePath).exists()) ||
                TextUtils.isEmpty(paramsInviteApp.title) || TextUtils.isEmpty(paramsInviteApp.description)) {
            callbackStatusOnUI(paramsInviteApp.getAction(),
                    ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS)
                    , paramsInviteApp.lPlatformActionListener);
            return;
        } else {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), getPlatformConfig().getAppKey(), false);
            wxApi.registerApp(getPlatformConfig().getAppKey());

            // Fails when Weixin is missing or its supported API level is too low. The
            // toast-or-callback choice follows errorAutoToast, as in every handler.
            if (!checkWXInstalledAndVersion(getContext(), wxApi)) {
                if (TextUtils.isEmpty(paramsInviteApp.noInstalledShowText)) {
                    paramsInviteApp.noInstalledShowText = getContext().getString(R.string.share_uninstalled_weixin);
                }
                if (paramsInviteApp.errorAutoToast) {
                    Toast.makeText(getContext(), paramsInviteApp.noInstalledShowText, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(paramsInviteApp.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW,
                            paramsInviteApp.noInstalledShowText), paramsInviteApp.lPlatformActionListener);
                }
                return;
            }

            WXAppExtendObject obj = new WXAppExtendObject();
            obj.filePath = paramsInviteApp.imagePath;
            if (!TextUtils.isEmpty(paramsInviteApp.extInfo)) {
                obj.extInfo = paramsInviteApp.extInfo;
            }

            // The thumbnail is loaded from the same file as the invite image, with its edge
            // clamped to MAX_THUMB_PX.
            int thumbSize = ((PlatformWeixinConfig) getPlatformConfig()).getThumbnailSize();
            thumbSize = thumbSize > MAX_THUMB_PX ? MAX_THUMB_PX : thumbSize;
            Bitmap bitmap = BitmapUtil.loadFromFile(paramsInviteApp.imagePath, thumbSize, thumbSize);

            WXMediaMessage msg = new WXMediaMessage();
            msg.setThumbImage(bitmap);
            msg.title = paramsInviteApp.title;
            msg.description = paramsInviteApp.description;
            msg.mediaObject = obj;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is "appdata" plus the current milliseconds, with a scene prefix; for
            // example, a session share with millis 12345 gives "friend_appdata12345".
            req.transaction = buildTransaction("appdata", paramsInviteApp.isTimelineCb);
            req.message = msg;
            req.scene = paramsInviteApp.isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            wxApi.sendReq(req);
        }
    }

    /**
     * 分享图片
     */
    private void shareImageProcess(final ParamsShareImage paramsShareImage) {
        // Only emptiness is checked here. The file-existence check comes after the install check,
        // so a missing Weixin is reported first.
        if (TextUtils.isEmpty(paramsShareImage.imagePath)) {
            callbackStatusOnUI(paramsShareImage.getAction(),
                    ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS)
                    , paramsShareImage.lPlatformActionListener);
            return;
        }

        SNSLog.i("getPlatformConfig().getAppKey():" + getPlatformConfig().getAppKey());

        IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), getPlatformConfig().getAppKey(), false);
        wxApi.registerApp(getPlatformConfig().getAppKey());

        if (!checkWXInstalledAndVersion(getContext(), wxApi)) {
            if (TextUtils.isEmpty(paramsShareImage.noInstalledShowText)) {
                paramsShareImage.noInstalledShowText = getContext().getString(R.string.share_uninstalled_weixin);
            }
            if (paramsShareImage.errorAutoToast) {
                Toast.makeText(getContext(), paramsShareImage.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(paramsShareImage.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW,
                        paramsShareImage.noInstalledShowText), paramsShareImage.lPlatformActionListener);
            }
            return;
        }

        // A path that is set but points to no file fails with RESULT_ERROR_PARAMS and sends
        // nothing.
        if (new File(paramsShareImage.imagePath).exists()) {

            WXImageObject imageObj = new WXImageObject();
            imageObj.setImagePath(paramsShareImage.imagePath);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;

            if (TextUtils.isEmpty(paramsShareImage.title)) {
                // The default title is written back into the params, so a later reuse of the same
                // object keeps it.
                paramsShareImage.title = SnsUtil.getStringByName(getContext(), APP_NAME) + System.currentTimeMillis();
            }
            msg.title = paramsShareImage.title;

            int thumbSize = ((PlatformWeixinConfig) getPlatformConfig()).getThumbnailSize();
            thumbSize = thumbSize > MAX_THUMB_PX ? MAX_THUMB_PX : thumbSize;
            Bitmap bitmap = BitmapUtil.loadFromFile(paramsShareImage.imagePath, thumbSize, thumbSize);

            msg.thumbData = BitmapUtil.toThumbBytes(bitmap, true);

            // The timeline flag is passed with START so the listener knows the target scene before
            // the result arrives.
            callbackStatusOnUI(paramsShareImage.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""),
                    paramsShareImage.lPlatformActionListener, paramsShareImage.isTimelineCb);

            // Without wxTransaction a new SendMessageToWX request is sent. With it, the message
            // answers a content request Weixin sent to this app, echoing that request's
            // transaction (see getTransaction).
            if (paramsShareImage.wxTransaction == null) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img", paramsShareImage.isTimelineCb);
                req.message = msg;
                req.scene = paramsShareImage.isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                wxApi.sendReq(req);
            } else {
                GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
                resp.transaction = paramsShareImage.wxTransaction;
                resp.message = msg;
                wxApi.sendResp(resp);
            }
        } else {
            callbackStatusOnUI(paramsShareImage.getAction(),
                    ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS)
                    , paramsShareImage.lPlatformActionListener);
        }
    }

    /**
     * 分享表情
     */
    private void shareEmojiProcess(final ParamsShareEmoji paramsShareEmoji) {
        if (TextUtils.isEmpty(paramsShareEmoji.imagePath)) {
            callbackStatusOnUI(paramsShareEmoji.getAction(),
                    ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS)
                    , paramsShareEmoji.lPlatformActionListener);
            return;
        }

        IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), getPlatformConfig().getAppKey(), false);
        wxApi.registerApp(getPlatformConfig().getAppKey());

        if (!checkWXInstalledAndVersion(getContext(), wxApi)) {
            if (TextUtils.isEmpty(paramsShareEmoji.noInstalledShowText)) {
                paramsShareEmoji.noInstalledShowText = getContext().getString(R.string.share_uninstalled_weixin);
            }
            if (paramsShareEmoji.errorAutoToast) {
                Toast.makeText(getContext(), paramsShareEmoji.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(paramsShareEmoji.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW,
                        paramsShareEmoji.noInstalledShowText), paramsShareEmoji.lPlatformActionListener);
            }
            return;
        }

        if (new File(paramsShareEmoji.imagePath).exists()) {

            WXEmojiObject imageObj = new WXEmojiObject();
            imageObj.emojiPath = paramsShareEmoji.imagePath;

            // The emoji object goes into the message constructor. The image share instead assigns
            // mediaObject afterwards.
            WXMediaMessage msg = new WXMediaMessage(imageObj);
            if (TextUtils.isEmpty(paramsShareEmoji.title)) {
                paramsShareEmoji.title = SnsUtil.getStringByName(getContext(), APP_NAME) + System.currentTimeMillis();
            }
            msg.title = paramsShareEmoji.title;

            int thumbSize = ((PlatformWeixinConfig) getPlatformConfig()).getThumbnailSize();
            thumbSize = thumbSize > MAX_THUMB_PX ? MAX_THUMB_PX : thumbSize;
            Bitmap bitmap = BitmapUtil.loadFromFile(paramsShareEmoji.imagePath, thumbSize, thumbSize);

            msg.thumbData = BitmapUtil.toThumbBytes(bitmap, true);

            // The timeline flag is always false here, matching the session-only scene set below.
            callbackStatusOnUI(paramsShareEmoji.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""),
                    paramsShareEmoji.lPlatformActionListener, false);

            if (paramsShareEmoji.wxTransaction == null) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("emoji", false);
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;

                wxApi.sendReq(req);
            } else {
                GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
                resp.transaction = paramsShareEmoji.wxTransaction;
                resp.message = msg;
                wxApi.sendResp(resp);
            }
        } else {
            callbackStatusOnUI(paramsShareEmoji.getAction(),
                    ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS)
                    , paramsShareEmoji.lPlatformActionListener);
        }
    }


    private void shareUrlProcess(final ParamsShareUrl paramsUrl) {
        // The condition is parsed as (isImgMust and no thumbnail source) or no url or no text. For
        // example, isImgMust false with a url and text set goes ahead with no thumbnail.
        if ((paramsUrl.isImgMust &&
                (TextUtils.isEmpty(paramsUrl.imagePath) && paramsUrl.thumbImage == null)) ||
                TextUtils.isEmpty(paramsUrl.url) ||
                TextUtils.isEmpty(paramsUrl.text)) {
            callbackStatusOnUI(paramsUrl.getAction(),
                    ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS)
                    , paramsUrl.lPlatformActionListener);
            return;
        } else {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), getPlatformConfig().getAppKey(), false);
            wxApi.registerApp(getPlatformConfig().getAppKey());

            if (!checkWXInstalledAndVersion(getContext(), wxApi)) {
                if (TextUtils.isEmpty(paramsUrl.noInstalledShowText)) {
                    paramsUrl.noInstalledShowText = getContext().getString(R.string.share_uninstalled_weixin);
                }
                if (paramsUrl.errorAutoToast) {
                    Toast.makeText(getContext(), paramsUrl.noInstalledShowText, Toast.LENGTH_SHORT).show();
                } else {
                    callbackStatusOnUI(paramsUrl.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW,
                            paramsUrl.noInstalledShowText), paramsUrl.lPlatformActionListener);
                }
                return;
            }

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = paramsUrl.url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = paramsUrl.text;
            if (!TextUtils.isEmpty(paramsUrl.description))
                msg.description = paramsUrl.description;

            // START is sent before the thumbnail is loaded. A thumbnail load failure below
            // therefore follows START with RESULT_ERROR_PARAMS and sends nothing.
            callbackStatusOnUI(paramsUrl.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""),
                    paramsUrl.lPlatformActionListener, paramsUrl.isTimelineCb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage", paramsUrl.isTimelineCb);
            req.message = msg;
            req.scene = paramsUrl.isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // req already refers to msg, so setting thumbData after req.message is assigned still
            // reaches the sent request.
            if (paramsUrl.isImgMust) {
                Bitmap bitmap;
                if (paramsUrl.thumbImage == null) {
                    int thumbSize = ((PlatformWeixinConfig) getPlatformConfig()).getThumbnailSize();
                    thumbSize = thumbSize > MAX_THUMB_PX ? MAX_THUMB_PX : thumbSize;
                    bitmap = BitmapUtil.loadFromFile(paramsUrl.imagePath, thumbSize, thumbSize);
                    // A null bitmap, such as one from an unreadable imagePath, fails the call,
                    // because a thumbnail is required in this branch.
                    if (bitmap == null) {
                        callbackStatusOnUI(paramsUrl.getAction(),
                                ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS)
                                , paramsUrl.lPlatformActionListener);
                        return;
                    } else {
                        paramsUrl.thumbImage = bitmap;
                    }
                }
                msg.thumbData = BitmapUtil.toThumbBytes(paramsUrl.thumbImage, true);
            }
            wxApi.sendReq(req);
        }
    }

    /**
     * 分享微信小程序
     */
    private void shareParamsMiniProgram(final ParamsMiniProgram paramsMiniProgram) {
        // Unlike the other share handlers, this one checks no fields before sending. Every value
        // is copied from the params as given.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), getPlatformConfig().getAppKey(), false);
        wxApi.registerApp(getPlatformConfig().getAppKey());
        if (!checkWXInstalledAndVersion(getContext(), wxApi)) {
            if (TextUtils.isEmpty(paramsMiniProgram.noInstalledShowText)) {
                paramsMiniProgram.noInstalledShowText = getContext().getString(R.string.share_uninstalled_weixin);
            }
            if (paramsMiniProgram.errorAutoToast) {
                Toast.makeText(getContext(), paramsMiniProgram.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(paramsMiniProgram.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW,
                        paramsMiniProgram.noInstalledShowText), paramsMiniProgram.lPlatformActionListener);
            }
        } else {
            // START is reported before the request is built, with noInstalledShowText as its
            // message.
            callbackStatusOnUI(paramsMiniProgram.getAction(), new ResultMsg(ResultMsg.RESULT_START,
                    paramsMiniProgram.noInstalledShowText), paramsMiniProgram.lPlatformActionListener);
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = paramsMiniProgram.webpageUrl; // 兼容低版本的网页链接
            miniProgramObj.userName = paramsMiniProgram.userName;     // 小程序原始id
            miniProgramObj.path = paramsMiniProgram.path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
            miniProgramObj.miniprogramType = paramsMiniProgram.miniprogramType;// 正式版:0，测试版:1，体验版:2

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = paramsMiniProgram.title;                    // 小程序消息title
            msg.description = paramsMiniProgram.description;               // 小程序消息desc
            msg.setThumbImage(paramsMiniProgram.thumbBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = paramsMiniProgram.transaction;
            req.message = msg;
            req.scene = paramsMiniProgram.scene;
            wxApi.sendReq(req);
        }
    }

    private void openParamsMiniProgram(final ParamsOpenMiniProgram params) {
        String appkey = null;
        // An empty externalAppId falls back to the configured app key. The chosen id is used both
        // to create and to register the API.
        if (TextUtils.isEmpty(params.externalAppId)) {
            appkey = getPlatformConfig().getAppKey();
        } else {
            appkey = params.externalAppId;
        }
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), appkey, false);
        wxApi.registerApp(appkey);
        if (!checkWXInstalledAndVersion(getContext(), wxApi)) {
            if (TextUtils.isEmpty(params.noInstalledShowText)) {
                params.noInstalledShowText = getContext().getString(R.string.share_uninstalled_weixin);
            }
            if (params.errorAutoToast) {
                Toast.makeText(getContext(), params.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(params.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW,
                        params.noInstalledShowText), params.lPlatformActionListener);
            }
        } else {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = params.userName;  // 填小程序原始id
            // A null path leaves the request's default path, so the mini program opens at its
            // default page.
            if (params.path != null) {
                req.path = params.path;                  //拉起小程序页面的可带参路径
            }
            req.miniprogramType = params.miniprogramType;// 可选打开 开发版，体验版和正式版
            // No START callback is sent for this action.
            wxApi.sendReq(req);
        }
    }


    /**
     * 分享一张图片和一个url
     */
    private void shareImageUrlProcess(final ParamsShareImageWithUrl paramsShareImageUrl) {

        // Quality outside 0..100 is rejected here, before it reaches the thumbnail compression.
        if (TextUtils.isEmpty(paramsShareImageUrl.imagePath) ||
                TextUtils.isEmpty(paramsShareImageUrl.url) ||
                paramsShareImageUrl.quality < 0 ||
                paramsShareImageUrl.quality > 100) {
            callbackStatusOnUI(paramsShareImageUrl.getAction(),
                    ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS)
                    , paramsShareImageUrl.lPlatformActionListener);
            return;
        }

        IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), getPlatformConfig().getAppKey(), false);
        wxApi.registerApp(getPlatformConfig().getAppKey());

        if (!checkWXInstalledAndVersion(getContext(), wxApi)) {
            if (TextUtils.isEmpty(paramsShareImageUrl.noInstalledShowText)) {
                paramsShareImageUrl.noInstalledShowText = getContext().getString(R.string.share_uninstalled_weixin);
            }
            if (paramsShareImageUrl.errorAutoToast) {
                Toast.makeText(getContext(), paramsShareImageUrl.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(paramsShareImageUrl.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW,
                        paramsShareImageUrl.noInstalledShowText), paramsShareImageUrl.lPlatformActionListener);
            }
            return;
        }

        // The existence check applies to imagePath, which supplies the thumbnail, not to url,
        // which is the image that is shared.
        if (new File(paramsShareImageUrl.imagePath).exists()) {

            WXImageObject imageObj = new WXImageObject();
            imageObj.imagePath = paramsShareImageUrl.url;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;

            if (TextUtils.isEmpty(paramsShareImageUrl.title)) {
                paramsShareImageUrl.title = SnsUtil.getStringByName(getContext(), APP_NAME) + System.currentTimeMillis();
            }
            msg.title = paramsShareImageUrl.title;

            int thumbSize = ((PlatformWeixinConfig) getPlatformConfig()).getThumbnailSize();
            thumbSize = thumbSize > MAX_THUMB_PX ? MAX_THUMB_PX : thumbSize;
            Bitmap bitmap = BitmapUtil.loadFromFile(paramsShareImageUrl.imagePath, thumbSize, thumbSize);

            // Unlike the other image paths, this one uses the caller's compression format and
            // quality for the thumbnail bytes.
            msg.thumbData = BitmapUtil.toThumbBytes(bitmap, true, paramsShareImageUrl.compressFormat,
                    paramsShareImageUrl.quality);

            callbackStatusOnUI(paramsShareImageUrl.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""),
                    paramsShareImageUrl.lPlatformActionListener, paramsShareImageUrl.isTimelineCb);

            // Same choice as in shareImageProcess: a new request with a "line_" or "friend_" "img"
            // transaction, or a reply to Weixin's request when wxTransaction is set.
            if (paramsShareImageUrl.wxTransaction == null) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img", paramsShareImageUrl.isTimelineCb);
                req.message = msg;
                req.scene = paramsShareImageUrl.isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline :
                        SendMessageToWX.Req.WXSceneSession;

                wxApi.sendReq(req);
            } else {
                GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
                resp.transaction = paramsShareImageUrl.wxTransaction;
                resp.message = msg;
                wxApi.sendResp(resp);
            }
        } else {
            callbackStatusOnUI(paramsShareImageUrl.getAction(),
                    ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS)
                    , paramsShareImageUrl.lPlatformActionListener);
        }
    }

    private void doFollowProcess(final ParamsShareFollow paramsFollow) {
        // An empty id is rejected before Weixin is probed.
        if (TextUtils.isEmpty(paramsFollow.weixinId)) {
            callbackStatusOnUI(paramsFollow.getAction(),
                    ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS)
                    , paramsFollow.lPlatformActionListener);
            return;
        }

        IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), getPlatformConfig().getAppKey(), false);
        wxApi.registerApp(getPlatformConfig().getAppKey());

        if (!checkWXInstalledAndVersion(getContext(), wxApi)) {
            if (TextUtils.isEmpty(paramsFollow.noInstalledShowText)) {
                paramsFollow.noInstalledShowText = getContext().getString(R.string.share_uninstalled_weixin);
            }
            if (paramsFollow.errorAutoToast) {
                Toast.makeText(getContext(), paramsFollow.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(paramsFollow.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW,
                        paramsFollow.noInstalledShowText), paramsFollow.lPlatformActionListener);
            }
        } else {
            try {
                // The intent is aimed explicitly at Weixin's launcher activity, with the id as its
                // action. FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TOP are set before the
                // activity is started.
                Intent intent = new Intent(paramsFollow.weixinId);
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setComponent(cmp);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("LauncherUI_From_Biz_Shortcut", true);
                getContext().startActivity(intent);
            } catch (Exception e) {
                SNSLog.e("关注微信失败");
            }
        }
    }

    /**
     * Shares the auth request with getAuthCodeProcess. Here the receiver sees ACTION_GET_TOKEN and
     * exchanges the returned code for a token.
     */
    private void getAccessTokenProcess(final ParamsGetToken params) {
        doCallWeixinGetAuthCodeOrToken(params);
    }

    /**
     * Same request as for the token. With ACTION_GET_AUTCODE the receiver only saves the code and
     * reports RESULT_OK.
     */
    private void getAuthCodeProcess(final ParamsGetAuthCode params) {
        doCallWeixinGetAuthCodeOrToken(params);
    }


    /**
     * 主要微信回调接口获得的是code， 不是access toke 因此需要调用第2次去获得 access token
     */
    private void doCallWeixinGetAuthCodeOrToken(final ParamsNeedAppClient params) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), getPlatformConfig().getAppKey(), false);
        wxApi.registerApp(getPlatformConfig().getAppKey());

        if (!checkWXInstalledAndVersion(getContext(), wxApi)) {
            if (TextUtils.isEmpty(params.noInstalledShowText)) {
                params.noInstalledShowText = getContext().getString(R.string.share_uninstalled_weixin);
            }
            if (params.errorAutoToast) {
                Toast.makeText(getContext(), params.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(params.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW,
                        params.noInstalledShowText), params.lPlatformActionListener);
            }
        } else {
            // The request asks for the snsapi_userinfo scope with the fixed state "none". The code
            // comes back in the authCode extra of the WXReceiver broadcast, not as a return value.
            PlatformWeixinConfig config = (PlatformWeixinConfig) getPlatformConfig();
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            wxApi.sendReq(req);
        }
    }

    private void callbackAuthoCode() {
        // RESULT_OK carries no code. The receiver has already saved it with
        // WeixinStore.saveAuthCode, and callers read it from there.
        callbackStatusOnUI(ACTION_GET_AUTCODE, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK));
    }

    private void doRealAccesstokenByCode(final String code) {
        // Called from WXReceiver with a freshly received code. The dialog stays up until one of
        // the two callbacks below dismisses it.
        if (!isContextEffect()) return;
        final Dialog dialog = SnsDialogUtil.createRoundDialog(getContext(),
                getContext().getString(R.string.share_processing), false);
        dialog.show();

        PlatformWeixinConfig config = (PlatformWeixinConfig) getPlatformConfig();

        // Exchanges the code for a token using the app key and secret from the config. The outcome
        // is always reported under ACTION_GET_TOKEN, not under currentAction.
        WeixinApi.getAccesstoken(config.getAppKey(), config.getAppSecret(),
                code, new HttpHandlerCallBack() {

                    @Override
                    public void onError(String url, long time, int statusCode, Exception e) {
                        // The progress dialog is also dismissed on this network-error path.
                        if (!isContextEffect()) return;
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        callbackStatusOnUI(ACTION_GET_TOKEN, ResultMsg.getMsg(getContext(),
                                ResultMsg.RESULT_ERROR_NETWORK));
                    }

                    @Override
                    public boolean taskCallback(String url, long time, String response) {
                        SNSLog.d("doRealAccesstokenByCode response received");
                        if (!isContextEffect()) return false;
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // On success, the token and openId are saved, which is what
                                // getUserInfo needs. expires_in is only logged, and if it is
                                // missing getInt throws and the result becomes RESULT_UNKNOW.
                                if (jsonObject.has("access_token")) {
                                    String token = jsonObject.getString("access_token");
                                    int expires = jsonObject.getInt("expires_in");
                                    String openId = jsonObject.getString("openid");
                                    WeixinStore.saveToken(PlatformWeixin.this.getContext(), token);
                                    WeixinStore.saveOpenId(PlatformWeixin.this.getContext(), openId);
                                    SNSLog.d("doRealAccesstokenByCode: -expiresIn" + expires + " saveOpenId:" + openId);
                                    callbackStatusOnUI(ACTION_GET_TOKEN, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK));
                                    return true;
                                } else {
                                    // A body without access_token must carry errcode and errmsg.
                                    // These are passed through unmapped, unlike in getUserInfo,
                                    // and if either is missing the exception path reports
                                    // RESULT_UNKNOW.
                                    int errcode = jsonObject.getInt("errcode");
                                    String errmsg = jsonObject.getString("errmsg");
                                    SNSLog.d("doRealAccesstokenByCode:" + errcode + " -expiresIn" + errmsg);
                                    callbackStatusOnUI(ACTION_GET_TOKEN, new ResultMsg(errcode, errmsg));
                                    return false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SNSLog.e(e.getMessage());
                            }
                        }
                        // Reached for an empty body or any exception while parsing.
                        callbackStatusOnUI(ACTION_GET_TOKEN, ResultMsg.getMsg(getContext(),
                                ResultMsg.RESULT_UNKNOW));
                        return false;
                    }

                });
    }

    /**
     * Does nothing: requests are handed to Weixin, and results come back only through WXReceiver.
     */
    @Override
    public void cancel(int action) {

    }

    /*-- Weixin's internal methods and classes --*/
    @Override
    protected ResultMsg getErrorInfoByCode(final int errorCode) {
        // Ids not matched below keep share_error_unknow. Code 0 returns RESULT_OK directly, and
        // 42001 and 42005 return RESULT_RELOGIN directly.
        int id = R.string.share_error_unknow;
        switch (errorCode) {
            case 0:
                return ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK);
            case -1:
                id = R.string.weixin_error_1;
                break;
            case 40001:
                id = R.string.weixin_error_3;
                break;
            case 40002:
                id = R.string.weixin_error_4;
                break;
            case 40003:
                id = R.string.weixin_error_5;
                break;
            case 40013:
                id = R.string.weixin_error_6;
                break;
            case 41001:
                id = R.string.weixin_error_7;
                break;
            case 41002:
                id = R.string.weixin_error_8;
                break;
            case 41003:
                id = R.string.weixin_error_9;
                break;
            case 41004:
                id = R.string.weixin_error_10;
                break;
            case 41005:
                id = R.string.weixin_error_11;
                break;
            case 41006:
                id = R.string.weixin_error_12;
                break;
            case 42001:
            case 42005:
                return ResultMsg.getMsg(getContext(), ResultMsg.RESULT_RELOGIN);
            case 43001:
                id = R.string.weixin_error_15;
                break;
            case 43002:
                id = R.string.weixin_error_16;
                break;
            case 43003:
                id = R.string.weixin_error_17;
                break;
            case 48001:
                id = R.string.weixin_error_18;
                break;
            case 50001:
                id = R.string.weixin_error_19;
                break;
            case 50002:
                id = R.string.weixin_error_20;
                break;
            case 40029:
                id = R.string.weixin_error_21;
                break;
        }
        // Only the unknown text gets the code appended; for example, 45009 gives that string
        // followed by "(45009)". Every returned ResultMsg keeps the original errorCode as its
        // code.
        String showText = getContext().getString(id);
        if (id == R.string.share_error_unknow) {
            showText += "(" + errorCode + ")";
        }
        return new ResultMsg(errorCode, showText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Encodes the target scene in the transaction string. buildTransaction adds the "line_" or
     * "friend_" prefix, and WXReceiver reads it back with isTimeLineScene.
     */
    protected enum Scene {
        WXLINE("line"), WXFRIEND("friend");

        String scheme;
        /**
         * use uri
         */
        String uriPrefix;

        Scene(String scheme) {
            this.scheme = scheme;
            // The prefix is the scheme plus an underscore, so WXLINE wraps "img12345" into
            // "line_img12345".
            this.uriPrefix = this.scheme + "_";
        }

        /**
         * @param transaction 微信需要
         */
        protected String wrap(String transaction) {
            return this.uriPrefix + transaction;
        }

        /**
         * A null or empty transaction counts as not timeline. Otherwise only a "line_" prefix
         * returns true, so "friend_img12345" returns false.
         */
        protected static boolean isTimeLineScene(String transaction) {
            if (!TextUtils.isEmpty(transaction)) {
                SNSLog.d("isTimeLineScene:" + transaction + " " + (transaction.startsWith(Scene.WXLINE.uriPrefix)));
                return transaction.startsWith(Scene.WXLINE.uriPrefix);
            }
            return false;
        }
    }

    /**
     * Inner class, so it reads the outer currentAction and reports through the outer callbacks.
     * mContext is the context it was registered with, which release uses to unregister it.
     */
    class WXReceiver extends BroadcastReceiver {
        private final Context mContext;

        WXReceiver(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isContextEffect()) return;

            // Only broadcasts whose package extra equals this app's package are handled; any
            // others are ignored.
            String apkPack = intent.getStringExtra("package");
            String pack = SnsUtil.getApkPackageName(context);
            SNSLog.d("weixin receiver:" + apkPack + " curPack:" + pack);
            if (!TextUtils.isEmpty(apkPack)
                    && apkPack.equals(pack)) {
                // 处理结果
                int errCode = intent.getIntExtra("errCode", -1);
                String authCode = intent.getStringExtra("authCode");
                String transation = intent.getStringExtra("transation");
                SNSLog.i("Chat Receiver running errCode:" + errCode + " transation:" + transation);
                // A non-null authCode marks an auth result. It is handled only for errCode 0, and
                // the return keeps it out of the share switch; other errCodes send no callback.
                if (authCode != null) {
                    SNSLog.i("from command_sendauth errorCode:" + errCode + " currentAction " + currentAction);
                    if (errCode == 0) {
                        WeixinStore.saveAuthCode(PlatformWeixin.this.getContext(), authCode);
                        // The stored action decides the next step: a token request starts the HTTP
                        // exchange, an auth-code request reports at once, and any other action
                        // does nothing.
                        if (currentAction == ACTION_GET_TOKEN) {
                            doRealAccesstokenByCode(authCode);
                        } else if (currentAction == ACTION_GET_AUTCODE) {
                            callbackAuthoCode();
                        }
                    }
                    return;
                }
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // The scene is recovered from the echoed transaction prefix, so
                        // transactions that buildTransaction did not create count as session.
                        boolean isTimeLine = Scene.isTimeLineScene(transation);
                        SNSLog.d("isTimeLine:" + isTimeLine);
                        callbackStatusOnUI(currentAction, ResultMsg.getMsg(context, ResultMsg.RESULT_OK),
                                isTimeLine);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        callbackCancelOnUI(currentAction);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        // An auth denial is reported as RESULT_USER_CANCEL with the
                        // weixin_errcode_deny text. A plain user cancel instead goes through
                        // callbackCancelOnUI.
                        callbackStatusOnUI(currentAction, new ResultMsg(
                                ResultMsg.RESULT_USER_CANCEL, context
                                .getString(R.string.weixin_errcode_deny)));
                        break;
                    default:
                        callbackStatusOnUI(currentAction, ResultMsg.getMsg(context,
                                ResultMsg.RESULT_UNKNOW));
                }
            }
        }
    }

    /*--Static methods--*/

    /**
     * 判断微信版本是否支持sdk分享
     */
    private static boolean checkWXInstalledAndVersion(final Context context,
                                                      final IWXAPI wxApi) {
        // Both conditions must hold: Weixin installed, and its supported API level at least the
        // constant below. Otherwise this returns false; the context argument is not used.
        boolean result = wxApi.isWXAppInstalled();
        if (wxApi.getWXAppSupportAPI() >= 0x21020001) {
            return result;
        } else {
            return false;
        }
    }

    /**
     * Static, so it can run before any PlatformWeixin exists; it reads the Weixin config from
     * ShareManager and registers the app key.
     */
    public static boolean checkWXSupport(Context context) {
        PlatformWeixinConfig config = (PlatformWeixinConfig)
                ShareManager.getPlatformConfig(context, PlatformWeixin.class);
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context,
                config.getAppKey(), false);
        iwxapi.registerApp(config.getAppKey());
        return checkWXInstalledAndVersion(context, iwxapi);
    }

    private static String buildTransaction(final String type, boolean isTimeline) {
        // The type is followed by the current milliseconds, or just the milliseconds when the type
        // is null. For example, type "img" with timeline true and millis 12345 gives
        // "line_img12345".
        String transaction = type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
        if (isTimeline) {
            return Scene.WXLINE.wrap(transaction);
        } else {
            return Scene.WXFRIEND.wrap(transaction);
        }
    }

    /**
     * Reads the transaction of a content request Weixin delivered in a bundle, or returns null for
     * a null bundle. Callers can pass it as wxTransaction so the image or emoji handlers reply to
     * that request.
     */
    public static String getTransaction(Bundle bundle) {
        if (bundle == null) return null;
        return new GetMessageFromWX.Req(bundle).transaction;
    }

}
