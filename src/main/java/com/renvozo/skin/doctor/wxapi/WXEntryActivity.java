/*
 * Receives open SDK requests and responses through its base entry activity; both hooks are empty,
 * so every event is ignored.
 */
package com.renvozo.skin.doctor.wxapi;

import com.renvozo.libmtsns.Weixin.WXBaseEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends WXBaseEntryActivity implements IWXAPIEventHandler {

    @Override
    protected void wxResponse(BaseResp resp) {

    }

    @Override
    protected void wxRequest(BaseReq req) {

    }
}
