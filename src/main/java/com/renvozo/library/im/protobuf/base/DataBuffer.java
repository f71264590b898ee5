/*
 * Wraps a Netty ByteBuf so headers can be written and read field by field in big-endian, Netty's
 * default order. Writes advance the writer index and reads advance the reader index. array()
 * copies the unread bytes without consuming them, which is how SocketThread.send gets the bytes to
 * write.
 */
package com.renvozo.library.im.protobuf.base;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * Big-endian reader/writer over a Netty ByteBuf, used to build and read the package headers.
 */
public class DataBuffer {

    private ByteBuf buffer;

    /**
     * The default buffer grows as bytes are written.
     */
    public DataBuffer() {
        buffer = Unpooled.buffer();
    }

    public DataBuffer(int length) {
        buffer = Unpooled.buffer(length);
    }

    /**
     * Reads from the given buffer from its reader index on.
     */
    public void setOrignalBuffer(ByteBuf buffer) {
        // The given buffer is shared, not copied, so reads here move its own reader index.
        this.buffer = buffer;
    }

    public ByteBuf getOrignalBuffer() {
        return buffer;
    }

    /**
     * The bytes written and not yet read, as a new array.
     */
    public byte[] array() {
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.getBytes(buffer.readerIndex(), bytes);
        return bytes;
    }

    /**
     * Takes the next length bytes as a buffer of their own.
     */
    public DataBuffer readDataBuffer(int length) {
        DataBuffer dataBuffer = new DataBuffer();
        // ByteBuf.readBytes(length) moves this buffer's reader index past the bytes. If fewer than
        // length bytes are readable, it throws IndexOutOfBoundsException.
        dataBuffer.setOrignalBuffer(buffer.readBytes(length));
        return dataBuffer;
    }

    public byte[] readBytes(int length) {
        byte[] bytes = new byte[length];
        // Fills the whole array, so the same bounds rule applies.
        buffer.readBytes(bytes);
        return bytes;
    }

    /**
     * A null array (a package without body) writes nothing.
     */
    public void writeBytes(byte[] bytes) {
        if (bytes != null) {
            buffer.writeBytes(bytes);
        }
    }

    public void writeByte(int value) {
        buffer.writeByte(value);
    }

    public void writeShort(int value) {
        buffer.writeShort(value);
    }

    public void writeInt(int value) {
        buffer.writeInt(value);
    }

    public void writeLong(long value) {
        buffer.writeLong(value);
    }

    public byte readByte() {
        return buffer.readByte();
    }

    public short readShort() {
        return buffer.readShort();
    }

    public int readInt() {
        return buffer.readInt();
    }

    public long readLong() {
        return buffer.readLong();
    }
}
