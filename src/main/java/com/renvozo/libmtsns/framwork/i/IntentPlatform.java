package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvozo.libmtsns.framwork.model.ResultMsg;
import com.renvozo.libmtsns.framwork.util.SnsUtil;

import java.io.File;

/**
 * 使用Intent分享的几个平台
 *
 */
public abstract class IntentPlatform extends AbsPlatform  {

    protected final String mPackageName;

    protected IntentPlatform(Activity context,String packageName,int unInstallResId) {
        super(context,unInstallResId);
        this.mPackageName = packageName;
    }

    @Override
    protected boolean checkTargetAppState(Context context) {
        // Also requires the target package to be installed.
        return super.checkTargetAppState(context) && SnsUtil.isInstalled(context, mPackageName);
    }

    protected void dispatchShareIntent(Intent shareIntent, AbsShareParams shareParams) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            // getContext() may return a finishing Activity here. Any exception from the
            // launch is handled below.
            context.startActivity(shareIntent);
            //如果能打开
            callbackStatusOnUI(shareParams.getAction(),
                    new ResultMsg(ResultMsg.RESULT_START, ""),
                    shareParams.lPlatformActionListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Any launch failure, including a missing Activity, is reported as "not installed".
            dispatchCheckInstallFailed(context, shareParams);
        }
    }

    /**
     * 构建分享本地视频的 Intent
     * @param ctx        context
     * @param pkgName    分享平台包名
     * @param videoPath  本地视频路径
     * @return Intent    分享 Intent
     */
    public static Intent buildVideoIntent(Context ctx, String pkgName, String videoPath){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // setPackage limits the intent to that app, so no chooser is shown.
        intent.setPackage(pkgName);
        File desFile = new File(videoPath);
        // Attaches the file to the intent through SnsUtil's handling for API 24 and above.
        SnsUtil.handleIntentForSdk24(ctx,intent,desFile);
        return intent;
    }

    /**
     * 构建分享本地图片的 Intent
     * @param ctx        context
     * @param pkgName    分享平台包名
     * @param imgPath    本地图片路径
     * @return Intent    分享 Intent
     */
    public static Intent buildImageIntent(Context ctx, String pkgName, String imgPath){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(pkgName);
        File desFile = new File(imgPath);
        SnsUtil.handleIntentForSdk24(ctx,intent,desFile);
        return intent;
    }
}
