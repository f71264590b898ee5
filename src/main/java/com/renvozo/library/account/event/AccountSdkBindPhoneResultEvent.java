/*
 * Carries the result of a bind-phone or account-association flow: the flow constant, a success
 * flag, and the Activity, held weakly. A receiver can call consumeFinish to keep the Activity
 * open. finishActivity then finishes it only if nobody consumed the event.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 绑定手机或关联账号后的跳转前事件处理
 */
public class AccountSdkBindPhoneResultEvent {

    private final boolean state;
    private final int mFlow;
    private final WeakReference<Activity> weakReference;

    /**
     * 0: 绑定手机
     */
    public static final int FLOW_BIND = 0;

    /**
     * 1: 关联账号
     */
    public static final int FLOW_ASSOC = 1;


    // 是否允许外部消费 finish 操作，消费后不自动销毁绑定相关业务
    private boolean consumeFinisEvent = false;

    /**
     * 绑定结果
     *
     * @param state true 表示绑定成功
     */
    public AccountSdkBindPhoneResultEvent(Activity activity, int flow, boolean state) {
        this.mFlow = flow;
        this.state = state;
        this.weakReference = new WeakReference<>(activity);
    }

    /**
     * 流程标志
     */
    public int getFlow() {
        return mFlow;
    }

    /**
     * 绑定结果
     *
     * @return true-绑定成功
     */
    public boolean getState() {
        return state;
    }

    /**
     * 获取保存的 activity
     */
    public Activity getActivity() {
        return weakReference.get();
    }

    /**
     * 结束保存的 activity
     */
    public void finishActivity() {
        final Activity activity = getActivity();
        // Does nothing once consumeFinish has been called or the Activity has been collected.
        // consumeFinish must therefore run before finishActivity to take effect.
        if (!consumeFinisEvent && activity != null) {
            activity.finish();
        }
    }

    /**
     * 阻止 finish 事件， 阻止之后不会销毁手机号绑定相关业务，后续需要自行处理执行具体业务
     */
    public void consumeFinish() {
        this.consumeFinisEvent = true;
    }
}
