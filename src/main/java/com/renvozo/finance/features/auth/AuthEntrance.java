/*
 * Entry point of the auth flow. requestTemplateData shows a loading dialog and fetches the
 * half-cover layer config. After an optional permission check, it either shows the auth dialog or
 * opens the configured link. A dialog needs an Activity, so a non-Activity context goes through a
 * transparent Activity that hosts it. Links starting with mtec go to the scheme transfer handler,
 * and all others go to the web launcher.
 */
package com.renvozo.finance.features.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.finance.MTFWebLauncer;
import com.renvozo.finance.common.manager.PermissionManager;
import com.renvozo.finance.data.http.ResponseCode;
import com.renvozo.finance.data.http.api.FinanceApi;
import com.renvozo.finance.data.http.callback.DataFailureCallback;
import com.renvozo.finance.data.http.callback.DataSuccessCallback;
import com.renvozo.finance.features.auth.model.HalfCoverLayerModel;
import com.renvozo.finance.features.auth.ui.AuthCheckActivity;
import com.renvozo.finance.features.auth.ui.AuthEntranceDialog;
import com.renvozo.finance.features.auth.ui.TransparentActivity;
import com.renvozo.finance.utils.ContextUtils;
import com.renvozo.finance.utils.LoadingDialogUtil;
import com.renvozo.finance.utils.ToastUtil;
import com.renvozo.schemetransfer.MTSchemeTransfer;

public class AuthEntrance {

    public static void requestTemplateData(final Context context, final String parameter) {
        final LoadingDialogUtil loadingDialogUtil = LoadingDialogUtil.getInstance().show(context);
        //请求数据，判断是否弹窗
        FinanceApi.getHalfCoverLayerConfig(parameter, new DataSuccessCallback<HalfCoverLayerModel>() {
            @Override
            public void success(HalfCoverLayerModel halfCoverLayerModel) {
                // Both callbacks dismiss the loading dialog first, so it closes on either outcome;
                // a null model then ends the flow silently.
                loadingDialogUtil.dismiss();
                if (halfCoverLayerModel == null) {
                    return;
                }
                String[] safePermissionArr = halfCoverLayerModel.getSafePermissionArr();
                if (safePermissionArr != null && safePermissionArr.length > 0) {
                    // The callback ignores isAllGranted, so the template is processed whether or
                    // not the permissions were granted.
                    PermissionManager.checkPermission(context, safePermissionArr,
                            (permissions, grantResults, isAllGranted) -> processTemplateData(context, halfCoverLayerModel));
                } else {
                    processTemplateData(context, halfCoverLayerModel);
                }
            }
        }, new DataFailureCallback<HalfCoverLayerModel>() {
            @Override
            public void failure(ResponseCode code, String errorMsg, HalfCoverLayerModel errorModel) {
                loadingDialogUtil.dismiss();
                // The errorMsg from the failed request is shown as a centered toast.
                ToastUtil.showInCenter(errorMsg);
            }
        });
    }

    private static void processTemplateData(Context context, HalfCoverLayerModel model) {
        //isShow为true时弹窗，否则直接跳转目标链接
        if (model.isShow) {
            alertDialog(context, model);
        } else {
            launchByLinkUrl(context, model.targetLink);
        }
    }

    /**
     * 按链接跳转：mtec 协议交给 SchemeTransfer 处理，其余用 Web 页面打开
     */
    public static void launchByLinkUrl(Context context, String targetLink) {
        if (context == null || TextUtils.isEmpty(targetLink)) {
            return;
        }
        try {
            if (targetLink.startsWith("mtec")) {
                MTSchemeTransfer.getInstance().processUri(context, Uri.parse(targetLink));
            } else {
                MTFWebLauncer.launchByScheme(context, Uri.parse(targetLink));
            }
        } catch (Exception e) {
        }
    }

    public static void gotoAuthVerifyActivity(Context context, String parameter, String targetLink) {
        Intent intent = new Intent(context, AuthCheckActivity.class);
        // The parameter and link travel as intent extras, so the receiving screen must read these
        // exact key names.
        intent.putExtra("key_parameter", parameter);
        intent.putExtra("key_target_link", targetLink);
        ContextUtils.startActivitySafe(context, intent);
    }

    /**
     * Activity 中直接弹窗，否则通过透明页面弹出
     */
    public static void alertDialog(Context context, final HalfCoverLayerModel model) {
        // A non-Activity context, such as the application context, cannot host a dialog window,
        // hence the detour through TransparentActivity.
        if (context instanceof Activity) {
            AuthEntranceDialog.alertDialog(context, model);
        } else {
            gotoTransparentActivity(context, model);
        }
    }

    /**
     * 跳转新页面显示弹窗 {@link TransparentActivity}
     */
    public static void gotoTransparentActivity(Context context, HalfCoverLayerModel model) {
        Intent intent = new Intent(context, TransparentActivity.class);
        // The model travels as an intent extra under key_data, so HalfCoverLayerModel must stay
        // Serializable or Parcelable for this call to compile.
        intent.putExtra("key_data", model);
        ContextUtils.startActivitySafe(context, intent);
    }
}
