package com.renvozo.pushkit.listener;

/**
 * mqtt数据回调
 */

public abstract class MTPushListener
{

    /**
     * A no-op listener, used so callers can invoke the callbacks without checking for null.
     */
    public static final MTPushListener NONE = new MTPushListener() {
    };

    /**
     * Token 创建事件
     * @param token 新的 token
     */
    public void tokenNew(String token)
    {
    }

    /**
     * Token 过期事件
     * @param token 过期的 token
     */
    public void tokenExpired(String token)
    {
    }

    /**
     * 出现错误时回调
     *
     * @param msg 错误信息
     * @param exception 异常
     */
    public void mtpushError(String msg, Throwable exception)
    {
    }

    /**
     * The mqtt callbacks are paired as start/end for the connection and for liveness. On the end
     * callbacks a null exception presumably means the step did not fail.
     */
    public void mqttConnectStart(String clientID, int id) {
    }

    public void mqttConnectEnd(String clientID, int id, Throwable exception) {
    }

    public void mqttLiveStart(String clientID, int id) {
    }

    public void mqttLiveGoing(String clientID, int id) {
    }

    public void mqttLiveEnd(String clientID, int id, Throwable exception) {
    }

    public void mqttReceiveMsg(String clientID, String msg) {

    }

    //收到消息出错
    public void mqttReceiveMsgError(String msg, Throwable throwable) {

    }
}
