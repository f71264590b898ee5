/*
 * Connects the shared Platform framework to Sina Weibo. Login runs through the Weibo SDK's SSO
 * handler. Sharing, follow checks, @-user suggestions, user info and token revocation run as HTTP
 * calls, and their JSON replies are turned into ResultMsg statuses. Parameter objects arrive in
 * doActionOnAuthorized, which picks a worker by the object's runtime type; most workers post
 * RESULT_START, then OK or an error mapped by getErrorInfoByCode. Session data lives in
 * SinaWeiboStore: login writes it, logout and revocation clear it, and most requests read the
 * token from it. realAuthorize must run before onActivityResult so that the SSO result has a
 * handler to reach.
 */
package com.renvozo.libmtsns.SinaWeibo;

import com.renvozo.libmtsns.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.renvozo.libmtsns.SinaWeibo.db.SinaWeiboStore;
import com.renvozo.libmtsns.SinaWeibo.model.WeiboUserInfo;
import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.model.ResultMsg;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.net.i.HttpHandlerCallBack;
import com.renvozo.libmtsns.net.impl.HttpTool;
import com.renvozo.libmtsns.net.model.HttpRequestParams;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSinaWeibo extends Platform {
    public static final String TAG = "PlatformSinaWeibo";

    /**
     * Action codes for the Weibo-specific operations; each Params class below returns one from
     * getAction, the callbacks report under it, and cancel maps it to the endpoints to shut down.
     */
    public static final int ACTION_SHARE_SINA_WEIBO = 2001; //分享微博
    public static final int ACTION_LOGOUT_AUTHORIZE = 2002; //注销微博授权
    public static final int ACTION_SINA_AT = 2003;//@指定微博用户
    public static final int ACTION_GET_USER_INFO = 2004;//获取用户信息
    public static final int ACTION_CHECK_FOLLOW = 2005;//检测关注用户
    public static final int ACTION_CREATE_FOLLOW = 2006;//创建关注用户

    /**
     * Static, so one AuthInfo is shared by every instance in the process; getWeiboAuth fills it
     * lazily from the first instance's config, and the constructor uses its null state to install
     * the SDK only once.
     */
    private static AuthInfo sAuthInfo;

    /**
     * 微博认证授权
     */
    private SsoHandler mSsoHandler;

    public PlatformSinaWeibo(Activity context) {
        super(context);

        // Only constructions that find sAuthInfo null get here; getWeiboAuth stores the new
        // AuthInfo in it, so later constructions skip WbSdk.install.
        if (sAuthInfo == null) {
            AuthInfo auth = getWeiboAuth();
            WbSdk.install(context.getApplicationContext(), auth);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SNSLog.d("requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data + " mSsoHandler:" + mSsoHandler);
        // mSsoHandler is created only by realAuthorize, so results that arrive before any
        // authorize call are logged and dropped.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void authorize() {
        // Authorizes without a listener; success is still posted to the platform listener as
        // ACTION_LOGIN.
        realAuthorize(null);
    }

    @Override
    protected void realAuthorize(final OnAuthorizeListener oal) {
        // isContextEffect guards every entry point and callback in this class; when it fails, the
        // call ends silently with no status to the listener.
        if (!isContextEffect()) {
            return;
        }

        SNSLog.d("realAuthorize");

        //清理认证信息
        CookieSyncManager.createInstance(getContext());
        // All WebView cookies are removed before SSO starts, so a web login page begins without a
        // stored session; this clears cookies for every site in the app's WebView store, not just
        // Weibo.
        CookieManager.getInstance().removeAllCookie();
        SNSLog.d("cookie clear");

        // A fresh handler for each attempt replaces any previous one, so onActivityResult forwards
        // to the latest authorize call.
        mSsoHandler = new SsoHandler(getContext());
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken easyToken) {
                SNSLog.d("onComplete");
                if (!isContextEffect()) {
                    return;
                }

                // The token is written twice: once to the SDK's AccessTokenKeeper and, if it
                // passes the check below, to SinaWeiboStore, which isAuthorized and the request
                // methods read.
                AccessTokenKeeper.writeAccessToken(getContext(), easyToken);
                String access_token = easyToken.getToken();
                // Remaining lifetime in whole seconds, as a string for the constructor below; e.g.
                // an expiry 7,200,500 ms away gives 7200500 / 1000 = "7200", and an expiry already
                // past gives a negative number.
                String expires_in = String.valueOf((easyToken.getExpiresTime() - System.currentTimeMillis()) / 1000);
                String alias_id = easyToken.getUid();
                String refresh_token = easyToken.getRefreshToken();
                Bundle bundle = easyToken.getBundle();
                String userName = bundle.getString("userName");

                // The token is rebuilt from the token string, the remaining seconds and the
                // refresh token, and isSessionValid on this copy decides between saving it and
                // showing the failure toast; the uid is passed to the store separately.
                Oauth2AccessToken mAccessToken = new Oauth2AccessToken(access_token, expires_in);
                mAccessToken.setRefreshToken(refresh_token);

                if (mAccessToken.isSessionValid()) {
                    // 保存 Token
                    SinaWeiboStore.writeAccessToken(getContext(), mAccessToken, alias_id);
                    // userName comes from the SDK bundle and may be absent; it is saved only when
                    // present.
                    if (userName != null) {
                        SinaWeiboStore.saveUserName(getContext(), userName);
                    }
                    // Login success goes to the platform-wide listener under ACTION_LOGIN, then
                    // oal lets a caller that asked for authorization continue its own work.
                    callbackStatusOnUI(ACTION_LOGIN, new ResultMsg(ResultMsg.RESULT_OK, getContext().getString(R.string.login_success)));
                    if (oal != null) {
                        oal.onComplete();
                    }
                } else {
                    // On an invalid session the only feedback is a long toast, with the bundle's
                    // code appended after a newline when present; this branch posts no
                    // ACTION_LOGIN status and does not call oal.
                    String code = bundle.getString("code");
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

                // Cancellation is reported as a cancel event, distinct from the RESULT_UNKNOW
                // status used for SDK failures below.
                callbackCancelOnUI(ACTION_LOGIN);

            }

            @Override
            public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                SNSLog.d("onWeiboException");
                if (!isContextEffect()) {
                    return;
                }
                // The SDK's own error text is passed through unchanged instead of going through
                // getErrorInfoByCode.
                callbackStatusOnUI(ACTION_LOGIN, new ResultMsg(ResultMsg.RESULT_UNKNOW, wbConnectErrorMessage.getErrorMessage()));
            }

        });
    }

    @Override
    public void logout() {

        // The base logout runs before the context check, so it happens even when no status can be
        // posted.
        super.logout();

        if (!isContextEffect()) {
            return;
        }

        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();

        // Drops only the locally stored session; unlike logoutAuthorized, this sends no revoke
        // request to the server.
        SinaWeiboStore.clear(getContext());

        callbackStatusOnUI(ACTION_LOGOUT, new ResultMsg(ResultMsg.RESULT_OK, getContext().getString(R.string.logout_success)));
    }

    @Override
    public boolean isAuthorized() {

        // Authorization is judged only from the session in SinaWeiboStore, not from the SDK's
        // AccessTokenKeeper copy.
        return SinaWeiboStore.isSessionValid(getContext());
    }


    @Override
    public void cancel(int action) {
        // The logout and logout-authorize actions stop the same revoke request; ACTION_ALL
        // stops all pending requests.
        switch (action) {
            case ACTION_LOGOUT:
                HttpTool.getInstance().shutdown("https://api.weibo.com/oauth2/revokeoauth2");
                break;
            case ACTION_LOGOUT_AUTHORIZE:
                HttpTool.getInstance().shutdown("https://api.weibo.com/oauth2/revokeoauth2");
                break;
            case ACTION_SHARE_SINA_WEIBO:
                // The share case stops three endpoints; the last two are the per-image upload and
                // the final text post that shareMultiPic requests.
                HttpTool.getInstance().shutdown("https://upload.api.weibo.com/2/statuses/upload.json");
                HttpTool.getInstance().shutdown("https://api.weibo.com/2/statuses/upload_pic.json");
                HttpTool.getInstance().shutdown("https://api.weibo.com/2/statuses/upload_url_text.json");
                break;
            case ACTION_SINA_AT:
                HttpTool.getInstance().shutdown("https://api.weibo.com/2/search/suggestions/at_users.json");
                break;
            case ACTION_GET_USER_INFO:
                HttpTool.getInstance().shutdown("https://api.weibo.com/2/users/show.json");
                break;
            case ACTION_CHECK_FOLLOW:
                HttpTool.getInstance().shutdown("https://api.weibo.com/2/friendships/show.json");
                break;
            case ACTION_CREATE_FOLLOW:
                HttpTool.getInstance().shutdown("https://api.weibo.com/2/friendships/create.json");
                break;
            case ACTION_ALL:
                // The literal "ALL" is handed to HttpTool in place of a URL; any action without a
                // case here, such as ACTION_LOGIN, stops nothing.
                HttpTool.getInstance().shutdown("ALL");
                break;
        }
    }

    @Override
    protected void doActionOnAuthorized(final ShareParams mShareParams) {
        // Dispatch is by the parameter's runtime class, so a ShareParams of any other type does
        // nothing and gets no callback.
        if (mShareParams instanceof ParamsShareSina) {
            shareSinaProcess((ParamsShareSina) mShareParams);
        } else if (mShareParams instanceof ParamsCheckFollowUser) {
            checkfollowUserProcess((ParamsCheckFollowUser) mShareParams);
        } else if (mShareParams instanceof ParamsCreateFollowUser) {
            createfollowUserProcess((ParamsCreateFollowUser) mShareParams);
        } else if (mShareParams instanceof ParamsAtUsers) {
            getAtUsersProcess((ParamsAtUsers) mShareParams);
        } else if (mShareParams instanceof ParamsSinaGetUserInfo) {
            getUserInfoProcess((ParamsSinaGetUserInfo) mShareParams);
        } else if (mShareParams instanceof ParamsLogoutAuthorized) {
            logoutAuthorized((ParamsLogoutAuthorized) mShareParams);
        }
    }

    private void shareSinaProcess(final ParamsShareSina mShareParams) {
        // A share needs non-empty text plus either imagePath or a non-empty picPathsList; e.g.
        // text "hi" with a null imagePath and an empty list fails here with RESULT_ERROR_PARAMS
        // before RESULT_START is sent.
        if ((TextUtils.isEmpty(mShareParams.imagePath) && (mShareParams.picPathsList == null || mShareParams.picPathsList.size() <= 0)) ||
                TextUtils.isEmpty(mShareParams.text)) {
            callbackStatusOnUI(mShareParams.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), mShareParams.lPlatformActionListener);
            return;
        }
        callbackStatusOnUI(mShareParams.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), mShareParams.lPlatformActionListener);

        // imagePath wins over picPathsList: when both are set, only the single image is shared and
        // the list is ignored.
        if (!TextUtils.isEmpty(mShareParams.imagePath)) {
            final File imgFile = new File(mShareParams.imagePath);
            // A missing file is reported as a params error after RESULT_START has already gone
            // out, so listeners can see START followed by an error.
            if (!imgFile.exists()) {
                callbackStatusOnUI(mShareParams.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), mShareParams.lPlatformActionListener);
            } else {
                shareSinglePic(mShareParams);
            }
        } else {
            shareMultiPic(mShareParams);
        }
    }

    private void shareSinglePic(final ParamsShareSina params) {
        // The token is read from SinaWeiboStore at call time; SinaAPI.shareWeibo builds the
        // request itself from params.
        SinaAPI.shareWeibo(SinaWeiboStore.readToken(getContext()), params, new HttpHandlerCallBack() {
            @Override
            public boolean taskCallback(String urlString, long tag, String resultJson) {
                if (!isContextEffect()) {
                    return false;
                }
                if (resultJson != null) {
                    try {
                        JSONObject jObject = new JSONObject(resultJson);
                        // A posted status comes back with an id, and true is returned only in that
                        // case; other replies have their error_code mapped to a message.
                        if (jObject.has("id")) {
                            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), params.lPlatformActionListener);
                            return true;
                        } else {
                            int error_code = jObject.getInt("error_code");
                            callbackStatusOnUI(params.getAction(), getErrorInfoByCode(error_code), params.lPlatformActionListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            public void onError(String urlString, long tag, int statusCode, Exception e) {
                if (!isContextEffect()) {
                    return;
                }
                callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_NETWORK), params.lPlatformActionListener);
            }

            @Override
            public void onProgress(String urlString, long tag, int percent) {
                if (!isContextEffect()) {
                    return;
                }
                // Only the final progress tick (100 or more) is forwarded, so single-image shares
                // report no intermediate percentages.
                if (percent >= 100) {
                    callbackProgressOnUI(params.getAction(), percent, params.lPlatformActionListener);
                }
            }
        });
    }

    private void shareMultiPic(final ParamsShareSina params) {
        // The paths are copied into a local list, so later changes to params.picPathsList do not
        // alter this upload run.
        List<String> list = new ArrayList<String>();
        if (params.picPathsList != null && params.picPathsList.size() > 0) {
            list.addAll(params.picPathsList);
        }
        final int length = list.size();
        List<HttpRequestParams> paramsList = new ArrayList<HttpRequestParams>();
        final String access_token = SinaWeiboStore.readToken(getContext());
        File uploadImgFile;
        for (int i = 0; i < length; i++) {
            uploadImgFile = new File(list.get(i));
            // Paths whose file doesn't exist are skipped without a callback, so pureUploadCount
            // can be smaller than the list; e.g. 3 paths with one missing yield 2 uploads.
            if (uploadImgFile.exists()) {
                HashMap<String, Object> uploadMap = new HashMap<String, Object>(4);
                uploadMap.put("access_token", access_token);
                uploadMap.put("pic", uploadImgFile);
                paramsList.add(new HttpRequestParams("https://api.weibo.com/2/statuses/upload_pic.json", uploadMap));
            }
        }

        // pureUploadCount counts the upload requests, and taskWithLastAction adds the final text
        // post, so upload progress is scaled to leave room for that last step.
        final int pureUploadCount = paramsList.size();
        final int taskWithLastAction = pureUploadCount + 1;
        // pic_ids is shared between taskCallback, which appends each returned pic_id, and
        // onComplete, which joins them for the final post.
        final ArrayList<String> pic_ids = new ArrayList<String>();

        HttpRequestParams[] paramsContex = paramsList.toArray(new HttpRequestParams[paramsList.size()]);

        HttpHandlerCallBack lCallBack = new HttpHandlerCallBack() {
            @Override
            public void onComplete() {
                if (!isContextEffect()) {
                    return;
                }
                // concatedIds stays null when no ids were collected; otherwise non-null ids are
                // joined with commas, e.g. ["a", null, "b"] gives "a,b". If every id is null the
                // result is an empty string, which doLastActionWithMultiPicUpload treats like null
                // by leaving out pic_id.
                String concatedIds = null;
                if (pic_ids.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String s : pic_ids) {
                        if (s != null) {
                            sb.append(s).append(",");
                        }
                    }
                    if (sb.length() > 0) {
                        // Removes the trailing comma left by the loop; the length check keeps an
                        // all-null list from calling deleteCharAt(-1) on an empty builder.
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    concatedIds = sb.toString();
                }
                // The final post uses the token read before the uploads began, not a fresh read
                // from the store.
                doLastActionWithMultiPicUpload(concatedIds, access_token, params);
            }

            @Override
            public boolean taskCallback(String urlString, long tag, String resultJson) {
                if (!isContextEffect()) {
                    return false;
                }

                // -1006 is the fallback when the reply is null, unparsable, or has neither pic_id
                // nor error_code; it matches no case in getErrorInfoByCode, so the listener sees
                // the unknown-error text followed by "(-1006)".
                int error_code = -1006;
                if (resultJson != null) {
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(resultJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jObject != null) {
                        // A reply with pic_id counts as success and records its id; error_code 0
                        // is used only inside this method to mark that case.
                        if (jObject.has("pic_id")) {
                            error_code = 0;
                            pic_ids.add(jObject.optString("pic_id"));
                        } else {
                            error_code = jObject.optInt("error_code", -1006);
                        }
                    }
                }

                if (error_code == 0) {
                    return true;
                } else {
                    // Each failed upload posts its own error status, so several failures give
                    // several callbacks.
                    callbackStatusOnUI(params.getAction(), getErrorInfoByCode(error_code), params.lPlatformActionListener);
                }
                return false;
            }

            @Override
            public void onError(String urlString, long tag, int statusCode, Exception e) {
                if (!isContextEffect()) {
                    return;
                }
                callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_NETWORK), params.lPlatformActionListener);
            }

            @Override
            public void onProgress(String urlString, long tag, int percent) {
                if (!isContextEffect()) {
                    return;
                }
                // Each upload's percent is scaled by uploads / (uploads + 1); e.g. with 3 uploads,
                // percent 100 gives (int)(100 * 3/4) = 75, leaving the last quarter for the text
                // post. With 0 uploads the factor is 0.
                int realPercent = (int) (percent * ((float) pureUploadCount / (float) taskWithLastAction));
                callbackProgressOnUI(params.getAction(), realPercent, params.lPlatformActionListener);
            }
        };
        // isSync chooses between the blocking and background forms of the same request;
        // doLastActionWithMultiPicUpload checks the same flag, so the final post runs in the same
        // mode.
        if (params.isSync) {
            HttpTool.getInstance().syncRequest(lCallBack, paramsContex);
        } else {
            HttpTool.getInstance().asyncRequest(lCallBack, paramsContex);
        }

    }

    private void doLastActionWithMultiPicUpload(String concatedIds, String access_token, final ParamsShareSina params) {
        // The map keys are the request parameter names, so the text goes under "status" and lon is
        // sent under "long".
        HashMap<String, Object> retryParams = new HashMap<String, Object>(4);
        retryParams.put("access_token", access_token);
        retryParams.put("status", params.text);
        if (!TextUtils.isEmpty(concatedIds)) {
            retryParams.put("pic_id", concatedIds);
        }
        // Location is sent only when both lat and lon are set; if only one is set, neither is
        // sent.
        if (params.lat != null && params.lon != null) {
            retryParams.put("lat", params.lat);
            retryParams.put("long", params.lon);
        }
        HttpRequestParams reParams = new HttpRequestParams("https://api.weibo.com/2/statuses/upload_url_text.json", retryParams);

        HttpHandlerCallBack retryCallBack = new HttpHandlerCallBack() {
            @Override
            public boolean taskCallback(String urlString, long tag, String resultJson) {
                if (!isContextEffect()) {
                    return false;
                }
                if (resultJson != null) {
                    try {
                        JSONObject jObject = new JSONObject(resultJson);
                        // Same reply handling as shareSinglePic: an id means the status was
                        // posted.
                        if (jObject.has("id")) {
                            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), params.lPlatformActionListener);
                            return true;
                        } else {
                            int error_code = jObject.getInt("error_code");
                            callbackStatusOnUI(params.getAction(), getErrorInfoByCode(error_code), params.lPlatformActionListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            public void onError(String urlString, long tag, int statusCode, Exception e) {
                if (!isContextEffect()) {
                    return;
                }
                callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_NETWORK), params.lPlatformActionListener);
            }

            @Override
            public void onProgress(String urlString, long tag, int percent) {
                if (!isContextEffect()) {
                    return;
                }
                // Only completion is forwarded here, so after the scaled upload progress the
                // listener's next progress value is 100 or more.
                if (percent >= 100) {
                    callbackProgressOnUI(params.getAction(), percent, params.lPlatformActionListener);
                }
            }
        };
        if (params.isSync) {
            HttpTool.getInstance().syncRequest(retryCallBack, reParams);
        } else {
            HttpTool.getInstance().asyncRequest(retryCallBack, reParams);
        }
    }

    private void checkfollowUserProcess(final ParamsCheckFollowUser params) {
        // id2Focus names the user to check and must be non-empty; the follow state is read from
        // the reply's source object.
        if (params == null || TextUtils.isEmpty(params.id2Focus)) {
            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), params.lPlatformActionListener);
            return;
        }
        callbackStatusOnUI(params.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), params.lPlatformActionListener);
        SinaAPI.checkfollowUser(getContext(), params, new HttpHandlerCallBack() {
            @Override
            public boolean taskCallback(String urlString, long tag, String resultJson) {
                if (!isContextEffect()) {
                    return false;
                }
                if (!TextUtils.isEmpty(resultJson)) {
                    try {
                        JSONObject result = new JSONObject(resultJson);
                        if (result.has("source")) {
                            JSONObject sourceObject = result.getJSONObject("source");
                            // optBoolean yields false when followed_by is missing; the value is
                            // both sent to the listener and returned, so a user who does not
                            // follow back makes taskCallback return false.
                            Boolean isFollow = sourceObject.optBoolean("followed_by");
                            if (isFollow != null) {
                                callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), params.lPlatformActionListener, isFollow);
                                return isFollow;
                            }
                        }

                        if (result.has("error_code")) {
                            int errcode = result.getInt("error_code");
                            callbackStatusOnUI(params.getAction(), getErrorInfoByCode(errcode), params.lPlatformActionListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Any path that does not return above ends here with RESULT_UNKNOW and a false
                // follow value.
                callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_UNKNOW), params.lPlatformActionListener, false);
                return false;
            }

            @Override
            public void onError(String urlString, long tag, int statusCode, Exception e) {
                if (!isContextEffect()) {
                    return;
                }
                callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_NETWORK), params.lPlatformActionListener);
            }
        });
    }

    private void createfollowUserProcess(final ParamsCreateFollowUser params) {
        // Same precondition as the follow check: a non-empty id2Focus.
        if (params == null || TextUtils.isEmpty(params.id2Focus)) {
            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), params.lPlatformActionListener);
            return;
        }
        callbackStatusOnUI(params.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), params.lPlatformActionListener);
        SinaAPI.createfollowUser(getContext(), params, new HttpHandlerCallBack() {
            @Override
            public boolean taskCallback(String urlString, long tag, String resultJson) {
                SNSLog.d(" taskCallback: " + resultJson);
                if (!isContextEffect()) {
                    return false;
                }
                if (!TextUtils.isEmpty(resultJson)) {
                    try {
                        JSONObject result = new JSONObject(resultJson);
                        // The follow succeeded when the reply carries an id; an error reply is
                        // mapped only if it holds both error_code and error, and otherwise falls
                        // through to RESULT_UNKNOW.
                        if (result.has("id")) {
                            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), params.lPlatformActionListener, true);
                            return true;
                        } else if (result.has("error_code") && result.has("error")) {
                            int errcode = result.optInt("error_code");
                            callbackStatusOnUI(params.getAction(), getErrorInfoByCode(errcode), params.lPlatformActionListener, false);
                            return false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_UNKNOW), params.lPlatformActionListener, false);
                return false;
            }

            @Override
            public void onError(String urlString, long tag, int statusCode, Exception e) {
                if (!isContextEffect()) {
                    return;
                }
                SNSLog.d("onError:" + statusCode + " e:" + e);
                callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_NETWORK), params.lPlatformActionListener);
            }
        });
    }

    private void getAtUsersProcess(final ParamsAtUsers params) {
        // atText is the text to look up suggested users for, and it must be non-empty.
        if (params == null || TextUtils.isEmpty(params.atText)) {
            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS), params.lPlatformActionListener);
            return;
        }
        callbackStatusOnUI(params.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), params.lPlatformActionListener);
        final String access_token = SinaWeiboStore.readToken(getContext());
        SinaAPI.getWeiboAtUsersList(access_token, params, new HttpHandlerCallBack() {
            @Override
            public boolean taskCallback(String urlString, long tag, String resultJson) {
                if (!isContextEffect()) {
                    return false;
                }
                List<String> atUsers = new ArrayList<String>();
                if (resultJson != null) {
                    try {
                        // The reply must be a JSON array of objects that each have a nickname; a
                        // JSON error partway through leaves atUsers with the names read so far,
                        // and the RESULT_UNKNOW callback below still receives that list.
                        JSONArray iArray = new JSONArray(resultJson);
                        for (int i = 0; i < iArray.length(); i++) {
                            JSONObject iObject = iArray.getJSONObject(i);
                            String nickName = iObject.getString("nickname");
                            atUsers.add(nickName);
                        }
                        // An empty array still counts as success, with an empty list.
                        callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), params.lPlatformActionListener, atUsers);
                        return true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_UNKNOW), params.lPlatformActionListener, atUsers);
                return false;
            }

            @Override
            public void onError(String urlString, long tag, int statusCode, Exception e) {
                if (!isContextEffect()) {
                    return;
                }
                callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_NETWORK), params.lPlatformActionListener);
            }
        });
    }

    @Override
    public int[] getFilterRequestCodes() {
        // Returns the same request-code array as PlatformWeiboSSOShare.
        return PlatformWeiboSSOShare.FILTER_REQUEST_CODE;
    }

    /**
     * 注销微博授权
     */
    public void logoutAuthorized(final ParamsLogoutAuthorized params) {
        // Revocation needs a valid stored token; without one, the listener gets RESULT_LOGIN_FIRST
        // under ACTION_LOGOUT rather than under params.getAction().
        Oauth2AccessToken accessToken = SinaWeiboStore.readAccessToken(getContext());
        if (null == accessToken || !accessToken.isSessionValid()) {
            callbackStatusOnUI(ACTION_LOGOUT,
                    new ResultMsg(ResultMsg.RESULT_LOGIN_FIRST, getContext().getString(R.string.login_first)),
                    params.lPlatformActionListener);
            return;
        }
        // Only the token string is sent; the local session is cleared only after the server
        // confirms.
        SinaAPI.logout(accessToken.getToken(), params, new HttpHandlerCallBack() {
            @Override
            public boolean taskCallback(String urlString, long tag, String resultJson) {
                SNSLog.d("taskCallback:" + resultJson);
                if (!isContextEffect()) {
                    return false;
                }
                if (!TextUtils.isEmpty(resultJson)) {
                    try {
                        JSONObject jObject = new JSONObject(resultJson);
                        // optString turns a boolean true into "true", so both a JSON true and a
                        // "true" string count as success; only then is the local store cleared.
                        String value = jObject.optString("result");
                        SNSLog.d("value " + value);
                        if ("true".equalsIgnoreCase(value)) {
                            SinaWeiboStore.clear(getContext());
                            callbackStatusOnUI(params.getAction(),
                                    new ResultMsg(ResultMsg.RESULT_OK, getContext().getString(R.string.weibosdk_demo_logout_success)),
                                    params.lPlatformActionListener);
                            return true;
                        } else {
                            int error_code = jObject.optInt("error_code");
                            callbackStatusOnUI(params.getAction(), getErrorInfoByCode(error_code), params.lPlatformActionListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Any path that does not return true ends here with RESULT_UNKNOW, including after
                // the mapped error above.
                callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_UNKNOW), params.lPlatformActionListener);
                return false;
            }

            @Override
            public void onError(String urlString, long tag, int statusCode, Exception e) {
                if (!isContextEffect()) {
                    return;
                }
                // Network errors report RESULT_LOGIN_FIRST with the logout-failed text instead of
                // RESULT_ERROR_NETWORK.
                callbackStatusOnUI(params.getAction(), new ResultMsg(ResultMsg.RESULT_LOGIN_FIRST, getContext().getString(R.string.weibosdk_demo_logout_failed)), params.lPlatformActionListener);
            }
        });
    }

    private void getUserInfoProcess(final ParamsSinaGetUserInfo params) {
        // With forceUpdate false, the cache is tried first: cached info is delivered at once, then
        // dataOverdueNeedUpdate and the configured interval decide whether to refresh. E.g. with a
        // cache present, dataOverdueNeedUpdate true and the interval not yet passed, the listener
        // gets one OK with cached data and no request is made.
        if (!params.forceUpdate) {
            WeiboUserInfo mWeiboUserInfo = SinaWeiboStore.getLocalUserInfo(getContext());
            if (null != mWeiboUserInfo) {
                callbackStatusOnUI(ACTION_GET_USER_INFO, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), params.lPlatformActionListener, mWeiboUserInfo);
                if (!params.dataOverdueNeedUpdate) {
                    SNSLog.i("You choose no check data lately");
                    return;
                }
            }
            //判断在UserInfo是否已过期需要更新
            if (!SinaWeiboStore.isNeedUpdateUserInfo(getContext(), ((PlatformSinaWeiboConfig) getPlatformConfig()).getUserInterval())) {
                // Also reached when no cached info exists, in which case the listener gets no
                // callback at all.
                SNSLog.i("No need to update UserInfo");
                return;
            }
        }
        // forceUpdate jumps straight here; with a cache hit and a due refresh, the listener sees
        // OK twice, first with cached data and then with fresh data, with START in between.
        callbackStatusOnUI(ACTION_GET_USER_INFO, new ResultMsg(ResultMsg.RESULT_START, ""), params.lPlatformActionListener);
        // The stored token and user id select the account, and params.isSync is passed through to
        // SinaAPI.
        SinaAPI.getWeiboUserInfo(SinaWeiboStore.readToken(getContext()), SinaWeiboStore.readUserId(getContext()), params.isSync, new HttpHandlerCallBack() {
            @Override
            public boolean taskCallback(String urlString, long tag, String resultJson) {
                if (!isContextEffect()) {
                    return false;
                }
                boolean isSuccess = false;
                if (!TextUtils.isEmpty(resultJson)) {
                    WeiboUserInfo mWeiboUserInfo = null;
                    try {
                        JSONObject jObject = new JSONObject(resultJson);
                        // screen_name marks a user object; success is reported only after the raw
                        // JSON is saved as the new cache, so a failed save ends in RESULT_UNKNOW.
                        if (jObject.has("screen_name")) {
                            mWeiboUserInfo = SinaWeiboStore.getUserInfo(resultJson);
                            if (null != mWeiboUserInfo) {
                                //更新缓存
                                isSuccess = SinaWeiboStore.saveUserInfo(getContext(), resultJson);
                                if (isSuccess) {
                                    callbackStatusOnUI(ACTION_GET_USER_INFO, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK), params.lPlatformActionListener, mWeiboUserInfo);
                                    return true;
                                }
                            }
                        } else {
                            int error_code = jObject.optInt("error_code");
                            callbackStatusOnUI(ACTION_GET_USER_INFO, getErrorInfoByCode(error_code), params.lPlatformActionListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callbackStatusOnUI(ACTION_GET_USER_INFO, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_UNKNOW), params.lPlatformActionListener);
                // isSuccess is false on every path that reaches here, since the only true case
                // returns above.
                return isSuccess;
            }

            @Override
            public void onError(String urlString, long tag, int statusCode, Exception e) {
                if (!isContextEffect()) {
                    return;
                }
                callbackStatusOnUI(ACTION_GET_USER_INFO, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_NETWORK), params.lPlatformActionListener);
            }
        });
    }

    @Override
    protected ResultMsg getErrorInfoByCode(int errorCode) {
        // Codes not listed keep this default, and its text gets the code appended; e.g. 99999
        // gives the unknown-error text plus "(99999)".
        int resId = R.string.share_error_unknow;
        switch (errorCode) {
            // Resource suffixes don't follow the code order, e.g. 10016 maps to sina_error_15 and
            // 20506 to sina_error_62, so look each case up rather than inferring the next name.
            case 10001:
                resId = R.string.sina_error_1;
                break;
            case 10002:
                resId = R.string.sina_error_2;
                break;
            case 10003:
                resId = R.string.sina_error_3;
                break;
            case 10004:
                resId = R.string.sina_error_4;
                break;
            case 10005:
                resId = R.string.sina_error_5;
                break;
            case 10006:
                resId = R.string.sina_error_6;
                break;
            case 10007:
                resId = R.string.sina_error_7;
                break;
            case 10008:
                resId = R.string.sina_error_8;
                break;
            case 10009:
                resId = R.string.sina_error_9;
                break;
            case 10010:
                resId = R.string.sina_error_10;
                break;
            case 10011:
                resId = R.string.sina_error_11;
                break;
            case 10012:
                resId = R.string.sina_error_12;
                break;
            case 10013:
                resId = R.string.sina_error_13;
                break;
            case 10014:
                resId = R.string.sina_error_14;
                break;
            case 10016:
                resId = R.string.sina_error_15;
                break;
            case 10017:
                resId = R.string.sina_error_16;
                break;
            case 10018:
                resId = R.string.sina_error_17;
                break;
            case 10020:
                resId = R.string.sina_error_18;
                break;
            case 10021:
                resId = R.string.sina_error_19;
                break;
            case 10022:
                resId = R.string.sina_error_20;
                break;
            case 10023:
                resId = R.string.sina_error_21;
                break;
            case 10024:
                resId = R.string.sina_error_22;
                break;
            case 20001:
                resId = R.string.sina_error_23;
                break;
            case 20002:
                resId = R.string.sina_error_24;
                break;
            case 20003:
                resId = R.string.sina_error_25;
                break;
            case 20005:
                resId = R.string.sina_error_26;
                break;
            case 20006:
                resId = R.string.sina_error_27;
                break;
            case 20007:
                resId = R.string.sina_error_28;
                break;
            case 20008:
                resId = R.string.sina_error_29;
                break;
            case 20009:
                resId = R.string.sina_error_30;
                break;
            case 20012:
                resId = R.string.sina_error_31;
                break;
            case 20013:
                resId = R.string.sina_error_32;
                break;
            case 20014:
                resId = R.string.sina_error_33;
                break;
            case 20015:
                resId = R.string.sina_error_34;
                break;
            case 20016:
                resId = R.string.sina_error_35;
                break;
            case 20017:
                resId = R.string.sina_error_36;
                break;
            case 20018:
                resId = R.string.sina_error_37;
                break;
            case 20019:
                resId = R.string.sina_error_38;
                break;
            case 20020:
                resId = R.string.sina_error_39;
                break;
            case 20021:
                resId = R.string.sina_error_40;
                break;
            case 20022:
                resId = R.string.sina_error_41;
                break;
            case 20031:
                resId = R.string.sina_error_42;
                break;
            case 20032:
                resId = R.string.sina_error_43;
                break;
            case 20101:
                resId = R.string.sina_error_44;
                break;
            case 20102:
                resId = R.string.sina_error_45;
                break;
            case 20103:
                resId = R.string.sina_error_46;
                break;
            case 20104:
                resId = R.string.sina_error_47;
                break;
            case 20109:
                resId = R.string.sina_error_48;
                break;
            case 20111:
                resId = R.string.sina_error_49;
                break;
            case 20201:
                resId = R.string.sina_error_50;
                break;
            case 20203:
                resId = R.string.sina_error_51;
                break;
            case 20204:
                resId = R.string.sina_error_52;
                break;
            case 20046:
                resId = R.string.sina_error_53;
                break;
            case 20506:
                resId = R.string.sina_error_62;
                break;
            case 21311:
                resId = R.string.sina_error_54;
                break;
            case 21313:
                resId = R.string.sina_error_55;
                break;
            case 21312:
                resId = R.string.sina_error_56;
                break;
            case 21314:
            // These codes skip the message lookup and return the shared RESULT_RELOGIN message, as
            // do 21501, 21327 and 21332 below.
            case 21315:
            case 21316:
            case 21317:
                return ResultMsg.getMsg(getContext(), ResultMsg.RESULT_RELOGIN);
            case 21318:
                resId = R.string.sina_error_58;
                break;
            case 21321:
                resId = R.string.sina_error_61;
                break;
            case 21320:
                resId = R.string.sina_error_60;
                break;
            case 21319:
                resId = R.string.sina_error_59;
                break;
            case 21501:
            case 21327:
                return ResultMsg.getMsg(getContext(), ResultMsg.RESULT_RELOGIN);
            case 21332:
                return ResultMsg.getMsg(getContext(), ResultMsg.RESULT_RELOGIN);
        }
        String sMsg = getContext().getString(resId);
        if (resId == R.string.share_error_unknow) {
            sMsg = sMsg + "(" + errorCode + ")";
        }
        // The returned ResultMsg carries the Weibo code itself as its result code, not a RESULT_*
        // constant.
        return new ResultMsg(errorCode, sMsg);
    }

    /**
     * Parameters for a status share; text and imagePath come from ShareParams, and
     * shareSinaProcess requires text plus an image source.
     */
    public static class ParamsShareSina extends ShareParams {
        /**
         * Used only when imagePath is empty; paths to files that don't exist are skipped.
         */
        public ArrayList<String> picPathsList;
        /**
         * shareMultiPic's final post sends lat and lon only as a pair.
         */
        public String lat;
        public String lon;
        /**
         * In the multi-picture path this selects syncRequest over asyncRequest for both the
         * uploads and the final post.
         */
        public boolean isSync = false;// 是否以同步的方式运行

        @Override
        protected int getAction() {
            return ACTION_SHARE_SINA_WEIBO;
        }
    }

    public static class ParamsCheckFollowUser extends ShareParams {
        /**
         * User id to check; it must be non-empty, or the check fails with RESULT_ERROR_PARAMS.
         */
        public String id2Focus;
        public boolean isSync = false;// 是否以同步的方式运行

        @Override
        protected int getAction() {
            return ACTION_CHECK_FOLLOW;
        }
    }

    public static class ParamsCreateFollowUser extends ShareParams {
        public String id2Focus;
        public boolean isSync = false;// 是否以同步的方式运行

        @Override
        protected int getAction() {
            return ACTION_CREATE_FOLLOW;
        }
    }

    public static class ParamsAtUsers extends ShareParams {
        public String atText;
        public boolean isSync = false;// 是否以同步的方式运行

        @Override
        protected int getAction() {
            return ACTION_SINA_AT;
        }
    }

    /**
     * Carries nothing beyond the action and sync flag; logoutAuthorized reads the token from
     * SinaWeiboStore.
     */
    public static class ParamsLogoutAuthorized extends ShareParams {

        public boolean isSync = false;// 是否以同步的方式运行

        @Override
        protected int getAction() {
            return ACTION_LOGOUT_AUTHORIZE;
        }
    }

    /**
     * forceUpdate true always fetches; otherwise dataOverdueNeedUpdate false makes a cache hit
     * final, and true lets the configured update interval decide.
     */
    public static class ParamsSinaGetUserInfo extends ShareParams {
        /**
         * 是否以同步的方式运行
         */
        public boolean isSync = false;
        /**
         * 数据过期时 是否主动更新
         */
        public boolean dataOverdueNeedUpdate = true;

        /**
         * 强制更新
         */
        public boolean forceUpdate =false;
        @Override
        protected int getAction() {
            return ACTION_GET_USER_INFO;
        }
    }

    private AuthInfo getWeiboAuth() {
        // Built lazily and cached in the static field, so later instances get the same object even
        // if their config differs.
        if (sAuthInfo == null) {
            PlatformSinaWeiboConfig config = (PlatformSinaWeiboConfig) getPlatformConfig();
            String scope = config.getScope();
            // An empty configured scope falls back to the default comma-separated permission list
            // below.
            if(TextUtils.isEmpty(scope)) {
                scope = "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "invitation_write";
            }
            // With no context nothing is built and null is returned, leaving sAuthInfo unset so
            // the next call tries again.
            if(getContext() != null){
                sAuthInfo =
                    new AuthInfo(getContext().getApplicationContext(), config.getAppKey(), config.getRediretUrl(), scope);
            }
        }
        return sAuthInfo;
    }

    /**
     * Holds nothing to free; pending requests are stopped through cancel.
     */
    @Override
    public void release() {

    }
}
