/*
 * Handles WeChat callbacks. On create and on each new intent it feeds the intent to an IWXAPI
 * built lazily from the PlatformWeixin app key, and WeChat then calls onReq or onResp on this
 * activity. Each of those paths, like a failure, ends in finish.
 */
package com.renvozo.libmtsns.Weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.libmtsns.framwork.ShareManager;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Base of the app's wxapi.WXEntryActivity, the page WeChat returns to. It hands each WeChat result
 * to PlatformWeixin (a broadcast inside this app: package, errCode, authCode of a sign-in,
 * transation) and to the subclass, then closes.
 */
public abstract class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String ACTION_WEIXIN_MESSAGE = "com.renvozo.libmtsns.Weixin.MessageFilter";

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            // Built once per activity instance and reused for later intents.
            if (mWxApi == null) {
                String appKey = ShareManager.getPlatformConfig(this, PlatformWeixin.class).getAppKey();
                mWxApi = WXAPIFactory.createWXAPI(this, appKey, false);
            }
            // An intent the API does not recognise closes the page at once.
            if (!mWxApi.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            // A missing config or any other failure is logged, and the page closes.
            SNSLog.e("WXBaseEntryActivity: " + e);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        wxRequest(req);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent result = new Intent(ACTION_WEIXIN_MESSAGE);
        // setPackage limits delivery to receivers in this app.
        result.setPackage(getPackageName());
        result.putExtra("package", getPackageName());
        result.putExtra("errCode", resp.errCode);
        result.putExtra("transation", resp.transaction);
        if (resp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) resp).code;
            // Only sign-in replies carry authCode, and a null code is sent as an empty string.
            result.putExtra("authCode", code == null ? "" : code);
        }
        // The broadcast goes out before the subclass hook, then the page closes.
        sendBroadcast(result);
        wxResponse(resp);
        finish();
    }

    protected abstract void wxResponse(BaseResp resp);

    protected abstract void wxRequest(BaseReq req);
}
