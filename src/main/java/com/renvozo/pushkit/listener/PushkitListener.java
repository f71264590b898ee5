/*
 * Abstract base for push event callbacks. All of its methods do nothing, so subclasses override
 * only the events they need. DEFAULT and NONE are ready-made empty instances; DEFAULT is not final
 * and can be reassigned.
 */
package com.renvozo.pushkit.listener;

/**
 * 推送事件回调
 */

public abstract class PushkitListener
{
    public static final int MSG_MQTT = 0;
    public static final int MSG_APP_MSG = 1;
    public static final int MSG_APP_MSG_LIGHT = 2;

    public static PushkitListener DEFAULT = new PushkitListener() {
    };

    public static final PushkitListener NONE = new PushkitListener() {
    };

    //收到消息的回调,type 服务端发送的类型
    public void pushkitReceiveMsg(String msgContent, String extra, int type) {
    }

    //点击消息
    public void pushkitClickMsg(String msgContent, String extra) {
    }

    //token变更
    /**
     *
     * @param pushChannel @see PushChannel
     * @param deviceToken 注册设备是返回的token
     * @param clientID 注册设备是返回的clientID
     */
    public void pushkitTokenChanged(String pushChannel, String deviceToken, String clientID) {
    }

    /**
     * This overload also carries the previous channel, token and client ID. Both forms are empty
     * by default, so a subclass overrides whichever form is called.
     */
    public void pushkitTokenChanged(String curPushChannel, String curToken, String curClientID,
                                    String lastPushChannel, String lastToken, String lastClientID) {
    }

    //应用存活开始
    public void appLiveStart(long uid) {

    }

    //应用存活中
    public void appLiveGoing() {
    }

    //应用存活结束
    public void appLiveEnd() {

    }

    //各种失败异常
    public void pushkitError(String msg, Throwable e) {
    }

    //开关状态改变通知
    public void pushkitSwitch(boolean open) {

    }
}
