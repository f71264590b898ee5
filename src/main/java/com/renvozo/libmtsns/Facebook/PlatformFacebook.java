/*
 * Implements Facebook login, sharing, app invites, page listing and permission handling on top of
 * the SDK, and reports each outcome to listeners through callbackStatusOnUI under an action code.
 * Each asynchronous request is wrapped in a CancelableCallback and stored under its action code in
 * mCancelableList, so a new request with the same code cancels the pending one, and cancel or
 * logout can stop later deliveries. Authorization is a chain: realAuthorize clears stored data and
 * logs out, doNewVerAuthorize asks for publish and then read permissions, and refreshUserInfo
 * fetches the profile and saves it through FacebookStore. Login and invite-dialog results arrive
 * only when the host forwards onActivityResult to the shared CallbackManager. Errors pass through
 * handlerError, which can restart authorization after an OAuth failure.
 */
package com.renvozo.libmtsns.Facebook;

import com.renvozo.libmtsns.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookGraphResponseException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.WebDialog;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.renvozo.libmtsns.Facebook.db.FacebookStore;
import com.renvozo.libmtsns.Facebook.model.FacebookPage;
import com.renvozo.libmtsns.Facebook.model.FacebookUserInfo;
import com.renvozo.libmtsns.framwork.i.PhotoBean;
import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.i.PlatformActionListener;
import com.renvozo.libmtsns.framwork.model.ResultMsg;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.framwork.util.SnsUtil;
import com.renvozo.libmtsns.framwork.widget.SnsToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformFacebook extends Platform {

    /**
     * Key for the post text in a page-feed request body.
     */
    public static final String MESSAGE_PARAM = "message";
    /**
     * Permission names compared against the current token: manage_pages guards the page list,
     * publish_pages guards page posts, and publish_actions guards link and photo sharing.
     */
    public static final String PERMISSION_MANAGE_PAGES = "manage_pages";
    public static final String PERMISSION_PUBLISH_ACTIONS = "publish_actions";
    public static final String PERMISSION_PUBLISH_PAGES = "publish_pages";
    public static final String PERMISSION_USER_LOCATION = "user_location";
    /**
     * Each action code is both the key under which the pending callback is kept in mCancelableList
     * and the action reported to listeners, so two requests with the same code cannot be pending
     * at once.
     */
    public static final int ACTION_SHARE_FACEBOOK = 6001;
    public static final int ACTION_GET_USER_INFO = 6002;
    public static final int ACTION_INVITE_USER = 6003;
    public static final int ACTION_SHARE_LINK = 6004;
    public static final int ACTION_REQUEST_READ_PERMISSION = 6005;
    public static final int ACTION_GET_PAGE_LIST = 6006;
    public static final int ACTION_SHARE_TO_PAGE = 6007;
    public static final int ACTION_DELETE_ALL_PERMISSION = 6008;
    public static final int ACTION_REQUEST_PUBLISH_PERMISSION = 6009;
    private static final long REFRESH_PERMISSIONS_TIMETOU = 60 * 1000L;
    /**
     * Feed dialog
     */
    private static final String FEED_DIALOG = "feed";
    private static final String PICTURE_PARAM = "picture";
    private static final String MY_PHOTOS = "me/photos";
    /**
     * facebook登录的回调
     */
    private CallbackManager mCallbackManager;

    /**
     * Keyed by action code; ACTION_LOGIN is used for the login flow and the action constants for the
     * other requests. Entries are removed in onPreCall or onCompleted once a result arrives.
     */
    private SparseArray<CancelableCallback> mCancelableList = new SparseArray<CancelableCallback>();
    /**
     * Bound to the main looper, so permission-state results posted through it reach listeners on
     * the UI thread, whichever thread the token refresh answers on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public PlatformFacebook(Activity activity) {
        super(activity);
        String appKey = ((PlatformFacebookConfig) getPlatformConfig()).getAppKey();
        Log.d("facebooklog", "PlatformFacebook: appKey " + appKey);
        // The application id is set before sdkInitialize so the SDK starts with the key from the
        // platform config. The web dialog theme is set once here and applies to web dialogs the
        // SDK shows afterwards.
        FacebookSdk.setApplicationId(appKey);
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        WebDialog.setWebDialogTheme(R.style.sns_progressdialog);
    }

    /**
     * Passing true keeps SSO allowed, which doNewVerAuthorize turns into NATIVE_WITH_FALLBACK
     * login behavior instead of WEB_ONLY.
     */
    @Override
    protected void realAuthorize(Platform.OnAuthorizeListener listener) {
        //SSO登录有效
        realAuthorize(listener, true);
    }

    /**
     * @param listener
     * @param isSSOAuthorize SSO登录是否有效
     */
    private void realAuthorize(Platform.OnAuthorizeListener listener, boolean isSSOAuthorize) {
        // Returns without any listener callback when the context is no longer usable, so nobody is
        // told about a login that never started.
        if (!isContextEffect()) {
            return;
        }

        // Clearing the store and the SDK session first makes every login start from nothing. The
        // publish round runs first (isPublish true), and the read round follows only if it
        // succeeds.
        FacebookStore.clear(getContext());
        LoginManager.getInstance().logOut();
        doNewVerAuthorize(listener, getScopeList(), !isSSOAuthorize, true);
    }

    private List<String> getScopeList() {
        String scope = ((PlatformFacebookConfig) getPlatformConfig()).getScope();
        // Splits the configured scope on commas without trimming, so "a,b" gives two entries while
        // "a, b" keeps a leading space on the second; an empty or missing scope gives null rather
        // than an empty list.
        return !TextUtils.isEmpty(scope) ? Arrays.asList(scope.split(",")) : null;
    }

    @Override
    protected void doActionOnAuthorized(ShareParams shareparams) {
        if (!isContextEffect()) {
            return;
        }
        // Picks the handler by the runtime class of the params. None of the checked classes
        // extends another, so the order of the checks does not matter, and any other params type
        // is ignored with no callback.
        if (shareparams instanceof ParamsShareFacebook) {
            shareFacebookPhoto((ParamsShareFacebook) shareparams);
        } else if (shareparams instanceof ParamsFacebookGetUserInfo) {
            getUserInfo((ParamsFacebookGetUserInfo) shareparams);
        } else if (shareparams instanceof ParamsFacebookInviteApp) {
            inviteApp((ParamsFacebookInviteApp) shareparams);
        } else if (shareparams instanceof ParamsInviteApp) {//在统一的接口中被调用
            // Generic invite params are turned into Facebook invite params: link becomes the app
            // link and the inherited imagePath becomes the preview image URL.
            ParamsFacebookInviteApp paramsFacebookInviteApp = new ParamsFacebookInviteApp();
            paramsFacebookInviteApp.applink = ((ParamsInviteApp) shareparams).link;
            paramsFacebookInviteApp.previewImageUrl = shareparams.imagePath;
            inviteApp(paramsFacebookInviteApp);
        } else if (shareparams instanceof ParamsFacebookShareLink) {
            shareFacebookLink((ParamsFacebookShareLink) shareparams);
        } else if (shareparams instanceof ParamsFacebookGetPageList) {
            getPageList((ParamsFacebookGetPageList) shareparams);
        } else if (shareparams instanceof ParamsFacebookShareLinkToPage) {
            shareLinkToPage((ParamsFacebookShareLinkToPage) shareparams);
        } else if (shareparams instanceof ParamsFacebookDeleteAllPermission) {
            deleteAllPermission((ParamsFacebookDeleteAllPermission) shareparams);
        }
    }

    /**
     * Revokes the app's grants by sending DELETE to me/permissions with the current token. No
     * RESULT_START is reported, and reauth is false, so an OAuth error is reported instead of
     * starting a new login.
     */
    private void deleteAllPermission(final ParamsFacebookDeleteAllPermission params) {
        CancelableCallback callback = new CancelableCallback(new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {
                // Dropping the entry first means a later request with this code does not try to
                // cancel a request that has already finished.
                mCancelableList.remove(params.getAction());
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (response.getError() != null) {
                    handlerError(params.getAction()
                            , response.getError()
                            , params.lPlatformActionListener
                            , false);
                } else {
                    callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(activity, ResultMsg.RESULT_OK)
                            , params.lPlatformActionListener);
                }
            }
        });
        // Registering before executeAsync cancels any earlier delete request still pending under
        // the same code.
        addCancelableToList(params.getAction(), callback);
        GraphRequest batch = new GraphRequest(AccessToken.getCurrentAccessToken(),
                "me/permissions", null, HttpMethod.DELETE,
                callback);
        batch.executeAsync();
    }

    /**
     * Posts to a page feed. The page's own token is sent as the access_token body parameter, while
     * the request object itself carries no token. The user token must hold publish_pages. Without
     * it the caller gets RESULT_RELOGIN and a publish-permission login starts with no callback, so
     * the caller has to retry the post afterwards.
     */
    private void shareLinkToPage(final ParamsFacebookShareLinkToPage params) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A page without its own token cannot post, so this returns RESULT_ERROR_PARAMS before any
        // network work is done.
        if (params.mFacebookPage == null
                || TextUtils.isEmpty(params.mFacebookPage.accessToken)) {
            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(activity, ResultMsg.RESULT_ERROR_PARAMS)
                    , params.lPlatformActionListener);
            return;
        }
        if (!checkPermissions(Arrays.asList(new String[]{PERMISSION_PUBLISH_PAGES}))) {
            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(activity, ResultMsg.RESULT_RELOGIN)
                    , params.lPlatformActionListener);
            requestPublishPermissions(Arrays.asList(new String[]{PERMISSION_PUBLISH_PAGES}), null);
            return;
        }

        callbackStatusOnUI(params.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), params.lPlatformActionListener);

        // Only non-empty fields go into the body. For example, with message "hi" and only a link
        // set, the body holds message, link and access_token.
        Bundle postParams = new Bundle();
        if (!TextUtils.isEmpty(params.message)) {
            postParams.putString(MESSAGE_PARAM, params.message);
        }
        if (!TextUtils.isEmpty(params.link)) {
            postParams.putString("link", params.link);
        }
        if (!TextUtils.isEmpty(params.picUrl)) {
            postParams.putString(PICTURE_PARAM, params.picUrl);
        }
        if (!TextUtils.isEmpty(params.name)) {
            postParams.putString("name", params.name);
        }
        if (!TextUtils.isEmpty(params.caption)) {
            postParams.putString("caption", params.caption);
        }
        if (!TextUtils.isEmpty(params.description)) {
            postParams.putString("description", params.description);
        }
        postParams.putString("access_token", params.mFacebookPage.accessToken);

        CancelableCallback callback = new CancelableCallback(new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {
                mCancelableList.remove(params.getAction());
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (response.getError() != null) {
                    handlerError(params.getAction()
                            , response.getError()
                            , params.lPlatformActionListener
                            , true);
                } else {

                    callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(activity, ResultMsg.RESULT_OK)
                            , params.lPlatformActionListener);
                }
            }
        });
        addCancelableToList(params.getAction(), callback);

        // Because the page token is sent as access_token, the Graph API resolves "me" in me/feed
        // to the page.
        GraphRequest batch = new GraphRequest(null, "me/feed", postParams, HttpMethod.POST,
                callback);
        batch.executeAsync();

    }

    /**
     * Reads the pages the user manages from me/accounts, asking only for access_token, category,
     * name and id. The result is delivered as a list of FacebookPage objects with RESULT_OK.
     */
    private void getPageList(final ParamsFacebookGetPageList params) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Without manage_pages the caller gets RESULT_RELOGIN and a permission login starts with
        // no callback. The list is not fetched in this call.
        if (!checkPermissions(Arrays.asList(new String[]{PERMISSION_MANAGE_PAGES}))) {
            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(activity, ResultMsg.RESULT_RELOGIN)
                    , params.lPlatformActionListener);
            //获取PAGE列表需要manage_pages权限
            requestPublishPermissions(Arrays.asList(new String[]{PERMISSION_MANAGE_PAGES}), null);
            return;
        }

        callbackStatusOnUI(params.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), params.lPlatformActionListener);
        Bundle graphParams = new Bundle(1);
        String fields = "access_token,category,name,id";
        graphParams.putString("fields", fields);

        CancelableCallback callback = new CancelableCallback(new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {
                mCancelableList.remove(params.getAction());
                if (response.getError() != null) {
                    handlerError(params.getAction()
                            , response.getError()
                            , params.lPlatformActionListener
                            , true);
                } else {
                    // The activity check sits only on the success path because handlerError makes
                    // its own check.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = response.getJSONObject();
                        // If the response has no "data" array, optJSONArray returns null, length()
                        // throws, and the catch reports RESULT_UNKNOW. An empty array gives an
                        // empty list with RESULT_OK. Missing fields in an entry become empty
                        // strings through optString.
                        JSONArray pageJsonArray = jsonObject.optJSONArray("data");
                        List<FacebookPage> pageList = new ArrayList<FacebookPage>(pageJsonArray.length());
                        int count = pageJsonArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject obj = pageJsonArray.optJSONObject(i);
                            FacebookPage page = new FacebookPage();
                            page.accessToken = obj.optString("access_token");
                            page.category = obj.optString("category");
                            page.id = obj.optString("id");
                            page.name = obj.optString("name");
                            pageList.add(page);
                        }

                        callbackStatusOnUI(params.getAction()
                                , ResultMsg.getMsg(activity, ResultMsg.RESULT_OK)
                                , params.lPlatformActionListener, pageList);
                    } catch (Exception e) {
                        SNSLog.e(e.getMessage());
                        callbackStatusOnUI(params.getAction()
                                , ResultMsg.getMsg(activity, ResultMsg.RESULT_UNKNOW)
                                , params.lPlatformActionListener);
                    }
                }
            }
        });
        addCancelableToList(params.getAction(), callback);

        new GraphRequest(AccessToken.getCurrentAccessToken(),
                "me/accounts",
                graphParams,
                HttpMethod.GET,
                callback).executeAsync();
    }

    /**
     * Shares a link through ShareApi, which posts without showing a dialog, and needs
     * publish_actions. The link is required and picUrl is optional. The description and caption
     * become the content description and the content title.
     */
    private void shareFacebookLink(final ParamsFacebookShareLink params) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(params.link)) {
            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(activity, ResultMsg.RESULT_ERROR_PARAMS)
                    , params.lPlatformActionListener);
            return;
        }
        // Missing publish_actions reports RESULT_RELOGIN here and starts
        // requestPublishActionPermissions. The outcome of that request is reported under
        // ACTION_REQUEST_PUBLISH_PERMISSION, not under this action.
        if (!hasPublishActionPermissions()) {
            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(activity, ResultMsg.RESULT_RELOGIN)
                    , params.lPlatformActionListener);
            requestPublishActionPermissions();
            return;
        }
        callbackStatusOnUI(params.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), params.lPlatformActionListener);

        ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder()
                .setContentDescription(params.description)
                .setContentTitle(params.caption);
        if (!TextUtils.isEmpty(params.picUrl)) {
            contentBuilder.setImageUrl(Uri.parse(params.picUrl));
        }
        if (!TextUtils.isEmpty(params.link)) {
            contentBuilder.setContentUrl(Uri.parse(params.link));
        }
        ShareLinkContent content = contentBuilder.build();

        CancelableCallback callback = new CancelableCallback<Sharer.Result>(new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                callbackStatusOnUI(params.getAction()
                        , new ResultMsg(ResultMsg.RESULT_OK, activity.getString(R.string.share_success))
                        , params.lPlatformActionListener);
            }

            @Override
            public void onCancel() {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                callbackStatusOnUI(params.getAction()
                        , new ResultMsg(ResultMsg.RESULT_USER_CANCEL, activity.getString(R.string.share_cancel))
                        , params.lPlatformActionListener);
            }

            @Override
            public void onError(FacebookException error) {
                // With reauth true, an OAuth error during the share restarts full authorization.
                handlerError(params.getAction(), error, params.lPlatformActionListener, true);
            }

        }) {

            // onPreCall runs before the wrapped callback, so the entry leaves mCancelableList as
            // soon as any result arrives, including one caused by cancel.
            @Override
            public void onPreCall() {
                mCancelableList.remove(params.getAction());
            }

        };
        addCancelableToList(params.getAction(), callback);
        ShareApi.share(content, callback);
    }

    /**
     * Shows the SDK app-invite dialog. Its result comes back through the shared CallbackManager,
     * so it reaches this callback only when the host forwards onActivityResult to this platform.
     */
    private void inviteApp(final ParamsFacebookInviteApp params) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // An empty app link is rejected with RESULT_ERROR_PARAMS. The preview image URL may be
        // left null.
        if (TextUtils.isEmpty(params.applink)) {
            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(activity, ResultMsg.RESULT_ERROR_PARAMS)
                    , params.lPlatformActionListener);
            return;
        }
        AppInviteDialog appInviteDialog = new AppInviteDialog(activity);
        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(params.applink)
                .setPreviewImageUrl(params.previewImageUrl)
                .build();
        CancelableCallback callback = new CancelableCallback<AppInviteDialog.Result>(new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(activity, ResultMsg.RESULT_OK)
                        , params.lPlatformActionListener);

            }

            @Override
            public void onCancel() {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                callbackStatusOnUI(params.getAction(), new ResultMsg(ResultMsg.RESULT_USER_CANCEL, activity.getString(R.string.com_facebook_request_canceled))
                        , params.lPlatformActionListener);
            }

            @Override
            public void onError(FacebookException error) {
                // With reauth false, an OAuth error from the invite is reported and no new login
                // is started.
                handlerError(params.getAction(), error, params.lPlatformActionListener, false);
            }

        }) {

            @Override
            public void onPreCall() {
                mCancelableList.remove(params.getAction());
            }

        };

        addCancelableToList(params.getAction(), callback);
        // The callback must be registered before show so the dialog's activity result finds it.
        appInviteDialog.registerCallback(getCallbackManager(), callback);
        appInviteDialog.show(content);
    }

    /**
     * Answers from the locally stored profile and makes no network call itself. When the stored
     * info is older than the configured user interval, or is absent, it reports RESULT_RELOGIN and
     * starts a new authorization with no listener, so the caller must ask again after login
     * finishes.
     */
    private void getUserInfo(final ParamsFacebookGetUserInfo params) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (FacebookStore.isNeedUpdateUserInfo(activity
                , ((PlatformFacebookConfig) getPlatformConfig()).getUserInterval())) {
            FacebookStore.clear(activity);
            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(activity, ResultMsg.RESULT_RELOGIN)
                    , params.lPlatformActionListener);
            realAuthorize(null);
            return;
        }
        FacebookUserInfo info = FacebookStore.getLocalUserInfo(activity);
        if (info == null) {
            callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(activity, ResultMsg.RESULT_RELOGIN)
                    , params.lPlatformActionListener);
            realAuthorize(null);
            return;
        }
        callbackStatusOnUI(params.getAction(), ResultMsg.getMsg(activity, ResultMsg.RESULT_OK)
                , params.lPlatformActionListener, info);
    }

    /**
     * Needs at least one usable photo or the deprecated bitmap, and needs publish_actions. Early
     * errors are reported with getContext, with no activity check.
     */
    private void shareFacebookPhoto(final ParamsShareFacebook paramsShareFacebook) {
        if (!SnsUtil.isAvailablePhotos(paramsShareFacebook.sharePhotos)
                && !SnsUtil.isAvailableBitmap(paramsShareFacebook.shareBitmap)) {
            callbackStatusOnUI(paramsShareFacebook.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_ERROR_PARAMS)
                    , paramsShareFacebook.lPlatformActionListener);
            return;
        }
        if (!hasPublishActionPermissions()) {
            callbackStatusOnUI(paramsShareFacebook.getAction(), ResultMsg.getMsg(getContext(), ResultMsg.RESULT_RELOGIN)
                    , paramsShareFacebook.lPlatformActionListener);
            requestPublishActionPermissions();
            return;
        }

        callbackStatusOnUI(paramsShareFacebook.getAction(), new ResultMsg(ResultMsg.RESULT_START, ""), paramsShareFacebook.lPlatformActionListener);

        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
        // Unusable photos are skipped, and every added photo gets the same caption text. For
        // example, with three beans where one fails isAvailablePhoto, the content holds two
        // photos.
        for (PhotoBean photo : paramsShareFacebook.sharePhotos) {
            if (SnsUtil.isAvailablePhoto(photo)) {
                SharePhoto sharePhoto = new SharePhoto.Builder()
                        .setBitmap(photo.bitmap)
                        .setImageUrl(photo.url)
                        .setCaption(paramsShareFacebook.text)
                        .build();
                builder.addPhoto(sharePhoto);
            }
        }
        // 极其不建议使用此属性!!!
        if (SnsUtil.isAvailableBitmap(paramsShareFacebook.shareBitmap)) {
            // The deprecated bitmap is appended after the list photos, so it is the last photo in
            // the post.
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setBitmap(paramsShareFacebook.shareBitmap)
                    .setCaption(paramsShareFacebook.text)
                    .build();
            builder.addPhoto(sharePhoto);
        }
        SharePhotoContent content = builder.build();

        CancelableCallback callback = new CancelableCallback<Sharer.Result>(new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                callbackStatusOnUI(paramsShareFacebook.getAction()
                        , new ResultMsg(ResultMsg.RESULT_OK, activity.getString(R.string.share_success))
                        , paramsShareFacebook.lPlatformActionListener);
            }

            @Override
            public void onCancel() {

                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                callbackStatusOnUI(paramsShareFacebook.getAction()
                        , new ResultMsg(ResultMsg.RESULT_USER_CANCEL, activity.getString(R.string.share_cancel))
                        , paramsShareFacebook.lPlatformActionListener);
            }

            @Override
            public void onError(FacebookException error) {
                handlerError(paramsShareFacebook.getAction()
                        , error
                        , paramsShareFacebook.lPlatformActionListener
                        , true);
            }

        }) {

            @Override
            public void onPreCall() {
                mCancelableList.remove(paramsShareFacebook.getAction());
            }
        };

        addCancelableToList(paramsShareFacebook.getAction(), callback);
        // ShareApi posts through the Graph API without a dialog, so this result does not depend on
        // onActivityResult.
        ShareApi.share(content, callback);
    }

    /**
     * Cancels any callback already stored under the same code before putting the new one in.
     * Cancelling an SDK-result wrapper delivers onCancel to the old request's listener and then
     * blocks its later results. Cancelling a Graph wrapper only blocks the late response.
     */
    private void addCancelableToList(int action, CancelableCallback callback) {
        CancelableCallback oldCallback = mCancelableList.get(action);
        if (oldCallback != null) {
            oldCallback.cancel();
        }
        mCancelableList.put(action, callback);
    }

    /**
     * Only a graph-response exception carries a request error to inspect. Any other exception
     * type, or a missing response that throws NullPointerException, counts as not OAuth.
     */
    private boolean isOAuthException(FacebookException exception) {
        boolean isOAuthException = false;
        if (exception instanceof FacebookGraphResponseException) {
            try {
                isOAuthException = isOAuthException(((FacebookGraphResponseException) exception).getGraphResponse().getError());
            } catch (NullPointerException e) {
            }
        }

        return isOAuthException;
    }

    private boolean isOAuthException(FacebookRequestError error) {
        if (error == null) {
            return false;
        }
        // Compares the error type case-insensitively, so "oauthexception" also matches. A null
        // error is never treated as OAuth.
        return "OAuthException".equalsIgnoreCase(error.getErrorType());
    }

    private boolean isConnectException(FacebookException exception) {
        if (exception == null) {
            return false;
        }
        return isConnectException(exception.getMessage());
    }

    private boolean isConnectException(String message) {
        // Classifies network failures by substrings of the message. For example,
        // "java.net.UnknownHostException: host" matches. An empty or null message never matches.
        return !TextUtils.isEmpty(message) &&
                (message.contains("CONNECTION_FAILURE")
                        || message.contains("Connection timed out")
                        || message.contains("could not construct request body")
                        || message.contains("java.net.ConnectException")
                        || message.contains("java.net.UnknownHostException"));
    }

    @Override
    public int[] getFilterRequestCodes() {
        return PlatformFacebookSSOShare.FILTER_REQUEST_CODE;
    }

    @Override
    protected ResultMsg getErrorInfoByCode(int i) {
        return null;
    }

    @Override
    public void release() {
    }

    /**
     * Runs the base logout first. Only if an activity is still available does it cancel every
     * pending request, wipe stored data and the SDK session, and report ACTION_LOGOUT; otherwise
     * only the base logout runs.
     */
    @Override
    public void logout() {
        super.logout();
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // cancel() runs onPreCall, and some of those remove their own entry from this same array,
        // so the loop walks from the end to keep the remaining indexes valid.
        int size = mCancelableList.size();
        for (int i = size - 1; i >= 0; i--) {
            mCancelableList.valueAt(i).cancel();
        }
        FacebookStore.clear(activity);
        LoginManager.getInstance().logOut();
        // ACTION_LOGOUT is used to report logout; login results use ACTION_LOGIN.
        callbackStatusOnUI(ACTION_LOGOUT
                , new ResultMsg(ResultMsg.RESULT_OK, getContext().getString(R.string.logout_success)));
    }

    @Override
    public boolean isAuthorized() {

        // A token alone is not enough. The user name is stored only inside refreshUserInfo, so a
        // login interrupted before that step counts as unauthorized.
        if (AccessToken.getCurrentAccessToken() == null
                || TextUtils.isEmpty(FacebookStore.readUserName(getContext()))) {
            //如果不完整需要清除原来的存储，这样在下次再请求授权的过程中会去请求用户信息而不会直接返回
            LoginManager.getInstance().logOut();
            return false;
        }
        //如果获取到了AccessToken,且有姓名.那么是登录状态
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only once a CallbackManager exists. It is created lazily by the
        // first login, permission request or invite, so results that arrive earlier are dropped.
        if (!isContextEffect()) {
            return;
        }
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An unknown or already finished action is ignored. For a Graph request the network call keeps
     * running; only its result is discarded.
     */
    @Override
    public void cancel(int action) {
        CancelableCallback callback = mCancelableList.get(action);
        if (callback != null) {
            callback.cancel();
        }
    }

    /**
     * Runs one login round. With isPublish true it asks for the publish subset of the scope and,
     * on success, calls itself with isPublish false for the read subset; the read round ends in
     * refreshUserInfo. For example, if the scope yields publish permissions but an empty read set,
     * the publish login succeeds and the read round goes straight to refreshUserInfo without a
     * second login.
     */
    private void doNewVerAuthorize(final Platform.OnAuthorizeListener listener
            , final Collection<String> lScopeList, final boolean isWebAuthorize, final boolean isPublish) {
        final Set<String> requestPermissions = isPublish
                ? FacebookUtils.getPublishPermissions(lScopeList)
                : FacebookUtils.getReadPermissions(lScopeList);
        //去除read权限后没有应用需要申请除publish权限外的permission
        if (!isPublish && requestPermissions.isEmpty()) {
            refreshUserInfo(listener);
            return;
        }
        CancelableCallback callback = new CancelableCallback<LoginResult>(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (!isContextEffect()) {
                    return;
                }
                // A login can succeed with some permissions left ungranted, so the granted set is
                // checked again. Any missing permission ends the flow with RESULT_FIALED on
                // ACTION_LOGIN.
                if (!checkPermissions(requestPermissions)) {
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    callbackStatusOnUI(ACTION_LOGIN
                            , new ResultMsg(ResultMsg.RESULT_FIALED, activity.getString(R.string.login_fail)));
                    return;
                }
                //获取publish权限之后，需要再获取一次读取权限
                if (isPublish) {
                    doNewVerAuthorize(listener, lScopeList, isWebAuthorize, false);
                    return;
                }
                refreshUserInfo(listener);
            }

            @Override
            public void onCancel() {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                callbackStatusOnUI(ACTION_LOGIN
                        , new ResultMsg(ResultMsg.RESULT_USER_CANCEL, activity.getString(R.string.login_cancel)));
            }

            @Override
            public void onError(FacebookException exception) {
                SNSLog.d(" exception? " + (exception != null ? exception.getMessage() + " class:(" + exception.getClass() + ")" : " null "));
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // A cancellation whose message mentions publish permissions shows a toast and
                // repeats the same round with web-only login, keeping isPublish. Any other
                // cancellation is reported as a user cancel.
                if (exception instanceof FacebookOperationCanceledException) {
                    String message = exception.getMessage();
                    if (message != null && message.contains("publish permissions")) {
                        SnsToast.init(activity);
                        SnsToast.show(R.string.sns_authorize_need);
                        PlatformFacebook.this.recallAuthorizeByWeb(listener, lScopeList, isPublish);
                    } else {
                        callbackStatusOnUI(ACTION_LOGIN
                                , new ResultMsg(ResultMsg.RESULT_USER_CANCEL, activity.getString(R.string.login_cancel)));
                    }
                } else if (isConnectException(exception)) {
                    callbackStatusOnUI(ACTION_LOGIN
                            , new ResultMsg(ResultMsg.RESULT_ERROR_NETWORK, activity.getString(R.string.com_facebook_network_error)));
                } else {
                    callbackStatusOnUI(ACTION_LOGIN
                            , new ResultMsg(ResultMsg.RESULT_UNKNOW, exception.getMessage()));
                }
            }
        }) {

            @Override
            public void onPreCall() {
                // Login shares key ACTION_LOGIN with the user-info request in refreshUserInfo, so a new
                // login replaces a pending profile fetch and the reverse.
                mCancelableList.remove(ACTION_LOGIN);
            }

        };

        addCancelableToList(ACTION_LOGIN, callback);
        // Registering on LoginManager sends the next login result, which arrives through
        // onActivityResult, to this wrapper.
        LoginManager.getInstance().registerCallback(getCallbackManager(), callback);
        //如果是网页授权，那么不走sso
        if (isWebAuthorize) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        } else {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        }
        // The round type chooses the SDK call: a publish login for the first round and a read
        // login for the second.
        if (isPublish) {
            LoginManager.getInstance().logInWithPublishPermissions(getContext(), requestPermissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(getContext(), requestPermissions);
        }
    }

    /**
     * Fetches name, location, id, gender and link from "me" with the current token, and shows a
     * progress dialog until the response arrives. The Graph callback passes the response to the
     * SDK cached-me callback, which checks and saves the profile and calls the listener only after
     * RESULT_OK.
     */
    private void refreshUserInfo(final Platform.OnAuthorizeListener listener) {
        callbackStatusOnUI(ACTION_LOGIN
                , new ResultMsg(ResultMsg.RESULT_SHOW_PROGRESS_DIALOG, ""));
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The token is written to the store before the request, so it stays stored even if the
        // profile fetch fails.
        FacebookStore.writeToken(getContext(), accessToken.getToken());
        final Utility.GraphMeRequestWithCacheCallback callback = new Utility.GraphMeRequestWithCacheCallback() {

            @Override
            public void onSuccess(JSONObject userInfo) {
                SNSLog.d("executeMeRequestAsync ---- onCompleted:" + userInfo);
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // A profile without a name fails the login, because isAuthorized depends on the
                // stored name.
                if (userInfo == null || TextUtils.isEmpty(userInfo.optString("name"))) {
                    callbackStatusOnUI(ACTION_LOGIN
                            , new ResultMsg(ResultMsg.RESULT_UNKNOW, activity.getString(R.string.login_fail)));
                    return;
                }

                FacebookStore.saveUserName(activity, userInfo.optString("name"));
                String infoStr = userInfo.toString();

                //测试用户信息,(是否包含基础信息)
                if (FacebookStore.getUserInfo(infoStr) != null
                        && FacebookStore.saveUserInfo(activity, infoStr)) {//测试保存在sharePerPerference里面是否成功
                    callbackStatusOnUI(ACTION_LOGIN
                            , new ResultMsg(ResultMsg.RESULT_OK, activity.getString(R.string.login_success)));
                } else {
                    callbackStatusOnUI(ACTION_LOGIN
                            , new ResultMsg(ResultMsg.RESULT_UNKNOW, activity.getString(R.string.login_fail)));
                    return;
                }
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onFailure(FacebookException exception) {
                // The listener argument is null, so the error reaches only ACTION_LOGIN listeners.
                // With reauth false, an OAuth error here does not start another login.
                handlerError(ACTION_LOGIN, exception, null, false);
            }
        };

        Bundle params = new Bundle(1);
        String fields = "name,location,id,gender,link";
        params.putString("fields", fields);

        CancelableCallback cCallback = new CancelableCallback(new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {
                // The dismiss is sent before anything else, so the dialog closes whether or not
                // the response carries an error.
                callbackStatusOnUI(ACTION_LOGIN
                        , new ResultMsg(ResultMsg.RESULT_DISMISS_PROGRESS_DIALOG, ""));
                mCancelableList.remove(ACTION_LOGIN);
                if (response.getError() != null) {
                    callback.onFailure(response.getError().getException());
                } else {
                    callback.onSuccess(response.getJSONObject());
                }
            }
        });
        addCancelableToList(ACTION_LOGIN, cCallback);

        new GraphRequest(AccessToken.getCurrentAccessToken(),
                "me",
                params,
                HttpMethod.GET,
                cCallback).executeAsync();
    }

    /**
     * 刷新token后检测读取和发布权限的状态
     *
     * @param listener 检测的回调
     */
    public void checkPermissions(final PermissionsListener listener) {
        // Refreshing first makes the permission set reflect grants changed outside the app. If the
        // refresh fails, the listener hears NO and no local check is made.
        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                postPermissions(listener);
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException exception) {
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPermissionsState(PermissionsState.NO);
                        }
                    });
                }
            }
        });
    }

    /**
     * Both checks run on the thread that delivered the refresh callback; only the listener call is
     * posted to the main thread. A null listener skips the checks entirely.
     */
    private void postPermissions(final PermissionsListener listener) {
        if (listener == null) {
            return;
        }
        final boolean hasRead = hasReadPermissions();
        final boolean hasPublish = hasPublishPermissions();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasRead && !hasPublish) {
                    listener.onPermissionsState(PermissionsState.NO);
                } else if (hasRead && !hasPublish) {
                    listener.onPermissionsState(PermissionsState.READ);
                } else if (!hasRead && hasPublish) {
                    listener.onPermissionsState(PermissionsState.PUBLISH);
                } else {
                    listener.onPermissionsState(PermissionsState.ALL);
                }
            }
        });

    }

    public boolean hasReadPermissions() {
        // Checked against the read subset of the configured scope, not a fixed list.
        return checkPermissions(FacebookUtils.getReadPermissions(getScopeList()));
    }

    public boolean hasPublishActionPermissions() {
        // Checks publish_actions alone, whatever the configured scope; link and photo sharing
        // depend on this check.
        return checkPermissions(Arrays.asList(new String[]{PERMISSION_PUBLISH_ACTIONS}));
    }

    public boolean hasPublishPermissions() {
        return checkPermissions(FacebookUtils.getPublishPermissions(getScopeList()));
    }

    /**
     * Returns true only when a current token exists, the collection is non-null, and the token's
     * permission set contains every entry. For example, a token with {public_profile,
     * publish_actions} and a request for {publish_actions} gives true; a null request gives false;
     * an empty collection gives true whenever a token exists.
     */
    public boolean checkPermissions(Collection<String> permissions) {
        AccessToken at = AccessToken.getCurrentAccessToken();
        if (at != null) {
            Set<String> declined = at.getPermissions();
            if (permissions != null && declined.containsAll(permissions)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reports under ACTION_REQUEST_PUBLISH_PERMISSION with no listener argument. After a
     * successful login the permission is checked again, and if it is still missing the result is
     * RESULT_USER_CANCEL rather than OK. If the permission is already granted,
     * requestPublishPermissions calls onSuccess(null) at once, which reports OK with no login.
     */
    public void requestPublishActionPermissions() {
        //申请PUBLISH_ACTIONS个独特的权限，不存到配置中去
        CancelableCallback callback = new CancelableCallback<LoginResult>(new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                if (!isContextEffect()) {
                    return;
                }
                if (hasPublishActionPermissions()) {
                    callbackStatusOnUI(ACTION_REQUEST_PUBLISH_PERMISSION, new ResultMsg(ResultMsg.RESULT_OK, null));
                } else {
                    callbackStatusOnUI(ACTION_REQUEST_PUBLISH_PERMISSION, new ResultMsg(ResultMsg.RESULT_USER_CANCEL, null));
                }
            }

            @Override
            public void onCancel() {
                callbackStatusOnUI(ACTION_REQUEST_PUBLISH_PERMISSION, new ResultMsg(ResultMsg.RESULT_USER_CANCEL, null));
            }

            @Override
            public void onError(FacebookException exception) {
                // With reauth false, an OAuth error while asking for the permission is reported
                // and no full authorization is started.
                handlerError(ACTION_REQUEST_PUBLISH_PERMISSION, exception, null, false);
            }

        }) {

            @Override
            public void onPreCall() {
                mCancelableList.remove(ACTION_REQUEST_PUBLISH_PERMISSION);
            }

        };

        addCancelableToList(ACTION_REQUEST_PUBLISH_PERMISSION, callback);
        requestPublishPermissions(Arrays.asList(new String[]{PERMISSION_PUBLISH_ACTIONS}), callback);
    }

    /**
     * Skips the login when every permission is already on the token, calling the callback
     * synchronously with a null result. Otherwise the callback is registered on LoginManager
     * before the activity check, and then a publish login starts on the current activity.
     */
    public void requestPublishPermissions(Collection<String> permissions
            , FacebookCallback<LoginResult> callback) {
        if (checkPermissions(permissions)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        //首先注册
        LoginManager.getInstance().registerCallback(getCallbackManager(), callback);
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
    }

    /**
     * Moves the retry onto the UI thread and forces web-only login by passing true for
     * isWebAuthorize.
     */
    private void recallAuthorizeByWeb(final Platform.OnAuthorizeListener listener
            , final Collection<String> lScopeList, final boolean isPublish) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doNewVerAuthorize(listener, lScopeList, true, isPublish);
            }
        });
    }

    /**
     * Creates one manager on first use. Login, permission requests and the invite dialog all share
     * it, and onActivityResult forwards results into the same field.
     */
    private CallbackManager getCallbackManager() {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        return mCallbackManager;
    }

    /**
     * 记录facebook广告信息
     */
    public void joinFbAd() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Activates app event logging for the configured app key, and does so only while an
        // activity is available.
        AppEventsLogger.activateApp(activity, getPlatformConfig().getAppKey());
    }

    /**
     * Chooses the result in a fixed order. An OAuth error comes first: RESULT_RELOGIN plus a fresh
     * authorization when reauth is true, otherwise RESULT_UNKNOW with the message. Next, a
     * connection failure detected from the message text gives RESULT_ERROR_NETWORK. Anything else
     * gives RESULT_UNKNOW.
     */
    private void handlerError(int action, FacebookRequestError error, PlatformActionListener listener, boolean reauth) {
        SNSLog.e("facebook error,message:" + error.getErrorMessage());
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (isOAuthException(error)) {
            if (reauth) {
                callbackStatusOnUI(action, ResultMsg.getMsg(activity, ResultMsg.RESULT_RELOGIN)
                        , listener);
                realAuthorize(null);
            } else {
                callbackStatusOnUI(action, new ResultMsg(ResultMsg.RESULT_UNKNOW, error.getErrorMessage()), listener);
            }
        } else if (isConnectException(error.getErrorMessage())) {
            callbackStatusOnUI(action, new ResultMsg(ResultMsg.RESULT_ERROR_NETWORK, activity.getString(R.string.com_facebook_network_error)), listener);
        } else {
            callbackStatusOnUI(action, new ResultMsg(ResultMsg.RESULT_UNKNOW, error.getErrorMessage()), listener);
        }
    }

    /**
     * Follows the same order as the request-error variant, with one extra step before the
     * connection check: FacebookOperationCanceledException becomes RESULT_USER_CANCEL.
     */
    private void handlerError(int action, FacebookException exception, PlatformActionListener listener, boolean reauth) {
        SNSLog.e("facebook error,message:" + exception.getMessage());
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (isOAuthException(exception)) {
            if (reauth) {
                callbackStatusOnUI(action, ResultMsg.getMsg(activity, ResultMsg.RESULT_RELOGIN)
                        , listener);
                realAuthorize(null);
            } else {
                callbackStatusOnUI(action, new ResultMsg(ResultMsg.RESULT_UNKNOW, exception.getMessage()), listener);
            }
        } else if (exception instanceof FacebookOperationCanceledException) {
            callbackStatusOnUI(action, new ResultMsg(ResultMsg.RESULT_USER_CANCEL, activity.getString(R.string.com_facebook_request_canceled)), listener);
        } else if (isConnectException(exception)) {
            callbackStatusOnUI(action, new ResultMsg(ResultMsg.RESULT_ERROR_NETWORK, activity.getString(R.string.com_facebook_network_error)), listener);
        } else {
            callbackStatusOnUI(action, new ResultMsg(ResultMsg.RESULT_UNKNOW, exception.getMessage()), listener);
        }
    }

    /**
     * Wraps either an SDK result callback or a Graph request callback, whichever constructor set,
     * and forwards results until cancel() is called. Every entry point runs onPreCall first, even
     * after cancellation, so subclasses can remove their entry from mCancelableList.
     */
    class CancelableCallback<RESULT> implements FacebookCallback<RESULT>, GraphRequest.Callback {
        /**
         * Once set, every later result is swallowed after onPreCall.
         */
        private boolean mIsCanceled = false;
        private FacebookCallback<RESULT> mFacebookCallback;
        private GraphRequest.Callback mRequestCallback;

        public CancelableCallback(FacebookCallback<RESULT> callback) {
            mFacebookCallback = callback;
        }

        public CancelableCallback(GraphRequest.Callback callback) {
            mRequestCallback = callback;
        }


        /**
         * onCancel runs before the flag is set, so the first cancel reaches a wrapped SDK callback
         * as one onCancel, and later results, including the real one, are dropped. A Graph wrapper
         * has no SDK callback, so cancelling it notifies nobody.
         */
        public void cancel() {
            onCancel();
            mIsCanceled = true;
        }


        @Override
        public void onSuccess(RESULT result) {
            onPreCall();
            if (!mIsCanceled && mFacebookCallback != null) {
                mFacebookCallback.onSuccess(result);
            }
        }

        @Override
        public void onCancel() {
            onPreCall();
            if (!mIsCanceled && mFacebookCallback != null) {
                mFacebookCallback.onCancel();
            }
        }

        @Override
        public void onError(FacebookException error) {
            onPreCall();
            if (!mIsCanceled && mFacebookCallback != null) {
                mFacebookCallback.onError(error);
            }
        }

        @Override
        public void onCompleted(GraphResponse response) {
            onPreCall();
            if (!mIsCanceled && mRequestCallback != null) {
                mRequestCallback.onCompleted(response);
            }
        }

        /**
         * Empty by default. The SDK-result wrappers in this class override it to remove their own
         * mCancelableList entry.
         */
        public void onPreCall() {
        }
    }

    /**
     * Receives the combined state from checkPermissions on the main thread.
     */
    public interface PermissionsListener {
        void onPermissionsState(PermissionsState state);
    }

    public static class ParamsFacebookInviteApp extends ShareParams {

        /**
         * inviteApp requires applink and lets previewImageUrl stay null.
         */
        public String previewImageUrl;
        public String applink;

        @Override
        protected int getAction() {
            return ACTION_INVITE_USER;
        }
    }

    /**
     * 应用的连接,预览图片的地址 统一接口
     */
    public static class ParamsInviteApp extends ShareParams {

        /**
         * doActionOnAuthorized copies link into the Facebook invite params as the app link.
         */
        public String link;
        public String id;
        public String message;
        public String title;

        @Override
        protected int getAction() {
            // Uses the same code as ParamsFacebookInviteApp, so both kinds of invite share one
            // slot in mCancelableList.
            return ACTION_INVITE_USER;
        }
    }

    /**
     * 分享链接需要publish_actions权限
     */
    public static class ParamsFacebookShareLink extends ShareParams {

        /**
         * link is required; picUrl is optional; description becomes the content description and
         * caption becomes the content title.
         */
        public String link;
        public String description;
        public String caption;
        public String picUrl;
        public String name;

        @Override
        protected int getAction() {
            return ACTION_SHARE_LINK;
        }
    }

    /**
     * 获取用户信息
     */
    public static class ParamsFacebookGetUserInfo extends ShareParams {

        @Override
        protected int getAction() {
            return ACTION_GET_USER_INFO;
        }
    }

    public static class ParamsShareFacebook extends ShareParams {

        /**
         * The list is final but its contents can change. addPhoto drops nulls, and
         * shareFacebookPhoto later skips entries that fail isAvailablePhoto.
         */
        public final List<PhotoBean> sharePhotos = new ArrayList<PhotoBean>();
        /**
         * 非常不建议使用此属性!!! {@link #addPhoto(PhotoBean)}
         */
        @Deprecated
        public Bitmap shareBitmap;

        /**
         * 增加一张要分享的图片
         *
         * @param bean 图片
         */
        public void addPhoto(PhotoBean bean) {
            if (bean == null) {
                return;
            }
            sharePhotos.add(bean);
        }

        public void addPhotos(List<PhotoBean> photos) {
            // A null or empty list is ignored; null entries inside a list are dropped one by one
            // by addPhoto.
            if (photos == null || photos.isEmpty()) {
                return;
            }
            for (PhotoBean photo : photos) {
                addPhoto(photo);
            }
        }

        @Override
        protected int getAction() {
            return ACTION_SHARE_FACEBOOK;
        }
    }

    public static class ParamsFacebookGetPageList extends ShareParams {

        @Override
        protected int getAction() {
            return ACTION_GET_PAGE_LIST;
        }

    }

    public static class ParamsFacebookShareLinkToPage extends ShareParams {

        /**
         * Must carry a page access token, as pages from getPageList do; without one
         * shareLinkToPage reports RESULT_ERROR_PARAMS.
         */
        public FacebookPage mFacebookPage;
        public String message;
        public String link;
        public String picUrl;
        public String name;
        public String caption;
        public String description;

        @Override
        protected int getAction() {
            return ACTION_SHARE_TO_PAGE;
        }

    }

    /**
     * Has no fields because the delete request uses the current user token.
     */
    public static class ParamsFacebookDeleteAllPermission extends ShareParams {

        @Override
        protected int getAction() {
            return ACTION_DELETE_ALL_PERMISSION;
        }
    }

    /**
     * postPermissions maps (read, publish) to these values: (false, false) gives NO, (true, false)
     * gives READ, (false, true) gives PUBLISH, and (true, true) gives ALL.
     */
    public enum PermissionsState {
        NO, READ, PUBLISH, ALL
    }
}
