/*
 * Connects the library's Platform framework to QQ and Qzone. It logs in through the Tencent SDK
 * and keeps the token and openid in TencentStore. It then runs a share or query action chosen by
 * the runtime type of the ShareParams given to doActionOnAuthorized. SDK-based actions (login,
 * link, image and video shares) set a listener that onActivityResult later feeds with the SDK's
 * answer. Uploads and profile queries send HTTP requests to graph.qq.com through HttpTool, using
 * the stored token. The static mBaseUiListener is the shared state: each SDK call replaces it, and
 * the share handlers clear it through release.
 */
package com.renvozo.libmtsns.Tencent;

import com.renvozo.libmtsns.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.libmtsns.Tencent.db.TencentStore;
import com.renvozo.libmtsns.Tencent.i.BaseUiListener;
import com.renvozo.libmtsns.Tencent.model.TencentAlbumInfo;
import com.renvozo.libmtsns.Tencent.model.TencentUserInfo;
import com.renvozo.libmtsns.Tencent.model.TencentWeiboUserInfo;
import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.i.PlatformActionListener;
import com.renvozo.libmtsns.framwork.model.ResultMsg;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.framwork.util.SnsUtil;
import com.renvozo.libmtsns.net.i.HttpHandlerCallBack;
import com.renvozo.libmtsns.net.impl.HttpTool;
import com.renvozo.libmtsns.net.model.HttpRequestParams;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one SDK instance per platform object in mTencent. isAuthorized, realAuthorize and logout
 * rebuild it each time; the share methods create it only when it is null.
 */
public class PlatformTencent extends Platform{

    /**
     * Request codes handed to the base class through FILTER_REQUEST_CODE; onActivityResult itself
     * does not check which of them arrived.
     */
    public final static int QQ_LOGIN = 11101;
    public static final int QQ_REQUEST_CODE = 10103;
    public final static int QZONE_REQUEST_CODE = 10104;
    public final static int TENCENT_WB_REQUEST_CODE = 5669;

    /**
     * The array getFilterRequestCodes returns: the login code plus the QQ, Qzone and weibo request
     * codes declared just above.
     */
    public static final int[] FILTER_REQUEST_CODE = new int[]{QQ_LOGIN, QZONE_REQUEST_CODE,
            QQ_REQUEST_CODE, TENCENT_WB_REQUEST_CODE};

    /**
     * Action codes returned by each params class's getAction and passed with every status
     * callback, so the listener can tell which operation reported; cancel also switches on
     * ACTION_SHARE_WEIBO and ACTION_SHARE_QZONE.
     */
    public static final int ACTION_SHARE_QZONE = 1002;
    public static final int ACTION_SHARE_WEIBO = 1003;
    public static final int ACTION_SHARE_QQ = 1004;
    public static final int ACTION_SHARE_QQ_IMAGE = 1010;
    public static final int ACTION_UPLOAD_AVATAR = 1001;
    public static final int ACTION_GET_USERINFO = 1005;
    public static final int ACTION_GET_VIP_INFO = 1011;
    public static final int ACTION_GET_WEIBO_USERINFO = 1006;
    public static final int ACTION_GET_ALBUMINFO = 1007;
    public static final int ACTION_SHARE_LINK_2_QZONE = 1008;
    public static final int ACTION_SHARE_QQ_LINK = 1009;
    public static final int ACTION_SHARE_VIDEO_2_QZONE = 1012;


    /**
     * Values for the type field of the QQ link, image and video params. The share methods test
     * only for QQ and QZONE; any other value, SHARE_TYPE_ALL (3, both bits) included, matches
     * neither branch, so no cflag is set and the QQ path runs.
     */
    public static final int SHARE_TYPE_QQ = 0x01;
    public static final int SHARE_TYPE_QZONE = 0x02;
    public static final int SHARE_TYPE_ALL = 0x03;

    /**
     * Null until first use and again after logout, which is why the share methods test it before
     * calling the SDK.
     */
    private Tencent mTencent;
    /**
     * Static, so every PlatformTencent object shares it: whichever SDK call ran last owns it, and
     * onActivityResult hands results only to that listener. After release sets it to null,
     * onActivityResult passes null to the SDK.
     */
    private static BaseUiListener mBaseUiListener;

    public PlatformTencent(Activity activity) {
        super(activity);
    }

    /**
     * Tells the base class which activity results belong to this platform: the four codes in
     * FILTER_REQUEST_CODE.
     */
    @Override
    public int[] getFilterRequestCodes() {
        return FILTER_REQUEST_CODE;
    }

    /**
     * Hands every activity result to the SDK together with the current static listener, so the
     * login or share that set mBaseUiListener most recently receives the outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mBaseUiListener);
    }

    /**
     * 是否有缓存的认证信息
     * @return true表示用户没有主动退出情况下，有缓存认证信息);false表示取缓存失败或者手动退出平台
     */
    @Override
    public boolean isAuthorized() {
        // Returns false without touching the SDK when the context check fails. Otherwise it builds
        // a fresh SDK instance, keeps it in mTencent, and lets TencentStore.isSessionValid judge
        // the cached session.
        if(!isContextEffect()) return false;
        mTencent = Tencent.createInstance(getPlatformConfig().getAppKey(), getContext());
        if (mTencent != null) {
            return TencentStore.isSessionValid(getContext(), mTencent);
        }

        return false;
    }

    /**
     * 判断手机QQ是否达到SSO要求的版本（4.1及以上）。
     * @param context
     * @return
     */
    private static boolean isSupportSSO(Context context) {
        // Reads the installed QQ package's versionName and compares its first two dot-separated
        // numbers against 4.1. Worked example: "4.5.2" splits into 4, 5 and 2, so v1 = 4 and v2 =
        // 5, and 4 == 4 with 5 >= 1 gives true, while "3.9" gives false. A missing package returns
        // false through the null check. A name with no second part, such as "5", or with a
        // non-numeric part throws inside the try and also ends in false.
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (null == pi) {
            return false;
        }
        String version = pi.versionName;
        try {
            SNSLog.d("MobileQQ verson" + version);
            String[] versionArr = version.split("\\.");
            int v1 = Integer.parseInt(versionArr[0]);
            int v2 = Integer.parseInt(versionArr[1]);
            return v1 > 4 || (v1 == 4 && v2 >= 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 手机QQ版本>=4.6是否支持QQ分享到QZone
     * @param context
     * @return
     */
    public static boolean isSupportShare2Qzone(Context context) {
        // Same parsing as isSupportSSO with the threshold raised to 4.6: "4.5.2" gives false,
        // while "4.6" and "5.0" give true. The login-only, link, image and video paths all gate on
        // this check rather than on isSupportSSO.
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (null == pi) {
            return false;
        }
        String version = pi.versionName;
        try {
            SNSLog.d("MobileQQ verson" + version);
            String[] versionArr = version.split("\\.");
            int v1 = Integer.parseInt(versionArr[0]);
            int v2 = Integer.parseInt(versionArr[1]);
            return v1 > 4 || (v1 == 4 && v2 >= 6);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void realAuthorize(final OnAuthorizeListener listener) {
        if(!isContextEffect()) return;
        mTencent = Tencent.createInstance(getPlatformConfig().getAppKey(), getContext());
        mBaseUiListener = new BaseUiListener() {
            @Override
            public void onComplete(JSONObject values) {
                if(!isContextEffect()) return;
                // A null response, an empty access_token or an empty openid produces no callback
                // at all. The token is stored and success reported only when both values are
                // present.
                if (values != null) {
                    String token = values.optString("access_token");
                    // optLong gives 0 when expires_in is missing; the value is handed to
                    // TencentStore together with the token.
                    long expires =   values.optLong("expires_in");
                    String openId = values.optString("openid");
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
                        // Saved before either callback runs, so any code they trigger that reads
                        // TencentStore already sees the new token and openid.
                        TencentStore.keepAccessToken(getContext(), token, expires, openId, true);
                        callbackStatusOnUI(ACTION_LOGIN, new ResultMsg(ResultMsg.RESULT_OK, getContext().getString(R.string.login_success)));
                        if(listener != null)
                            listener.onComplete();
                    }
                }
            }
            @Override
            public void onError(UiError uiError) {
                if(!isContextEffect()) return;
                // The SDK's own error code and message pass through unchanged; getErrorInfoByCode
                // is not used on the login path.
                callbackStatusOnUI(ACTION_LOGIN, new ResultMsg(uiError.errorCode, uiError.errorMessage));
            }
            @Override
            public void onCancel() {
                if(!isContextEffect()) return;
                callbackCancelOnUI(ACTION_LOGIN);
            }
        };
        // Scope list requested at login. list_album, upload_pic, add_pic_t and get_info match
        // graph endpoints this class calls later.
        mTencent.login(getContext(), "get_simple_userinfo,list_album,upload_pic,add_pic_t,set_user_face,get_info", mBaseUiListener);
    }

    @Override
    public void logout() {
        // The base logout runs first, even when the context check below fails; in that case the
        // SDK session and the stored token are left as they are.
        super.logout();
        if(!isContextEffect()) return;
        mTencent = Tencent.createInstance(getPlatformConfig().getAppKey(), getContext());
        if (mTencent != null) {
            mTencent.logout(getContext());
        }
        // Clearing the store removes the token and openid that every graph request reads, and
        // nulling mTencent makes the next share create a new instance.
        TencentStore.clear(getContext());
        mTencent = null;
    }

    @Override
    public void release() {
        mBaseUiListener= null;
    }

    @Override
    public void cancel(int action) {
        switch (action) {
            case ACTION_ALL:
                HttpTool.getInstance().shutdown("ALL");
                break;
            case ACTION_SHARE_WEIBO:
                HttpTool.getInstance().shutdown("https://graph.qq.com/t/add_pic_t");
                break;
            case ACTION_SHARE_QZONE:
                HttpTool.getInstance().shutdown("https://graph.qq.com/photo/upload_pic");
                break;
            default:
                break;
        }
    }


    @Override
    protected void doActionOnAuthorized(ShareParams procedure) {
        if(!isContextEffect()) return;
        if (procedure instanceof ParamsShareQQ) {
            shareQQProcess((ParamsShareQQ) procedure);
        } else if (procedure instanceof ParamsShareQQWithLink) {
            shareLink2QQ((ParamsShareQQWithLink) procedure);
        } else if (procedure instanceof ParamsShareQzone) {
            shareQzoneProcess((ParamsShareQzone) procedure);
        } else if (procedure instanceof ParamsShareWeibo) {
            shareWeiboProcess((ParamsShareWeibo) procedure);
        } else if (procedure instanceof ParamsUploadAvatar) {
        } else if (procedure instanceof ParamsGetUserInfo) {
            getUserInfo((ParamsGetUserInfo) procedure);
        } else if (procedure instanceof ParamsGetWeiboUserInfo) {
            getWeiboUserInfo((ParamsGetWeiboUserInfo) procedure);
        } else if (procedure instanceof ParamsGetAlbumInfo) {
            getAlbumInfo((ParamsGetAlbumInfo) procedure);
        } else if (procedure instanceof ParamsShareLink2Qzone) {
            shareLink2Qzone((ParamsShareLink2Qzone) procedure);
        } else if (procedure instanceof ParamsShareQQWithImage) {
            shareImage2QQ((ParamsShareQQWithImage) procedure);
        } else if (procedure instanceof ParamsGetVipInfo) {
            // Reached with a non-null params, so requestQQVipInfo sends its status callbacks here;
            // getUserInfo calls it with null for a silent refresh.
            requestQQVipInfo((ParamsGetVipInfo) procedure);
        } else if (procedure instanceof ParamsShareVideo2Qzone) {
            shareVideo2Qzone((ParamsShareVideo2Qzone) procedure);
        }
    }

    /**
     * 登录获取相应的认证信息（PS:不需要分享功能时才调用该方法）
     * @param params
     */
    public void authorize(final ParamsLoginOnlyQQ params) {
        // A null params skips the QQ version check and starts login directly. Otherwise QQ below
        // 4.6 stops the login. By default a toast shows the message; only when errorAutoToast is
        // false does the listener get RESULT_UNKNOW with that text. Both paths pass null to
        // realAuthorize, so its listener.onComplete step is skipped.
        if(params == null) {
            realAuthorize(null);
            return ;
        }
        if(!isContextEffect()) return;
        if (!isSupportShare2Qzone(getContext())) {
            if(TextUtils.isEmpty(params.noInstalledShowText)){
                // The default text is written back into the params object, so the same object
                // keeps it on its next use.
                params.noInstalledShowText = getContext().getString(R.string.share_uninstalled_qq);
            }
            if(params.errorAutoToast) {
                Toast.makeText(getContext(), params.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(params.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW, params.noInstalledShowText), params.lPlatformActionListener);
            }
            return;
        }

        realAuthorize(null);
    }

    /**
     * Params for logging in without sharing. getAction returns ACTION_LOGIN, so its callbacks
     * carry the same action code that realAuthorize reports.
     */
    public static class ParamsLoginOnlyQQ extends ShareParams {
        /**
         * Message used when QQ is missing or too old; empty means the share_uninstalled_qq string.
         * errorAutoToast true shows it as a toast and sends no callback; false sends it to the
         * listener as RESULT_UNKNOW. The other params classes use these two fields the same way.
         */
        public String noInstalledShowText;
        public boolean errorAutoToast = true;

        @Override
        protected int getAction() {
            return ACTION_LOGIN;
        }
    }


    public static class ParamsShareQQ extends ShareParams {
        public String noInstalledShowText;
        public boolean errorAutoToast = true;

        /**
         * isNeedLogin is cleared because shareQQProcess sends a system share intent and reads no
         * stored token.
         */
        public ParamsShareQQ() {
            isNeedLogin = false;
        }

        @Override
        protected int getAction() {
            return ACTION_SHARE_QQ;
        }
    }

    /**
     * Link share to QQ, or to Qzone when type is SHARE_TYPE_QZONE. target_url must not be null,
     * while title, summary and appname are sent only when non-empty.
     */
    public static class ParamsShareQQWithLink extends ShareParams {
        public String title;
        public String summary;
        public String target_url;
        public int type = SHARE_TYPE_QQ;
        public String appname;
        public String noInstalledShowText;
        public boolean errorAutoToast = true;

        public ParamsShareQQWithLink() {
            // Cleared like the other SDK share params; this path goes through the SDK and never
            // reads the stored token.
            isNeedLogin = false;
        }

        @Override
        protected int getAction() {
            return ACTION_SHARE_QQ_LINK;
        }
    }


    /**
     * Image share taking the local file from imagePath on ShareParams. summary is read only on the
     * Qzone path, appname only on the QQ path, and shareImage2QQ never reads title.
     */
    public static class ParamsShareQQWithImage extends ShareParams {
        public String title;
        public String summary;
        public int type = SHARE_TYPE_QQ;
        public String appname;
        public String noInstalledShowText;
        public boolean errorAutoToast = true;

        public ParamsShareQQWithImage() {
            isNeedLogin = false;
        }

        @Override
        protected int getAction() {
            return ACTION_SHARE_QQ_IMAGE;
        }
    }


    /**
     * Photo upload to Qzone albums through the graph API with the stored token. The images are
     * imagePath, if set, followed by picPathsList, and at least one of the two must be present.
     */
    public static class ParamsShareQzone extends ShareParams {
        public boolean isSync = false;
        /**多图上传**/
        public ArrayList<String> picPathsList;
        public String title;
        public String photosDesc;
        public String albumid;
        public String lat;
        public String lon;
        //服务端上传错误码
        public static final int ERROR_ALBUM = 3801;
        /**
         * When true, shareQzoneProcess uploads the combined list from last to first.
         */
        public boolean isJiuGongGe = false;
        @Override
        protected int getAction() {
            return ACTION_SHARE_QZONE;
        }
    }

    /**
     * Picture post to the add_pic_t endpoint. It needs imagePath pointing at an existing file and
     * non-empty text; lat and lon are sent as latitude and longitude.
     */
    public static class ParamsShareWeibo extends ShareParams {
        public boolean isSync = false;
        public String lat;
        public String lon;
        @Override
        protected int getAction() {
            return ACTION_SHARE_WEIBO;
        }
    }

    private static class ParamsUploadAvatar extends ShareParams {
        public Uri avatarUri;
        public int activityAnimIn;
        public int activityAnimOut;
        @Override
        protected int getAction() {
            return ACTION_UPLOAD_AVATAR;
        }
    }

    /**
     * Defaults to isSync true, unlike the other query params. A successful request stores the
     * flags in TencentStore and reports only a status, with no data object.
     */
    public static class ParamsGetVipInfo extends ShareParams {
        public boolean isSync = true;
        @Override
        protected int getAction() {
            return ACTION_GET_VIP_INFO;
        }
    }

    /**
     * isSync chooses HttpTool.syncRequest over asyncRequest. isNeedGetVipInfo makes a successful
     * fetch also refresh the VIP flags, without callbacks.
     */
    public static class ParamsGetUserInfo extends ShareParams {
        public boolean isSync = false;
        /** 是否检测本地缓存UserInfo的有效性，默认为true，表示如果本地缓存UserInfo有效，则直接返回；无效则去拉取UserInfo数据; false表示本地如果有缓存UserInfo,则直接返回；没有的话，则拉取UserInfo数据 **/
        public boolean dataOverdueNeedUpdate = true;
        /** 是否需要同步查询VIP数据 **/
        public boolean isNeedGetVipInfo = false;

        @Override
        protected int getAction() {
            return ACTION_GET_USERINFO;
        }
    }

    /**
     * Same cache and interval rules as ParamsGetUserInfo, applied to the weibo profile fetched
     * from the get_info endpoint.
     */
    public static class ParamsGetWeiboUserInfo extends ShareParams {
        public boolean isSync = false;
        /** 是否检测本地缓存WeiBoUserInfo的有效性，默认为true，表示如果本地缓存WeiBoUserInfo有效，则直接返回；无效则去拉取WeiBoUserInfo数据; false表示本地如果有缓存WeiBoUserInfo,则直接返回；没有的话，则拉取WeiBoUserInfo数据 **/
        public boolean dataOverdueNeedUpdate = true;

        @Override
        protected int getAction() {
            return ACTION_GET_WEIBO_USERINFO;
        }
    }

    /**
     * onlyUpdate skips both the cached result and the interval check and fetches every time;
     * dataOverdueNeedUpdate is then never read.
     */
    public static class ParamsGetAlbumInfo extends ShareParams {
        public boolean isSync = false;
        /** 是否检测本地缓存AlbumInfo的有效性，默认为true，表示如果本地缓存AlbumInfo有效，则直接返回；无效则去拉取AlbumInfo数据; false表示本地如果有缓存AlbumInfo,则直接返回；没有的话，则拉取AlbumInfo数据 **/
        public boolean dataOverdueNeedUpdate = true;
        /** 是否跳过本地缓存，直接更新相册信息 */
        public boolean onlyUpdate = false;

        @Override
        protected int getAction() {
            return ACTION_GET_ALBUMINFO;
        }
    }

    /**
     * Link share to Qzone through the SDK. It needs linkUrl and a non-empty mImgList, which goes
     * to the SDK as the imageUrl list.
     */
    public static class ParamsShareLink2Qzone extends ShareParams {

        public String title;
        public String summary;
        public String linkUrl;
        public ArrayList<String> mImgList;
        public String noInstalledShowText;
        public boolean errorAutoToast = true;
        public ParamsShareLink2Qzone() {
            isNeedLogin = false;
        }

        @Override
        protected int getAction() {
            return ACTION_SHARE_LINK_2_QZONE;
        }
    }

    /**
     * Video publish to Qzone from a local videoPath. type is only passed along in callbacks; it
     * does not change the route.
     */
    public static class ParamsShareVideo2Qzone extends ShareParams {
        public String summary;
        public String videoPath;
        public int type = SHARE_TYPE_QZONE;
        public String noInstalledShowText;
        public boolean errorAutoToast = true;
        public ParamsShareVideo2Qzone() {
            isNeedLogin = false;
        }

        @Override
        protected int getAction() {
            return ACTION_SHARE_VIDEO_2_QZONE;
        }
    }
    @Override
    protected ResultMsg getErrorInfoByCode(int code) {
        int errorId;
        String errorString;
        switch( code ) {
            case -21:
            case -22:
            case -23:
                return ResultMsg.getMsg(getContext(), ResultMsg.RESULT_RELOGIN);
            case -1:
            case 1002:
            case -64:
                return ResultMsg.getMsg(getContext(), ResultMsg.RESULT_RELOGIN);
            case 1:
                errorId = R.string.tencent_error_20;
                break;

            case 2:
                errorId = R.string.tencent_error_21;
                break;

            case 3:
                errorId = R.string.tencent_error_22;
                break;

            case 4:
                errorId = R.string.tencent_error_23;
                break;

            case 5:
                errorId = R.string.tencent_error_24;
                break;

            case 6:
                errorId = R.string.tencent_error_25;
                break;

            case 7:
                errorId = R.string.tencent_error_26;
                break;

            case ParamsShareQzone.ERROR_ALBUM:
                errorId = R.string.tencent_error_19;
                break;

            // All ten codes from 100000 to 100009 share one message.
            case 100000:
            case 100001:
            case 100002:
            case 100003:
            case 100004:
            case 100005:
            case 100006:
            case 100007:
            case 100008:
            case 100009:
                errorId = R.string.tencent_error_1;
                break;

            case 100010:
                errorId = R.string.tencent_error_2;
                break;

            case 100011:
                errorId = R.string.tencent_error_3;
                break;

            case 100012:
                errorId = R.string.tencent_error_4;
                break;

            case 100013:
            case 100014:
            case 100015:
            case 100016:
            case 100030:
                return ResultMsg.getMsg(getContext(), ResultMsg.RESULT_RELOGIN);

            case 100017:
                errorId = R.string.tencent_error_5;
                break;

            case 100018:
                errorId = R.string.tencent_error_6;
                break;

            case 100019:
                errorId = R.string.tencent_error_7;
                break;

            case 100020:
                errorId = R.string.tencent_error_8;
                break;

            case 100021:
                errorId = R.string.tencent_error_9;
                break;

            case 100022:
                errorId = R.string.tencent_error_10;
                break;

            case 100023:
                errorId = R.string.tencent_error_11;
                break;

            case 100024:
                errorId = R.string.tencent_error_12;
                break;

            case 100025:
                errorId = R.string.tencent_error_13;
                break;

            case 100026:
                errorId = R.string.tencent_error_14;
                break;

            case 100027:
                errorId = R.string.tencent_error_15;
                break;

            case 100028:
                errorId = R.string.tencent_error_16;
                break;

            case 100029:
                errorId = R.string.tencent_error_17;
                break;

            case 100031:
                errorId = R.string.tencent_error_18;
                break;

            // Any code not listed lands here. That includes -1006, which the HTTP callbacks keep
            // when a reply cannot be parsed or has no ret.
            default:
                errorId = R.string.share_error_unknow;
                break;
        }

        errorString = getContext().getString(errorId);
        // Only the unknown message carries the number. Worked example: code 42 gives the
        // share_error_unknow text followed by "(42)", while 100010 gives the plain tencent_error_2
        // text.
        if(errorId == R.string.share_error_unknow) {
            errorString = errorString + "(" + code + ")";
        }

        return new ResultMsg(code, errorString);
    }

    /**
     * PS:这里主要判断手机QQ的版本要求
     * @param param
     */
    private void shareLink2QQ(final ParamsShareQQWithLink param) {
        // A null target_url is rejected before the QQ version check; an empty but non-null string
        // passes this test.
        if(param.target_url == null){
            callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), param.lPlatformActionListener, param.type);
            return;
        }

        if (!isSupportShare2Qzone(getContext())) {
            if(TextUtils.isEmpty(param.noInstalledShowText)){
                param.noInstalledShowText = getContext().getString(R.string.share_uninstalled_qq);
            }
            if(param.errorAutoToast) {
                Toast.makeText(getContext(), param.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW, param.noInstalledShowText), param.lPlatformActionListener, param.type);
            }
            return;
        }

        // Created here because isAuthorized or realAuthorize may never have run on this object,
        // and logout leaves the field null.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(getPlatformConfig().getAppKey(), getContext());
        }
        Bundle params = new Bundle();
        // QQ sets cflag 2 and continues below. Qzone sets cflag 1 on this bundle and then hands
        // off to publishLink2Qzone, which builds its own bundle, so that value is not sent. Any
        // other type adds no cflag.
        if (param.type == SHARE_TYPE_QQ) {
            params.putInt("cflag", 2);
        } else if (param.type == SHARE_TYPE_QZONE) {
            params.putInt("cflag", 1);
            publishLink2Qzone(param);
            return;
        }

        params.putInt("req_type", 1);
        params.putString("targetUrl", param.target_url);
        // Optional fields are added only when non-empty, so the SDK finds the key missing rather
        // than holding an empty string.
        if (!TextUtils.isEmpty(param.title)) {
            params.putString("title", param.title);
        }
        if (!TextUtils.isEmpty(param.imagePath)) {
            params.putString("imageUrl", param.imagePath);
        }
        if (!TextUtils.isEmpty(param.summary)) {
            params.putString("summary", param.summary);
        }
        if (!TextUtils.isEmpty(param.appname)) {
            params.putString("appName", param.appname);
        }
        // This start status is sent only on the QQ path; publishLink2Qzone sends its own.
        callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), param.lPlatformActionListener, param.type);
        // Replaces the static listener right before shareToQQ, so onActivityResult delivers this
        // share's outcome here. The handlers call release afterwards, clearing the listener for
        // the next operation.
        mBaseUiListener = new BaseUiListener() {
            @Override
            public void onComplete(Object response) {
                if(!isContextEffect()) return;
                callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), param.lPlatformActionListener, param.type);
                release();
            }
            @Override
            public void onError(UiError uiError) {
                if (uiError != null) {
                    callbackStatusOnUI(param.getAction(), new ResultMsg(uiError.errorCode, uiError.errorMessage), param.lPlatformActionListener, param.type);
                }
                release();
            }

            @Override
            public void onCancel() {
                callbackCancelOnUI(param.getAction(), param.lPlatformActionListener);
                release();
            }
        };
        mTencent.shareToQQ(getContext(), params, mBaseUiListener);
    }

    /**
     * Qzone branch of shareLink2QQ; it uses the mTencent created there. The link is folded into
     * the summary as title + target_url with no separator, so title "Hi" and target_url "x" give
     * "Hix". imagePath becomes a one-element image list.
     */
    private void publishLink2Qzone(final ParamsShareQQWithLink param) {
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", param.title + param.target_url);

        ArrayList<String> image = new ArrayList<String>();
        image.add(param.imagePath);
        params.putStringArrayList("imageUrl", image);

        mBaseUiListener = new BaseUiListener() {
            @Override
            public void onComplete(Object response) {
                if(!isContextEffect()) return;
                callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), param.lPlatformActionListener, param.type);
                release();
            }
            @Override
            public void onError(UiError uiError) {
                if (uiError != null) {
                    callbackStatusOnUI(param.getAction(), new ResultMsg(uiError.errorCode, uiError.errorMessage), param.lPlatformActionListener, param.type);
                }
                release();
            }

            @Override
            public void onCancel() {
                callbackCancelOnUI(param.getAction(), param.lPlatformActionListener);
                release();
            }
        };
        callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), param.lPlatformActionListener, param.type);
        mTencent.publishToQzone(getContext(), params, mBaseUiListener);
    }

    /**
     * Shares a local image file. The QQ version check comes first. Unlike shareLink2QQ, the start
     * status goes out before the type branch, so the Qzone path through publishImage2Qzone
     * receives it here.
     */
    private void shareImage2QQ(final ParamsShareQQWithImage param) {
        if (!isSupportShare2Qzone(getContext())) {
            if(TextUtils.isEmpty(param.noInstalledShowText)){
                param.noInstalledShowText = getContext().getString(R.string.share_uninstalled_qq);
            }
            if(param.errorAutoToast) {
                Toast.makeText(getContext(), param.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW, param.noInstalledShowText), param.lPlatformActionListener);
            }
            return;
        }

        if (mTencent == null) {
            mTencent = Tencent.createInstance(getPlatformConfig().getAppKey(), getContext());
        }

        callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), param.lPlatformActionListener, param.type);

        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", param.imagePath);
        // Same cflag choice as shareLink2QQ: 2 for QQ, 1 followed by the Qzone hand-off, and none
        // for any other type.
        if (param.type == SHARE_TYPE_QQ) {
            params.putInt("cflag", 2);
        } else if (param.type == SHARE_TYPE_QZONE) {
            params.putInt("cflag", 1);
            publishImage2Qzone(param);
            return;
        }
        if (!TextUtils.isEmpty(param.appname))
            params.putString("appName", param.appname);

        mBaseUiListener = new BaseUiListener() {
            @Override
            public void onComplete(Object response) {
                if(!isContextEffect()) return;
                callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), param.lPlatformActionListener, param.type);
                release();
            }
            @Override
            public void onError(UiError uiError) {
                if (uiError != null) {
                    callbackStatusOnUI(param.getAction(), new ResultMsg(uiError.errorCode, uiError.errorMessage), param.lPlatformActionListener, param.type);
                }
                release();
            }

            @Override
            public void onCancel() {
                callbackCancelOnUI(param.getAction(), param.lPlatformActionListener);
                release();
            }
        };
        mTencent.shareToQQ(getContext(), params, mBaseUiListener);
    }

    /**
     * Publishes the image to Qzone with summary as the text and imagePath as a one-element list;
     * title and appname are not sent. Every handler here returns early when the context is gone,
     * skipping release.
     */
    private void publishImage2Qzone(final ParamsShareQQWithImage param) {
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", param.summary);
        ArrayList<String> image = new ArrayList<String>();
        image.add(param.imagePath);
        params.putStringArrayList("imageUrl", image);

        mBaseUiListener = new BaseUiListener() {
            @Override
            public void onComplete(Object response) {
                if(!isContextEffect()) return;
                callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), param.lPlatformActionListener, param.type);
                release();
            }
            @Override
            public void onError(UiError uiError) {
                if(!isContextEffect()) return;
                if (uiError != null) {
                    callbackStatusOnUI(param.getAction(), new ResultMsg(uiError.errorCode, uiError.errorMessage), param.lPlatformActionListener, param.type);
                }
                release();
            }

            @Override
            public void onCancel() {
                if(!isContextEffect()) return;
                callbackCancelOnUI(param.getAction(), param.lPlatformActionListener);
                release();
            }
        };
        mTencent.publishToQzone(getContext(), params, mBaseUiListener);
    }

    /**
     * Parameters are checked before the QQ version, so a missing image list or link reports
     * RESULT_ERROR_PARAMS even when QQ is absent. These callbacks pass no type argument, because
     * these params have no type field.
     */
    private void shareLink2Qzone(final ParamsShareLink2Qzone param) {
        if(param.mImgList == null || (param.mImgList.size() <= 0) || TextUtils.isEmpty(param.linkUrl)) {
            callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), param.lPlatformActionListener);
            return;
        }

        if (!isSupportShare2Qzone(getContext())) {
            if(TextUtils.isEmpty(param.noInstalledShowText)){
                param.noInstalledShowText = getContext().getString(R.string.share_uninstalled_qq);
            }
            if(param.errorAutoToast) {
                Toast.makeText(getContext(), param.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW, param.noInstalledShowText), param.lPlatformActionListener);
            }
            return;
        }

        if (mTencent == null) {
            mTencent = Tencent.createInstance(getPlatformConfig().getAppKey(), getContext());
        }

        callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), param.lPlatformActionListener);

        Bundle params = new Bundle();

        params.putInt("req_type", 1);
        params.putInt("cflag", 1);  //发送至qq空间
        String title;
        // An empty title becomes a single space, so the title key is always present in the bundle.
        if (TextUtils.isEmpty(param.title)) {
            title = " ";
        } else {
            title = param.title;
        }
        params.putString("title", title);
        if (!TextUtils.isEmpty(param.summary)) {
            params.putString("summary", param.summary);
        }
        params.putString("targetUrl", param.linkUrl);
        params.putStringArrayList("imageUrl", param.mImgList);
        mBaseUiListener = new BaseUiListener() {
            @Override
            public void onComplete(Object response) {
                if(!isContextEffect()) return;
                callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_OK, ""), param.lPlatformActionListener);
                release();
            }
            @Override
            public void onError(UiError uiError) {
                if(!isContextEffect()) return;
                if (uiError != null) {
                    SNSLog.w(uiError.errorDetail + " message:" + uiError.errorMessage + " errorCode:" + uiError.errorCode);
                    callbackStatusOnUI(param.getAction(), new ResultMsg(uiError.errorCode, uiError.errorMessage), param.lPlatformActionListener);
                }
                release();
            }

            @Override
            public void onCancel() {
                if(!isContextEffect()) return;
                callbackCancelOnUI(param.getAction(), param.lPlatformActionListener);
                release();
            }
        };
        mTencent.shareToQzone(getContext(), params, mBaseUiListener);
    }

    /**
     * The QQ version is checked before videoPath, so an old QQ gives the not-installed message
     * even when videoPath is empty. The order is reversed compared with shareLink2Qzone.
     */
    private void shareVideo2Qzone(final ParamsShareVideo2Qzone param) {
        if (!isSupportShare2Qzone(getContext())) {
            if(TextUtils.isEmpty(param.noInstalledShowText)){
                param.noInstalledShowText = getContext().getString(R.string.share_uninstalled_qq);
            }
            if(param.errorAutoToast) {
                Toast.makeText(getContext(), param.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW, param.noInstalledShowText), param.lPlatformActionListener);
            }
            return;
        }

        if (TextUtils.isEmpty(param.videoPath)) {
            callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), param.lPlatformActionListener);
            return;
        }

        if (mTencent == null) {
            mTencent = Tencent.createInstance(getPlatformConfig().getAppKey(), getContext());
        }

        callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), param.lPlatformActionListener, param.type);
        Bundle params = new Bundle();
        params.putInt("req_type", 4);
        params.putString("summary", param.summary);
        params.putString("videoPath", param.videoPath);
        mBaseUiListener = new BaseUiListener() {
            @Override
            public void onComplete(Object response) {
                if(!isContextEffect()) return;
                callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), param.lPlatformActionListener, param.type);
                release();
            }
            @Override
            public void onError(UiError uiError) {
                if(!isContextEffect()) return;
                if (uiError != null) {
                    callbackStatusOnUI(param.getAction(), new ResultMsg(uiError.errorCode, uiError.errorMessage), param.lPlatformActionListener, param.type);
                }
                release();
            }

            @Override
            public void onCancel() {
                if(!isContextEffect()) return;
                callbackCancelOnUI(param.getAction(), param.lPlatformActionListener);
                release();
            }
        };
        mTencent.publishToQzone(getContext(), params, mBaseUiListener);
    }

    /**
     * PS:检测是否安装手机QQ
     * @param param
     */
    private void shareQQProcess(final ParamsShareQQ param) {
        // Shares one image by starting QQ's share screen with a plain ACTION_SEND intent instead
        // of the SDK, so no SDK listener is set. After the checks, RESULT_START is the only status
        // this path sends. If starting the activity throws, the exception is printed and nothing
        // more is reported.
        if (TextUtils.isEmpty(param.imagePath)) {
            callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), param.lPlatformActionListener);
            return;
        }

        // Presence is tested with SnsUtil.installed rather than the version parse used by the
        // other QQ paths; any result other than 1 counts as not available.
        if (SnsUtil.installed(getContext(), "com.tencent.mobileqq") != 1) {
            if(TextUtils.isEmpty(param.noInstalledShowText)){
                param.noInstalledShowText = getContext().getString(R.string.share_uninstalled_qq);
            }
            if(param.errorAutoToast) {
                Toast.makeText(getContext(), param.noInstalledShowText, Toast.LENGTH_SHORT).show();
            } else {
                callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_UNKNOW, param.noInstalledShowText), param.lPlatformActionListener);
            }
            return;
        }

        // The file must exist on disk; a path to a missing file reports RESULT_ERROR_PARAMS.
        File imageFile = new File(param.imagePath);
        if (imageFile.exists()) {
            callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), param.lPlatformActionListener);
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage("com.tencent.mobileqq");
                SnsUtil.handleIntentForSdk24(getContext(), intent, imageFile);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), param.lPlatformActionListener);
        }
    }

    /**
     * Builds one upload request per existing image and sends them all together through
     * uploadProcess. Every request carries the same token, openid, app key, album, description,
     * title and location; only the file and successnum differ.
     */
    private void shareQzoneProcess(final ParamsShareQzone param) {

        // Fails only when both imagePath and picPathsList are empty; either source alone is
        // enough.
        if(TextUtils.isEmpty(param.imagePath)){
            if (param.picPathsList == null || (param.picPathsList.size() <= 0)) {
                callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), param.lPlatformActionListener);
                return;
            }
        }
        // imagePath goes first and picPathsList after it, so a path given in both places is
        // uploaded twice.
        List<String> picPathsList = new ArrayList<String>();
        if (!TextUtils.isEmpty(param.imagePath)){
            picPathsList.add(param.imagePath);
        }
        if (param.picPathsList != null && (param.picPathsList.size() > 0)) {
            picPathsList.addAll(param.picPathsList);
        }

        int total = picPathsList.size();
        List<HttpRequestParams> paramsList = new ArrayList<HttpRequestParams>();
        for (int index = 0; index < total; index++) {
            int newIndex = index;
            // Worked example with three images and isJiuGongGe set: index 0, 1, 2 reads newIndex
            // 2, 1, 0, so the last image is sent first.
            if(param.isJiuGongGe ) {
                //九宫格模式倒序上传
                newIndex = total - index - 1;
            }

            File file = new File(picPathsList.get(newIndex));
            // A missing file is skipped, yet index keeps counting and picnum still holds total.
            // With paths A (missing), B and C, the two requests carry successnum 1 and 2 and
            // picnum 3. If every file is missing, the empty array makes uploadProcess report
            // RESULT_ERROR_PARAMS.
            if (!file.exists()) {
                continue;
            }
            // cancel(ACTION_SHARE_QZONE) passes this same string to HttpTool.shutdown.
            String url = "https://graph.qq.com/photo/upload_pic";

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("picture", file);
            params.put("access_token", TencentStore.readToken(getContext()));
            params.put("oauth_consumer_key", getPlatformConfig().getAppKey());
            params.put("openid", TencentStore.readOpenId(getContext()));
            params.put("photodesc", param.photosDesc);
            params.put("albumid", param.albumid);
            params.put("mobile", "1");
            // Latitude is sent under the key x and longitude under y.
            params.put("x", param.lat);
            params.put("y", param.lon);

            params.put("successnum", "" + index);       //前几张的行为正确
            params.put("picnum", "" + total);           //图片张数
            params.put("title", param.title);           //多图标题
            HttpRequestParams arg = new HttpRequestParams(url, params);
            paramsList.add(arg);
        }
        uploadProcess(param.getAction(), param.lPlatformActionListener, param.isSync, paramsList.toArray(new HttpRequestParams[paramsList.size()]));
    }

    /**
     * Posts one picture with text. An empty imagePath, empty text or missing file reports
     * RESULT_ERROR_PARAMS before any request. The URL is the one cancel(ACTION_SHARE_WEIBO) passes
     * to HttpTool.shutdown.
     */
    private void shareWeiboProcess(final ParamsShareWeibo param) {
        if (TextUtils.isEmpty(param.imagePath) || TextUtils.isEmpty(param.text) || !new File(param.imagePath).exists()) {
            callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), param.lPlatformActionListener);
            return;
        }

        String url = "https://graph.qq.com/t/add_pic_t";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pic", new File(param.imagePath));
        params.put("content", param.text);
        params.put("access_token", TencentStore.readToken(getContext()));
        params.put("oauth_consumer_key", getPlatformConfig().getAppKey());
        params.put("openid", TencentStore.readOpenId(getContext()));
        params.put("latitude", param.lat);
        params.put("longitude", param.lon);
        HttpRequestParams arg = new HttpRequestParams(url, params);
        uploadProcess(param.getAction(), param.lPlatformActionListener, param.isSync, arg);
    }

    /**
     * Shared sender for the two upload actions. It reports RESULT_START and hands all requests to
     * HttpTool with one callback. Each reply goes through taskCallback; onComplete reports OK and
     * onError reports a network error, and both then call release.
     */
    private void uploadProcess(final int action, final PlatformActionListener platformActionListener, boolean isSync, HttpRequestParams... args) {
        // An empty varargs array, as when shareQzoneProcess skipped every file, ends with
        // RESULT_ERROR_PARAMS and no start status.
        if (args.length <= 0) {
            callbackStatusOnUI(action, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), platformActionListener);
            return;
        }
        callbackStatusOnUI(action, new ResultMsg(ResultMsg.RESULT_START, ""), platformActionListener);
        HttpHandlerCallBack httpListener = new HttpHandlerCallBack() {

            @Override
            public boolean taskCallback(String urlString, long flag, String result) {
                if(!isContextEffect()) return false;
                JSONObject object = null;
                // -1006 is kept when result is null, is not valid JSON, or has no numeric ret.
                // getErrorInfoByCode then turns it into the unknown-error text followed by
                // "(-1006)".
                int ret = -1006;
                if (null != result) {
                    try {
                        object = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != object) {
                        ret = object.optInt("ret", -1006);
                    }
                }
                // Returns true to HttpTool only for ret 0. Any other ret is reported to the
                // listener through getErrorInfoByCode, and false is returned.
                if (ret == 0) {
                    return true;
                } else {
                    callbackStatusOnUI(action, getErrorInfoByCode(ret), platformActionListener);
                    return false;
                }
            }

            @Override
            public void onComplete() {
                if(!isContextEffect()) return;
                callbackStatusOnUI(action, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), platformActionListener);
                release();
            }

            @Override
            public void onProgress(String urlStirng, long flag, int progress) {
                if(!isContextEffect()) return;
                // Progress values from HttpTool go to the listener unchanged, tagged with this
                // upload's action code.
                callbackProgressOnUI(action, progress, platformActionListener);
            }

            @Override
            public void onError(String urlStirng, long flag, int errcode, Exception e) {
                if(!isContextEffect()) return;
                callbackStatusOnUI(action, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_NETWORK), platformActionListener);
                release();
            }
        };
        // isSync picks HttpTool.syncRequest, otherwise asyncRequest; the same callback serves
        // both.
        if (isSync) {
            HttpTool.getInstance().syncRequest(httpListener, args);
        } else {
            HttpTool.getInstance().asyncRequest(httpListener, args);
        }
    }

    /**
     * 获取用户信息
     *
     * @param param
     */
    private void getUserInfo(final ParamsGetUserInfo param) {
        // Serves cached data first, then decides whether to fetch. With a cache and
        // dataOverdueNeedUpdate true, the listener can get RESULT_OK twice: once with the cached
        // TencentUserInfo and again with the fresh one. With no cache and no update due, it gets
        // no callback at all.
        TencentUserInfo userInfo = TencentStore.getLocalUserInfo(getContext());
        if(userInfo != null){
            callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), param.lPlatformActionListener, userInfo);
            if (!param.dataOverdueNeedUpdate) {
                // 如果本地缓存UserInfo跟dataOverdueNeedUpdate状态都同时存在，则直接return
                SNSLog.i("You choose no check data lately");
                return;
            }
        }

        // The interval comes from PlatformTencentConfig, so the platform config must be of that
        // class or this cast throws ClassCastException.
        if (!TencentStore.isNeedUpdateUserInfo(getContext(), ((PlatformTencentConfig) this.getPlatformConfig()).getUserInterval())) {
            SNSLog.i("No need to update UserInfo");
            return;
        }


        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", TencentStore.readToken(getContext()));
        params.put("oauth_consumer_key", getPlatformConfig().getAppKey());
        params.put("openid", TencentStore.readOpenId(getContext()));
        String url = "https://graph.qq.com/user/get_user_info";
        HttpRequestParams arg = new HttpRequestParams(url, params);

        // The start status is sent only once a fetch is actually made, after any cached OK.
        callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), param.lPlatformActionListener);
        HttpHandlerCallBack listener = new HttpHandlerCallBack() {
            @Override
            public boolean taskCallback(String path, long flag, String result) {
                if(!isContextEffect()) return false;
                JSONObject object = null;
                int ret = -1006;
                if (null != result) {
                    try {
                        object = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != object) {
                        ret = object.optInt("ret", -1006);
                    }
                }
                // On ret 0 the reply is parsed, and the raw JSON string, not the model, is what
                // TencentStore saves. A parse failure or a failed save reports RESULT_UNKNOW and
                // returns false.
                if (ret == 0) {
                    TencentUserInfo model = TencentStore.getUserInfo(result);
                    boolean saved = model != null && TencentStore.saveUserInfo(getContext(), result);

                    if (saved) {
                        // 这里同步更新VipInfo
                        if (param.isNeedGetVipInfo) {
                            requestQQVipInfo(null);
                        }
                        TencentStore.saveUserName(getContext(), model.nickName);
                        callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), param.lPlatformActionListener, model);
                        return true;
                    } else {
                        callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_UNKNOW), param.lPlatformActionListener);
                        return false;
                    }
                } else {
                    callbackStatusOnUI(param.getAction(), getErrorInfoByCode(ret), param.lPlatformActionListener);
                    return false;
                }
            }

            @Override
            public void onError(String path, long flag, int statusCode, Exception e) {
                if(!isContextEffect()) return;
                callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_NETWORK), param.lPlatformActionListener);
            }
        };
        if (param.isSync) {
            HttpTool.getInstance().syncRequest(listener, arg);
        } else {
            HttpTool.getInstance().asyncRequest(listener, arg);
        }
    }

    /**
     * Fetches the VIP flags and stores them in TencentStore. A null param means a silent refresh:
     * no start, OK or error callbacks, and the synchronous path. Worked example: is_qq_vip 1,
     * qq_vip_level 5 and is_qq_year_vip 0 store true, 5 and false.
     */
    private void requestQQVipInfo(final ParamsGetVipInfo param) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", TencentStore.readToken(getContext()));
        params.put("oauth_consumer_key", getPlatformConfig().getAppKey());
        params.put("openid", TencentStore.readOpenId(getContext()));
        params.put("format", "json");
        String url = "https://graph.qq.com/user/get_vip_info";
        HttpRequestParams arg = new HttpRequestParams(url, params);

        if(param != null) {
            callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), param.lPlatformActionListener);
        }
        HttpHandlerCallBack listener = new HttpHandlerCallBack() {
            @Override
            public boolean taskCallback(String path, long flag, String result) {
                if(!isContextEffect()) return false;
                JSONObject object = null;
                int ret = -1006;
                if (null != result) {
                    try {
                        object = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != object) {
                        ret = object.optInt("ret", -1006);
                    }
                }
                // ret 0 can only come from a parsed object, so object is not null when the fields
                // are read here.
                if (ret == 0) {

                    // optInt without a fallback gives 0 for a missing key, so an absent flag
                    // counts as false and an absent level as 0.
                    boolean is_qq_vip = object.optInt("is_qq_vip") > 0;
                    int qq_vip_level = object.optInt("qq_vip_level");
                    boolean is_qq_year_vip = object.optInt("is_qq_year_vip") > 0;
                    TencentStore.saveVipInfo(getContext(), is_qq_vip, qq_vip_level, is_qq_year_vip);
                    if(param != null) {
                        callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), param.lPlatformActionListener);
                    }
                    return true;
                } else {
                    if(param != null) {
                        callbackStatusOnUI(param.getAction(), getErrorInfoByCode(ret), param.lPlatformActionListener);
                    }
                    return false;
                }
            }

            @Override
            public void onError(String path, long flag, int statusCode, Exception e) {
                if(!isContextEffect()) return;
                if(param != null) {
                    callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_NETWORK), param.lPlatformActionListener);
                }
            }
        };
        if (param == null || param.isSync) {
            HttpTool.getInstance().syncRequest(listener, arg);
        } else {
            HttpTool.getInstance().asyncRequest(listener, arg);
        }
    }

    /**
     * 获取微博用户信息
     *
     * @param param
     */
    private void getWeiboUserInfo(final ParamsGetWeiboUserInfo param) {
        // Same cache-then-fetch flow as getUserInfo, using TencentWeiboUserInfo, the get_info
        // endpoint and the same user interval from the config.
        TencentWeiboUserInfo userInfo = TencentStore.getLocalWeiboUserInfo(getContext());
        if(userInfo != null){
            callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), param.lPlatformActionListener, userInfo);
            if (!param.dataOverdueNeedUpdate) {
                // 如果本地缓存UserInfo跟dataOverdueNeedUpdate状态都同时存在，则直接return
                SNSLog.i("You choose no check data lately");
                return;
            }
        }

        // Uses getUserInterval like getUserInfo but its own staleness check,
        // isNeedUpdateWeiboUserInfo, so the two profiles refresh independently.
        if (!TencentStore.isNeedUpdateWeiboUserInfo(getContext(), ((PlatformTencentConfig) this.getPlatformConfig()).getUserInterval())) {
            SNSLog.i("No need to update Weibo UserInfo");
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", TencentStore.readToken(getContext()));
        params.put("oauth_consumer_key", getPlatformConfig().getAppKey());
        params.put("openid", TencentStore.readOpenId(getContext()));
        String url = "https://graph.qq.com/user/get_info";
        HttpRequestParams arg = new HttpRequestParams(url, params);

        callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), param.lPlatformActionListener);
        HttpHandlerCallBack listener = new HttpHandlerCallBack() {
            @Override
            public boolean taskCallback(String path, long flag, String result) {
                if(!isContextEffect()) return false;
                JSONObject object = null;
                int ret = -1006;
                if (null != result) {
                    try {
                        object = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != object) {
                        ret = object.optInt("ret", -1006);
                    }
                }
                if (ret == 0) {
                    TencentWeiboUserInfo model = TencentStore.getWeiboUserInfo(result);
                    // As with the user profile, TencentStore keeps the raw reply, and the listener
                    // receives the parsed model.
                    boolean saved = model != null && TencentStore.saveWeiboUserInfo(getContext(), result);
                    if (saved) {
                        callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), param.lPlatformActionListener, model);
                        return true;
                    } else {
                        callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_UNKNOW), param.lPlatformActionListener);
                        return false;
                    }
                } else {
                    callbackStatusOnUI(param.getAction(), getErrorInfoByCode(ret), param.lPlatformActionListener);
                    return false;
                }
            }

            @Override
            public void onError(String path, long flag, int statusCode, Exception e) {
                if(!isContextEffect()) return;
                callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_NETWORK), param.lPlatformActionListener);
                release();
            }
        };
        if (param.isSync) {
            HttpTool.getInstance().syncRequest(listener, arg);
        } else {
            HttpTool.getInstance().asyncRequest(listener, arg);
        }
    }

    /**
     * 获取相册信息
     *
     * @param param
     */
    private void getAlbumInfo(final ParamsGetAlbumInfo param) {
        // onlyUpdate bypasses this whole block, so no cached albums are returned and the
        // getAlbumInterval check is skipped. Otherwise the flow matches getUserInfo.
        if(!param.onlyUpdate) {
            List<TencentAlbumInfo> albumInfos = TencentStore.getLocalAlbumInfo(getContext());
            if (albumInfos != null) {
                callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), param.lPlatformActionListener, albumInfos);
                if (!param.dataOverdueNeedUpdate) {
                    // 如果本地缓存AlbumInfo跟dataOverdueNeedUpdate状态都同时存在，则直接return
                    SNSLog.i("You choose no check data lately");
                    return;
                }
            }

            // Albums use their own interval, getAlbumInterval, rather than the user interval.
            if (!TencentStore.isNeedUpdateAlbumInfo(getContext(), ((PlatformTencentConfig) this.getPlatformConfig()).getAlbumInterval())) {
                SNSLog.i("No need to update AlbumInfo");
                return;
            }
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", TencentStore.readToken(getContext()));
        params.put("oauth_consumer_key", getPlatformConfig().getAppKey());
        params.put("openid", TencentStore.readOpenId(getContext()));
        String url = "https://graph.qq.com/photo/list_album";
        HttpRequestParams arg = new HttpRequestParams(url, params);

        callbackStatusOnUI(param.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), param.lPlatformActionListener);
        HttpHandlerCallBack listener = new HttpHandlerCallBack() {
            @Override
            public boolean taskCallback(String path, long flag, String result) {
                if(!isContextEffect()) return false;
                JSONObject object = null;
                int ret = -1006;
                if (null != result) {
                    try {
                        object = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != object) {
                        ret = object.optInt("ret", -1006);
                    }
                }
                // The listener receives the album list parsed from the reply, while TencentStore
                // saves the raw reply text.
                if (ret == 0) {
                    List<TencentAlbumInfo> albumInfoList = TencentStore.getAlbumInfo(result);
                    boolean saved = albumInfoList != null && TencentStore.saveAlbumInfo(getContext(), result);
                    if (saved) {
                        callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), param.lPlatformActionListener, albumInfoList);
                        return true;
                    } else {
                        callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_UNKNOW), param.lPlatformActionListener);
                        return false;
                    }
                } else {
                    callbackStatusOnUI(param.getAction(), getErrorInfoByCode(ret), param.lPlatformActionListener);
                    return false;
                }
            }

            @Override
            public void onError(String path, long flag, int statusCode, Exception e) {
                if(!isContextEffect()) return;
                callbackStatusOnUI(param.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_NETWORK), param.lPlatformActionListener);
            }
        };
        if (param.isSync) {
            HttpTool.getInstance().syncRequest(listener, arg);
        } else {
            HttpTool.getInstance().asyncRequest(listener, arg);
        }
    }

}
