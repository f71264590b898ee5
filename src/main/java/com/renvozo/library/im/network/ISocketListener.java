/*
 * Callbacks a socket owner implements to learn when the IM connection opens and when it ends.
 */
package com.renvozo.library.im.network;

/**
 * State of the IM socket: connected, or closed (with the error, null when the peer closed it).
 */
public interface ISocketListener {

    void onSocketConnected();

    void onSocketDisconnected(Throwable throwable);
}
