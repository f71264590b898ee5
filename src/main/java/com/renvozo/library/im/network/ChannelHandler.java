/*
 * Bridges one socket's events to the IM layer. Connect and disconnect go to the ISocketListener
 * given at construction. Each received frame is decoded by this handler's own DecoderImpl and
 * passed to the IM engine. Failures in decoding or in the engine are logged and do not propagate
 * to the caller.
 */
package com.renvozo.library.im.network;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.decode.DecoderImpl;
import com.renvozo.library.im.decode.IDecoder;
import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.utils.IMDoggy;

import io.netty.buffer.ByteBuf;

/**
 * Takes the events of one socket thread: connected, each received packet (decoded and handed to
 * the engine), closed.
 */
public class ChannelHandler {

    private final ISocketListener socketListener;

    private final IDecoder<ByteBuf, PackageEntity> decoder = new DecoderImpl();

    public ChannelHandler(ISocketListener socketListener) {
        this.socketListener = socketListener;
    }

    public void channelActive() {
        socketListener.onSocketConnected();
    }

    /**
     * One whole packet. A packet that does not decode is logged and dropped; the next one is read
     * as usual, since its start is known from the package length.
     */
    public void channelRead(ByteBuf frame) {
        PackageEntity pkg;
        try {
            pkg = decoder.decode(frame);
        } catch (RuntimeException e) {
            IMDoggy.log().e("channelRead: bad package dropped", e);
            return;
        } finally {
            // Released in finally whether or not decoding worked, so the frame is never leaked.
            // The engine receives only the decoded entity, never the frame.
            frame.release();
        }
        try {
            IM.getInstance().getIMEngine().receivePackage(pkg);
        } catch (RuntimeException e) {
            // An engine failure affects only this package; the exception stays here, and the next
            // frame is handled normally.
            IMDoggy.log().e("channelRead: receivePackage failed", e);
        }
    }

    /**
     * @param cause the error that ended the connection, null when the server closed it
     */
    public void channelInactive(Throwable cause) {
        socketListener.onSocketDisconnected(cause);
    }
}
