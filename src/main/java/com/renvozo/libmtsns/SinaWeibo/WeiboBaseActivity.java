/*
 * Receives the Weibo SDK's share result. On creation it registers a WbShareHandler and passes the
 * launch intent, and any later intent, to doResultIntent. The SDK then calls back success, cancel
 * or fail. Each callback broadcasts an intent with action WEIBO_MESSAGE_FILTER that carries a
 * result code and this app's package name, then finishes the activity. Receivers registered for
 * that action learn the outcome this way.
 */
package com.renvozo.libmtsns.SinaWeibo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.renvozo.libmtsns.framwork.ShareManager;
import com.renvozo.libmtsns.framwork.i.SnsBaseActivity;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.framwork.util.SnsUtil;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 微博接收消息的基类
 */
public class WeiboBaseActivity extends SnsBaseActivity implements WbShareCallback {
    public static final String WEIBO_MESSAGE_FILTER = "com.renvozo.libmtsns.Weibo.MessageFilter";
    public static final String EXTRA_ERRCODE = "errCode";
    public static final String EXTRA_ERRMSG = "errMsg";
    public static final String EXTRA_PACKAGE = "package";

    private WbShareHandler mWbShareHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SNSLog.i("WeiboBaseActivity onCreate");
        super.onCreate(savedInstanceState);

        // 创建一个RelativeLayout
        RelativeLayout relativeLayout = new RelativeLayout(this);
        // An empty RelativeLayout is the whole UI; the activity only passes results on.
        setContentView(relativeLayout);

        PlatformSinaWeiboConfig config = (PlatformSinaWeiboConfig) ShareManager.getPlatformConfig(this, PlatformSinaWeibo.class);

        // 创建微博分享接口实例
        mWbShareHandler = new WbShareHandler(this);

        // 注册到新浪微博
        mWbShareHandler.registerApp();
        // Exceptions from handling the result intent are printed and swallowed; in that case no
        // callback runs here, so nothing is broadcast and the activity stays open.
        try {
            mWbShareHandler.doResultIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The check keeps an intent that arrives while the handler is not yet set from causing a
        // NullPointerException.
        if (mWbShareHandler != null) {
            try {
                mWbShareHandler.doResultIntent(intent, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享成功
     */
    @Override
    public void onWbShareSuccess() {
        SNSLog.i("WeiboBaseActivity onWbShareSuccess");
        sendBroadcast(0);
        this.finish();
    }

    /**
     * 分享取消
     */
    @Override
    public void onWbShareCancel() {
        SNSLog.i("WeiboBaseActivity onWbShareCancel");
        sendBroadcast(1);
        this.finish();
    }

    /**
     * 分享失败
     */
    @Override
    public void onWbShareFail() {
        SNSLog.i("WeiboBaseActivity onWbShareFail");
        sendBroadcast(2);
        this.finish();
    }

    /**
     * errCode is 0 for success, 1 for cancel and 2 for failure; the receiver gets the code and
     * package name but no EXTRA_ERRMSG.
     */
    private void sendBroadcast(int errCode) {
        Intent message = new Intent(WEIBO_MESSAGE_FILTER);
        message.putExtra(EXTRA_ERRCODE, errCode);
        message.putExtra(EXTRA_PACKAGE, SnsUtil.getApkPackageName(this));

        this.sendBroadcast(message);
    }
}
