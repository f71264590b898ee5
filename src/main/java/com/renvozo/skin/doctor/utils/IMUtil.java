/*
 * Logs the current user in to the IM service through three entry points. imLogin proceeds only
 * when the C.imLoading and C.imLoginStatus flags are both false, imNewLogin skips that check, and
 * imAgainLogin sends a logout and logs in again from its callback. All three end in tologin.
 * tologin marks loading, reads the cached config for the server URL, initialises IM with the
 * user's app id and sets the socket listener, then sends ReqLogin. Its callback clears loading,
 * records success or failure through StringUtils, uploads an APM log on failure, and routes to the
 * change-token screen on status 1 or 2.
 */
package com.renvozo.skin.doctor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.user.ReqLogin;
import com.renvozo.library.im.event.user.ReqLogout;
import com.renvozo.library.im.event.user.RespLogin;
import com.renvozo.skin.doctor.AppContext;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.model.ConfigBean;

public class IMUtil {
    /**
     * 倒计时结束验证IM是否处于登录状态
     * 1：如果是，不处理
     * 2：如果否，去登录
     *
     * @param currentUser
     */
    public static void imLogin(final User currentUser, Context activity, String tab) {

        // The context is dereferenced for logging, so a null activity throws here even when
        // currentUser is null.
        SDLogUtil.i("lxc imLogin user = " + (currentUser != null ? currentUser.getUserNo() : null) + ", act = " + activity.getClass().getName());

        // The check prevents a second request while one is in flight and prevents logging in again
        // once logged in.
        if (currentUser != null && !C.imLoading && !C.imLoginStatus) {
            tologin(currentUser, activity, tab);
        } else {
            SDLogUtil.i("im---- ---------login---倒计时结束--去登陆-再次检查没有断-去登陆-没有登录");
        }
    }

    /**
     * 不检查当前登录状态，直接登录IM
     */
    public static void imNewLogin(final User currentUser, Context activity, String tab) {
        SDLogUtil.i("lxc imNewLogin user = " + (currentUser != null ? currentUser.getUserNo() : null) + ", act = " + activity.getClass().getName());
        if (currentUser != null) {
            tologin(currentUser, activity, tab);
        }
    }

    public static void tologin(final User currentUser, Context activity, String tab) {

        // tologin dereferences currentUser directly, so callers must pass a non-null user; both
        // guarded entry points check this first.
        SDLogUtil.i("lxc tologin user = " + currentUser.getUserNo() + ", act = " + activity.getClass().getName() + ", appid = " + currentUser.getImAppId());
        // Marks loading before the request; the callback clears it. If there is no cached config,
        // nothing is sent and the loading flag is cleared again.
        StringUtils.isIMLoginLoading(true);
        SDLogUtil.i(tab + "userId" + "----------------------" + currentUser.toString());

        ConfigBean configData = ConsultCacheManager.getConfig();
        if (configData != null) {
            String imServerUrl = configData.getImServerUrl();
            // An empty or missing server URL in the cached config falls back to a built-in default
            // address.
            if (TextUtils.isEmpty(imServerUrl)) {
                imServerUrl = "https://im-route.example/im_server";
            }
            // 初始化相关的公共请求参数
            AppContext.context().imInit(Integer.parseInt(currentUser.getImAppId()), imServerUrl);
            IM.getInstance().setSocketListener(AppContext.context().getSocketListener());
            new ReqLogin(Long.parseLong(currentUser.getImUserNo()), currentUser.getAccessToken(), "",false)
                    .request(new IMResponseListener<ReqLogin, RespLogin>() {
                        @Override
                        public void onResponse(boolean isReqSuccess, final ReqLogin req, final RespLogin resp) {
                            SDLogUtil.i(tab + "im" + "--------------------" + isReqSuccess);
                            SDLogUtil.i(tab + "im" + "--------------------" + "o--" + req.toString());
                            SDLogUtil.i(tab + "im" + "--------------------" + "o--2" + resp.toString());
                            SDLogUtil.i("lxc onResponse isReqSuccess = " + isReqSuccess + ", req = " + req.body() + ", resp = " + resp.errorCode+","+resp.errorMsg);
                            // Loading is cleared on every response, whether it succeeded or
                            // failed.
                            StringUtils.isIMLoginLoading(false);
                            int status = resp.status;
                            // 已通过 登陆im成功
                            if (isReqSuccess && status == 0) {
                                StringUtils.isIMLoginSuccess(true);
                            } else {
                                StringUtils.isIMLoginSuccess(false);
                                StringUtils.upApmLog(isReqSuccess, req.toString(), resp.toString(), currentUser, "login---" + tab);
                            }
                            SDLogUtil.i(status + "imlogin" + "-------------" + C.imLoading + "--" + C.imLoginStatus);
                            SDLogUtil.i("lxc onResponse status C.imLoading = " + C.imLoading + ", C.imLoginStatus = " + C.imLoginStatus);
                            // 未通过
                            if (1 == status || 2 == status){
                                AppRouter.toChangeTokenActivity(activity);
                            }
                        }
                    });
        } else {
            StringUtils.isIMLoginLoading(false);
        }
    }

    /**
     * 先登出，再重新登录
     *
     * @param currentUser
     * @param activity
     * @param tab
     */
    public static void imAgainLogin(final User currentUser, Context activity, String tab) {
        if (currentUser != null) {
            new ReqLogout(Long.parseLong(currentUser.getImUserNo()))
                    .request(new IMResponseListener() {
                        @Override
                        public void onResponse(boolean isReqSuccess, Object req, Object resp) {
                            // Only a failed logout is logged; tologin runs whichever way the
                            // logout ended, so the user is logged in again regardless.
                            if (!isReqSuccess) {
                                StringUtils.upApmLog(isReqSuccess, req.toString(), resp.toString(), currentUser, "logout---" + tab);
                            }
                            tologin(currentUser, activity, tab);
                        }
                    });
        }
    }

}
