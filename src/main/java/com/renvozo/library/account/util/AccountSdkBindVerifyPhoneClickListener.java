/*
 * Click listener that captures the scene, activity, bind data, three URLs and a response listener
 * at construction and, on each click, forwards them with the clicked view to
 * AccountSdkBindVerifyPhoneUtil._lambda$null$1. Every field is final and set once, so one instance
 * always replays the same arguments.
 */
package com.renvozo.library.account.util;

import android.view.View;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.common.enums.SceneType;

/**
 * 绑定手机号
 */

public final class AccountSdkBindVerifyPhoneClickListener implements View.OnClickListener {

    /**
     * Only stores the arguments; nothing is checked here, so null values reach the static call
     * unchanged on each click.
     */
    public AccountSdkBindVerifyPhoneClickListener(final SceneType sceneType,
                                                  final BaseAccountSdkActivity activity,
                                                  final AccountSdkBindDataBean bindDataBean,
                                                  final String verifyUrl,
                                                  final String unbindUrl,
                                                  final String verifyCheckUrl,
                                                  final AccountSdkBindVerifyPhoneUtil.OnResponseListener listener) {
        this.sceneType = sceneType;
        this.activity = activity;
        this.bindDataBean = bindDataBean;
        this.verifyUrl = verifyUrl;
        this.unbindUrl = unbindUrl;
        this.verifyCheckUrl = verifyCheckUrl;
        this.listener = listener;
    }

    private final SceneType sceneType;

    private final BaseAccountSdkActivity activity;

    private final AccountSdkBindDataBean bindDataBean;

    private final String verifyUrl;

    private final String unbindUrl;

    private final String verifyCheckUrl;

    private final AccountSdkBindVerifyPhoneUtil.OnResponseListener listener;

    @Override
    public final void onClick(View v) {
        // The argument order must match the static method's parameter order, with the clicked view
        // passed last.
        AccountSdkBindVerifyPhoneUtil._lambda$null$1(sceneType, activity, bindDataBean, verifyUrl, unbindUrl, verifyCheckUrl, listener, v);
    }
}
