/*
 * Stand-in for the old Weibo SDK 4.x API (com.sina.weibo.sdk), which is not served: only the
 * members the sharing library calls. Sign-in and sharing are done by the Weibo app; this code
 * opens its pages and hands their answers back unchanged, and never signs anybody in by itself.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Shares through the Weibo app's composer (request code {@link #REQUEST_CODE_SHARE});
 * doResultIntent reads its answer: extra _weibo_resp_errcode 0 done, 1 cancelled, else failed.
 */
public class WbShareHandler {

    public static final int REQUEST_CODE_SHARE = 1;
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
    public static final String EXTRA_RESULT = "_weibo_resp_errcode";

    private final Activity mActivity;
    private boolean mRegistered;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        mRegistered = WbSdk.getAuthInfo() != null;
        return mRegistered;
    }

    /** @return false when nothing could be opened */
    public boolean shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!mRegistered) {
            return false;
        }
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(WeiboAppManager.WEIBO_PACKAGE);
        intent.putExtras(message.toBundle());
        intent.putExtra("appKey", WbSdk.getAuthInfo().getAppKey());
        intent.putExtra("packagename", mActivity.getPackageName());
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE_SHARE);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || callback == null || !data.hasExtra(EXTRA_RESULT)) {
            return;
        }
        int code = data.getIntExtra(EXTRA_RESULT, -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
