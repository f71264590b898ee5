/*
 * Shares links, photos and local videos to Facebook through the SDK's native ShareDialog.
 * doShareAction sends each parameter type to a builder method, and each of these ends in
 * showShareDialog. That method creates the CallbackManager when needed, records the action in
 * currentAction, registers mShareCallback and reports a start status. Outcomes arrive in two ways:
 * onActivityResult forwards results through the CallbackManager to mShareCallback, and a broadcast
 * receiver that updateContext registers reports app-call results until release unregisters it.
 * checkTargetAppState requires the Facebook app to be installed with a versionCode of at least
 * SSO_VERSION_CODE_SUPPORT.
 */
package com.renvozo.libmtsns.Facebook;

import com.renvozo.libmtsns.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookBroadcastReceiver;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.Utility;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.renvozo.libmtsns.framwork.i.AbsPlatform;
import com.renvozo.libmtsns.framwork.i.PhotoBean;
import com.renvozo.libmtsns.framwork.i.PlatformActionListener;
import com.renvozo.libmtsns.framwork.model.ResultMsg;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.framwork.util.SnsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook分享
 */
public class PlatformFacebookSSOShare extends AbsPlatform {

    /**
     * 超链接 FunctionCode
     */
    public static final int ACTION_SSO_SHARE_LINK = 6011;

    /**
     * 图片 FunctionCode
     */
    public static final int ACTION_SSO_SHARE_IMAGE = 6010;

    /**
     * Reported as the action for video shares by ShareVideoParams.getAction.
     */
    public static final int ACTION_SSO_SHARE_VIDEO = 6012;

    /**
     * RequestCodes
     */
    public static final int FACEBOOK_LOGIN_REQUEST_CODE = 64200 + 6;           //登陆
    public static final int FACEBOOK_SHARE_REQUEST_CODE = 64200 + 7;           //分享
    public static final int FACEBOOK_MESSAGE_REQUEST_CODE = 64200 + 8;         //消息
    public static final int FACEBOOK_LIKE_REQUEST_CODE = 64200 + 9;            //like
    public static final int FACEBOOK_GAME_REQUEST_CODE = 64200 + 10;           //游戏
    public static final int FACEBOOK_APP_GROUP_CREATE_REQUEST_CODE = 64200 + 11;   //创建群组
    public static final int FACEBOOK_APP_GROUP_JOIN_REQUEST_CODE = 64200 + 12;     //加入群组
    public static final int FACEBOOK_APP_INVITE_REQUEST_CODE = 64200 + 13;         //邀请朋友

    //需要拦截的RequestCode
    public static final int FILTER_REQUEST_CODE[] = new int[]{
            FACEBOOK_LOGIN_REQUEST_CODE,
            FACEBOOK_MESSAGE_REQUEST_CODE,
            FACEBOOK_SHARE_REQUEST_CODE,
            FACEBOOK_LIKE_REQUEST_CODE,
            FACEBOOK_GAME_REQUEST_CODE,
            FACEBOOK_APP_GROUP_CREATE_REQUEST_CODE,
            FACEBOOK_APP_GROUP_JOIN_REQUEST_CODE,
            FACEBOOK_APP_INVITE_REQUEST_CODE};

    /**
     * The package name that both install checks look up through PackageManager.
     */
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    /**
     * Facebook客户端的versionCode需要大于等于此值才支持SSO分享
     */
    private static final int SSO_VERSION_CODE_SUPPORT = 2802759;
    /**
     * The action for the IntentFilter that updateContext uses to register FaceBookReceiver.
     */
    private static final String FACEBOOK_BROADCAST_RECEIVER = "com.facebook.platform.AppCallResultBroadcast";
    /**
     * Only one share is tracked at a time: showShareDialog overwrites this value, and both
     * callback paths report under whatever it currently holds.
     */
    private int currentAction;
    private static final String ADDITIONAL_PERMISSIONS = "publish_actions";
    /**
     * Stays null until the first showShareDialog call; onActivityResult ignores results until
     * then.
     */
    private CallbackManager mCallbackManager;

    /**
     * The outcome is reported under currentAction, which showShareDialog sets.
     */
    private FacebookCallback<Sharer.Result> mShareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            SNSLog.d("Facebook dialogCallback onComplete Success! action --- " + currentAction);

            // Results that arrive after the context is no longer usable are dropped instead of
            // being reported.
            if (!isContextEffect()) {
                return;
            }
            // Success maps to RESULT_OK for links and to RESULT_SSO_POST for images; other actions
            // get no status from this branch.
            if (currentAction == ACTION_SSO_SHARE_LINK) {
                callbackStatusOnUI(currentAction, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK));
            } else if (currentAction == ACTION_SSO_SHARE_IMAGE) {
                callbackStatusOnUI(currentAction, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_SSO_POST));
            }
        }

        @Override
        public void onCancel() {
            callbackStatusOnUI(currentAction, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_USER_CANCEL));
        }

        @Override
        public void onError(FacebookException error) {
            SNSLog.d(String.format("Facebook dialogCallback Error: %s", error.toString()));

            if (!isContextEffect()) {
                return;
            }
            // A cancellation reported as an error goes to the cancel callback, not to a failure
            // status.
            if (error instanceof FacebookOperationCanceledException) {
                callbackCancelOnUI(currentAction);
            } else {
                // The failure status carries the exception text as its message.
                callbackStatusOnUI(currentAction, new ResultMsg(ResultMsg.RESULT_FIALED, error.toString()));
            }
        }
    };

    public PlatformFacebookSSOShare(Activity activity) {
        // Passes the resource for the Facebook-not-installed message to AbsPlatform.
        super(activity, R.string.share_uninstalled_facebook);
    }

    @Override
    protected boolean checkTargetAppState(Context context) {
        // The check short-circuits, so the package and version lookup only runs when the base
        // check passes.
        return super.checkTargetAppState(context) && checkFacebookInstalledAndVersion(getContext());
    }

    @Override
    public int[] getFilterRequestCodes() {
        // Returns the shared static array itself, so the request codes that get intercepted are
        // the eight listed in FILTER_REQUEST_CODE.
        return FILTER_REQUEST_CODE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The CallbackManager passes the result on to mShareCallback, which showShareDialog
        // registered.
        if (mCallbackManager != null)
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void doShareAction(AbsShareParams params) {
        // Link and image parameters match through their deprecated base classes; a parameter
        // object of any other type is ignored without a status.
        if (params instanceof ParamsSSOFacebookShareImage) {
            shareImageProcess((ParamsSSOFacebookShareImage) params);
        } else if (params instanceof ParamsSSOFacebookShareLink) {
            shareLinkProcess((ParamsSSOFacebookShareLink) params);
        } else if (params instanceof ShareVideoParams) {
            shareVideoProcess((ShareVideoParams) params);
        }
    }

    @Override
    public void logout() {
        super.logout();
    }

    private FaceBookReceiver mFacebookReceiver;

    private void initUIHelper() {
        mCallbackManager = CallbackManager.Factory.create();
    }


    private void shareLinkProcess(final ParamsSSOFacebookShareLink params) {
        // Only url and quote go into the content; the deprecated title, description and imageUrl
        // fields are not read here.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(params.url))
                .setQuote(params.quote)
                .build();
        showShareDialog(linkContent, params.getAction(), params.lPlatformActionListener);
    }

    private void shareImageProcess(final ParamsSSOFacebookShareImage params) {
        List<PhotoBean> photoBeanList = params.sharePhotos;

        List<SharePhoto> sharePhotos = new ArrayList<>();
        // Each PhotoBean becomes one SharePhoto that carries both its bitmap and its URL, in list
        // order.
        for (PhotoBean tempPhotoBean : photoBeanList) {
            sharePhotos.add(new SharePhoto.Builder()
                    .setBitmap(tempPhotoBean.bitmap)
                    .setImageUrl(tempPhotoBean.url)
                    .build());
        }
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhotos(sharePhotos)
                .build();
        showShareDialog(photoContent, params.getAction(), params.lPlatformActionListener);
    }

    private void shareVideoProcess(ShareVideoParams params) {
        SharePhoto previewPhoto = null;
        // The preview photo is optional; when it is absent, null goes to setPreviewPhoto.
        if (params.previewPhoto != null) {
            previewPhoto = new SharePhoto.Builder()
                    .setBitmap(params.previewPhoto.bitmap)
                    .setImageUrl(params.previewPhoto.url)
                    .build();
        }

        // The video is passed as a local URI; checkParams only accepts file or content URIs.
        ShareVideo shareVideo = new ShareVideo.Builder()
                .setLocalUrl(params.videoUri)
                .build();

        ShareContent shareVideoContent = new ShareVideoContent.Builder()
                .setVideo(shareVideo)
                .setContentTitle(params.title)
                .setContentDescription(params.text)
                .setPreviewPhoto(previewPhoto)
                .build();

        showShareDialog(shareVideoContent, params.getAction(), params.lPlatformActionListener);
    }

    private void showShareDialog(ShareContent shareContent, int action, PlatformActionListener listener) {
        if (mCallbackManager == null) {
            initUIHelper();
        }
        // The action is set before the dialog opens, so the callbacks for this share report under
        // it.
        currentAction = action;
        // Each call creates a new dialog and registers the shared callback on it through the same
        // CallbackManager.
        ShareDialog shareDialog = new ShareDialog(getContext());
        shareDialog.registerCallback(mCallbackManager, mShareCallback);

        // START is always sent first, followed either by the dialog's outcome or by UNKNOW when
        // the content cannot be shown.
        callbackStatusOnUI(action, new ResultMsg(ResultMsg.RESULT_START, ""), listener);

        if (shareDialog.canShow(shareContent)) {
            // NATIVE mode asks the SDK to share through the installed Facebook app.
            shareDialog.show(shareContent, ShareDialog.Mode.NATIVE);
        } else {
            callbackStatusOnUI(action, new ResultMsg(ResultMsg.RESULT_UNKNOW, ""), listener);
        }
    }

    /**
     * Description: FacebookSSO分享(Facebook客户端的versionCode需要大于等于SSO_VERSION_CODE_SUPPORT)<br/>
     */
    private boolean checkFacebookInstalledAndVersion(Context context) {
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            // A missing package makes getPackageInfo throw; the catch leaves info null, and the
            // method then returns false.
            info = pm.getPackageInfo(FACEBOOK_PACKAGE, 0);
        } catch (Throwable e) {
            // do nothing
        }
        if (info == null) {
            return false;
        }
        String versionName = info.versionName;
        int versionCode = info.versionCode;
        //检测版本
        try {
            SNSLog.d("facebook sso :" + versionName);
            // Example: a versionCode of 2802758 returns false and one of 2802759 returns true;
            // versionName is only logged.
            if (versionCode >= SSO_VERSION_CODE_SUPPORT) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks only that the package is present, ignoring its version, unlike
     * checkFacebookInstalledAndVersion.
     */
    public static boolean isFacebookAppInstalled(Context context) {
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(FACEBOOK_PACKAGE, 0);
        } catch (Throwable er) {
            // do nothing
        }
        return (info != null);
    }

    @Override
    public void release() {
        // Calling release with no registered receiver does nothing, so repeat calls are harmless.
        if (mFacebookReceiver == null)
            return;
        try {
            // The receiver is unregistered from the context that registered it, which may differ
            // from the platform's current context.
            mFacebookReceiver.mContext.unregisterReceiver(mFacebookReceiver);
            // The field is cleared only if unregistering succeeded; after an exception it still
            // points at the receiver.
            mFacebookReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateContext(Activity activity) {
        super.updateContext(activity);

        // Logs out before the new receiver is registered for this activity.
        logout();
        IntentFilter filter = new IntentFilter(FACEBOOK_BROADCAST_RECEIVER);
        mFacebookReceiver = new FaceBookReceiver(activity);
        activity.registerReceiver(mFacebookReceiver, filter);
    }

    /**
     * An inner (non-static) class, so it can read currentAction and report through the outer
     * platform's callbacks.
     */
    class FaceBookReceiver extends FacebookBroadcastReceiver {

        /**
         * Kept so that release can unregister from the same context that registered the receiver.
         */
        private final Context mContext;

        private FaceBookReceiver(Context context) {
            mContext = context;
        }

        @Override
        protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
            SNSLog.d("Facebook: Photo uploaded by call " + appCallId + " succeeded.");

            if (!isContextEffect()) {
                return;
            }
            // A successful app call is reported as RESULT_OK under the current action, whatever
            // the share type.
            callbackStatusOnUI(currentAction, ResultMsg.getMsg(getContext(), ResultMsg.RESULT_OK));
        }

        @Override
        protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
            SNSLog.d("Facebook: Photo uploaded by call " + appCallId + " failed. errorType:" + extras.getString("com.facebook.platform.status.ERROR_TYPE"));

            if (!isContextEffect()) {
                return;
            }
            // A failed app call is reported with the localized share_fail text, not the error type
            // that the log line records.
            callbackStatusOnUI(currentAction, new ResultMsg(ResultMsg.RESULT_FIALED, getContext().getString(R.string.share_fail)));
        }
    }

    //参数

    public static final class ShareLinkParams extends ParamsSSOFacebookShareLink<ShareLinkParams, ShareLinkParams.Builder> {

        @Override
        public Builder reBuilder() {
            return new Builder(this);
        }

        /**
         * The package-private constructor wraps existing params for reBuilder; the public one
         * starts new params from a URL.
         */
        public static class Builder extends AbsShareParams.Builder<ShareLinkParams, Builder> {
            Builder(ShareLinkParams params) {
                super(params);
            }

            public Builder(String url) {
                super(new ShareLinkParams());
                params.url = url;
            }

            /**
             * Stores the text that shareLinkProcess passes to setQuote.
             */
            public Builder setQuote(String quote) {
                params.quote = quote;
                return this;
            }
        }
    }

    public static final class ShareImageParams extends ParamsSSOFacebookShareImage<ShareImageParams, ShareImageParams.Builder> {
        public static class Builder extends AbsShareParams.Builder<ShareImageParams, Builder> {
            Builder(ShareImageParams params) {
                super(params);
            }

            /**
             * Starts new params with a first photo already added.
             */
            public Builder(PhotoBean ph) {
                super(new ShareImageParams());

                addPhoto(ph);
            }

            public Builder addPhoto(PhotoBean ph) {
                // Adds straight to the list, so a null PhotoBean is kept here, whereas the params'
                // own addPhoto drops nulls.
                params.sharePhotos.add(ph);
                return this;
            }

            public Builder addPhoto(Uri uri) {
                // Wraps the Uri in a new PhotoBean before adding it.
                return addPhoto(new PhotoBean(uri));
            }
        }

        @Override
        public Builder reBuilder() {
            return new Builder(this);
        }
    }

    /**
     * Parameters for a local video share; the video URI is required and title, text and preview
     * photo are optional.
     */
    public static final class ShareVideoParams extends AbsShareParams<ShareVideoParams, ShareVideoParams.Builder> {
        private Uri videoUri;
        private String title;
        private PhotoBean previewPhoto;

        private ShareVideoParams() {
            // No login is required before a video share.
            isNeedLogin = false;
        }

        @Override
        protected boolean checkParams() {
            // A URI that is neither a file nor a content URI fails the check.
            return Utility.isFileUri(videoUri) || Utility.isContentUri(videoUri);
        }

        @Override
        public Builder reBuilder() {
            return new Builder(this);
        }

        @Override
        protected int getAction() {
            return ACTION_SSO_SHARE_VIDEO;
        }

        public static class Builder extends AbsShareParams.Builder<ShareVideoParams, Builder> {
            Builder(ShareVideoParams params) {
                super(params);
            }

            public Builder(Uri videoUri) {
                super(new ShareVideoParams());

                // The video URI is set only here, so every public builder starts with one.
                params.videoUri = videoUri;
            }

            public Builder setTitle(String title) {
                params.title = title;
                return this;
            }

            public Builder setText(String text) {
                // Stored in the inherited text field, which shareVideoProcess passes as the
                // content description.
                params.text = text;
                return this;
            }

            public Builder setPhoto(PhotoBean photo) {
                params.previewPhoto = photo;
                return this;
            }
        }
    }

    /**
     * Common base for the link and image parameters: it turns off login and maps the deprecated
     * settings onto the current fields.
     */
    private abstract static class ParamsSSO<TParams extends ParamsSSO, TBuilder extends AbsShareParams.Builder>
            extends AbsShareParams<TParams, TBuilder> {
        /*
         * 未安装Facebook客户端时候的提醒文字
         */
        @Deprecated
        public String noInstalledShowText;
        /**
         * 分享出错时候是否进行提醒
         */
        @Deprecated
        public boolean errorAutoToast = true;

        public ParamsSSO() {
            isNeedLogin = false;
        }

        @Override
        protected void performCompatible() {
            // The old no-install text is used only when the current text is empty, so an explicit
            // unInstalledShowText always wins.
            if (!TextUtils.isEmpty(noInstalledShowText) && TextUtils.isEmpty(unInstalledShowText)) {
                unInstalledShowText = noInstalledShowText;
            }
            // A value of false turns autoToastError off; true leaves whatever autoToastError
            // already holds.
            if (!errorAutoToast) {
                autoToastError = false;
            }
        }

        @Override
        public Builder<TParams, TBuilder> reBuilder() {
            // Returns null in this base; ShareLinkParams and ShareImageParams override it with
            // real builders.
            return null;
        }
    }

    @Deprecated
    public static class ParamsSSOFacebookShareLink<TParams extends ParamsSSOFacebookShareLink, TBuilder extends AbsShareParams.Builder> extends ParamsSSO<TParams, TBuilder> {
        /**
         * 超链接-右下角小图标链接地址
         */
        @Deprecated
        public String imageUrl;
        /**
         * 超链接地址link
         */
        @Deprecated
        public String url;
        /**
         * 超链接标题
         */
        @Deprecated
        public String title;
        /**
         * 超链接描述
         */
        @Deprecated
        public String description;
        /**
         * 发一个状态同时并带链接
         */
        protected String quote;

        @Deprecated
        public ParamsSSOFacebookShareLink() {
        }

        @Override
        protected boolean checkParams() {
            // A null or empty url makes the link params invalid.
            return !TextUtils.isEmpty(url);
        }

        @Override
        protected int getAction() {
            return ACTION_SSO_SHARE_LINK;
        }
    }

    @Deprecated
    public static class ParamsSSOFacebookShareImage<TParams extends ParamsSSOFacebookShareImage, TBuilder extends AbsShareParams.Builder> extends ParamsSSO<TParams, TBuilder> {
        /**
         * Read directly by shareImageProcess; the photos are shared in the order they were added.
         */
        final List<PhotoBean> sharePhotos = new ArrayList<>();
        /**
         * 图片bitmap
         */
        @Deprecated
        public Bitmap image;
        /**
         * 图片bitmap
         */
        @Deprecated
        public ArrayList<Bitmap> imageList;

        @Deprecated
        public ParamsSSOFacebookShareImage() {
        }

        public void addPhoto(PhotoBean photo) {
            // Null photos are dropped, so they never reach the share content.
            if (photo == null) {
                return;
            }
            sharePhotos.add(photo);
        }

        public void addPhotos(List<PhotoBean> photos) {
            // A null or empty list does nothing; each element goes through addPhoto, so null
            // entries are skipped.
            if (photos == null || photos.isEmpty()){
                return;
            }
            for (PhotoBean tempPhoto: photos
                 ) {
                addPhoto(tempPhoto);
            }
        }

        @Override
        protected boolean checkParams() {
            return SnsUtil.isAvailablePhotos(sharePhotos);
        }

        @Override
        protected int getAction() {
            return ACTION_SSO_SHARE_IMAGE;
        }

        @Override
        protected void performCompatible() {
            super.performCompatible();
            // Null or recycled bitmaps are skipped. For example, image set plus an imageList of
            // two bitmaps, one of them recycled, adds two photos.
            if (this.image != null && !this.image.isRecycled()) {
                sharePhotos.add(new PhotoBean(this.image));
            }
            if (this.imageList != null && !this.imageList.isEmpty()) {
                for (Bitmap tempPh:
                        this.imageList) {
                    if (tempPh != null && !tempPh.isRecycled()) {
                        sharePhotos.add(new PhotoBean(tempPh));
                    }
                }
            }

            // Clearing the deprecated fields means a second performCompatible call cannot add the
            // same bitmaps again.
            this.image = null;
            this.imageList = null;
        }
    }
}
