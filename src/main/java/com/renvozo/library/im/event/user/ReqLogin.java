/*
 * Login request carrying a token, a device id and an autoLogin flag, answered by RespLogin. The
 * shorter constructors read the device id through DeviceUtils.getIMEI on IM's context, and every
 * constructor sets timeout to 20 * 1000. request() sends through the login listener registered on
 * IM, while request(listener) uses the given listener. Both run check() first, which throws for an
 * autoLogin request when IM has no login listener.
 */
package com.renvozo.library.im.event.user;

import android.util.AndroidRuntimeException;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMReq;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.utils.DeviceUtils;

public class ReqLogin extends IMReq<RespLogin> {
    /**
     * 登录令牌
     */
    public final String  token;
    public final String  deviceId;
    public final boolean autoLogin;

    /**
     * @param token     登录令牌
     * @param autoLogin 是否是回调自动登录
     */
    public ReqLogin(long from, String token, boolean autoLogin) {
        // The device id is read at construction time, so IM.getInstance() must already hold a
        // context.
        this(from, token, DeviceUtils.getIMEI(IM.getInstance().getContext()), autoLogin);
    }

    /**
     * @param token     登录令牌
     */
    public ReqLogin(long from, String token) {
        this(from, token, false);
    }


    /**
     * @param token    登录令牌
     * @param deviceId 设备ID
     * @param autoLogin 是否是回调自动登录
     */
    public ReqLogin(long from, String token, String deviceId, boolean autoLogin) {
        super(1, 1, from, true, 7);
        this.token = token;
        this.deviceId = deviceId;
        this.autoLogin = autoLogin;
        // Replaces the timeout inherited from IMReq with 20 * 1000 = 20000.
        this.timeout = 20 * 1000;
    }

    @Override
    public String body() {
        return super.body() + ",autoLogin:" + autoLogin;
    }

    @Override
    public RespLogin newIMResp(int statusCode, String message) {
        // Builds a local response from only a status code and message, so serverTime, lastLoginAt
        // and status are 0 and resultString is null.
        return new RespLogin(statusCode, message, 0, 0, 0, null, this);
    }

    @Override
    public void request() {
        check();
        super.request(IM.getInstance().getLoginResponseListener());
    }

    @Override
    public void request(IMResponseListener listener) {
        check();
        if (listener == null) {
            // A null listener falls back to the listener registered on IM, and check() runs a
            // second time inside request().
            request(); // 外部捕获后依然要传到自动登录回调进行正常登录流程
        } else
            super.request(listener);
    }

    /**
     * 检查是否为自动登录回调登录，若是，必须有预先设置登录回调
     */
    private void check() {
        // Only autoLogin requests need the listener registered on IM; a manual login without one
        // passes this check.
        if (autoLogin && IM.getInstance().getLoginResponseListener() == null)
            throw new AndroidRuntimeException("Must call 'IM.getInstance()" +
                    ".setLoginResponseListener(IMResponseListener<ReqLogin, RespLogin> listener)' first!");
    }

    @Override
    public String toString() {
        // deviceId is left out of this text.
        return "ReqLogin{"
                + "token='" + token + '\''
                + ", autoLogin=" + autoLogin
                + ", " + super.toString() + "}";
    }
}
