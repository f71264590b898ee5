/*
 * Base type for push transports: subclasses connect, report connection state, subscribe by client
 * id and ping, and set the shared isClosed and isConnecting flags themselves.
 */
package com.renvozo.pushkit.mtpush;

import android.content.Context;

public abstract class PushClient{
    /**
     * 执行连接操作
     */
    public abstract void doConnect(Context context);

    /**
     * 获取连接状态
     */
    public abstract boolean isConnected();

    /**
     * 订阅clientId对应的主题
     */
    public abstract void trySubscribe(String clientId);

    protected boolean isClosed;
    protected boolean isConnecting;

    /**
     * 是否正在连接
     */
    public boolean isConnecting(){
        return isConnecting;
    }

    public abstract void checkPing();
}
