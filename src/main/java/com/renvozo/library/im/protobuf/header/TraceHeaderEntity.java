/*
 * Models the optional 33-byte trace header: a 128-bit trace id held as two longs, a span id, a
 * parent span id and a flag. endecode and decode move these fields through a DataBuffer in one
 * fixed order, and the Parcel constructor and writeToParcel use the same order. PackageEntity
 * writes this header to a parcel only when it is set. It reads the header back only when the
 * system header's header_len exceeds the combined system and business header lengths.
 */
package com.renvozo.library.im.protobuf.header;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.library.im.protobuf.base.DataBuffer;

import java.util.Arrays;

/**
 * 额外的自定义协议头部分
 */
public class TraceHeaderEntity implements Parcelable {

    public static final Parcelable.Creator<TraceHeaderEntity> CREATOR = new Parcelable.Creator<TraceHeaderEntity>() {
        @Override
        public TraceHeaderEntity createFromParcel(Parcel source) {
            return new TraceHeaderEntity(source);
        }

        @Override
        public TraceHeaderEntity[] newArray(int size) {
            return new TraceHeaderEntity[size];
        }
    };

    /**
     * 唯一标识一次trace,128bits,high low,each 64bits
     */
    private long[] trace_id = new long[2];

    /**
     * 唯一标识在trace过程中的一个span
     */
    private long span_id;

    /**
     * 父级的span_id
     */
    private long parent_span_id;

    /**
     * 标识
     */
    private byte flag;

    /**
     * 8 + 8 + 8 + 8 + 1 = 33 bytes: the two trace id halves, the span id, the parent span id and
     * the flag.
     */
    public static final short TRACE_HEADER_LENGTH = (short) (Long.BYTES + Long.BYTES + Long.BYTES + Long.BYTES + Byte.BYTES);

    @Override
    public String toString() {
        return "TraceHeaderEntity{" +
                "trace_id=" + Arrays.toString(trace_id) +
                ", span_id=" + span_id +
                ", parent_span_id=" + parent_span_id +
                ", flag=" + flag +
                '}';
    }

    public TraceHeaderEntity() {
        super();
    }

    protected TraceHeaderEntity(Parcel in) {
        // Fills the array created by the field initializer rather than allocating a new one.
        trace_id[0] = in.readLong();
        trace_id[1] = in.readLong();

        span_id = in.readLong();
        parent_span_id = in.readLong();
        flag = in.readByte();
    }

    /**
     * Returns the live array, so changes the caller makes alter this header's trace id.
     */
    public long[] getTrace_id() {
        return trace_id;
    }

    /**
     * Stores the reference as given. endecode, decode and writeToParcel index elements 0 and 1, so
     * the array needs at least two entries.
     */
    public void setTrace_id(long[] trace_id) {
        this.trace_id = trace_id;
    }

    public long getSpan_id() {
        return span_id;
    }

    public void setSpan_id(long span_id) {
        this.span_id = span_id;
    }

    public long getParent_span_id() {
        return parent_span_id;
    }

    public void setParent_span_id(long parent_span_id) {
        this.parent_span_id = parent_span_id;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public DataBuffer endecode() {
        DataBuffer dataBuffer = new DataBuffer(TRACE_HEADER_LENGTH);
        dataBuffer.writeLong(trace_id[0]);
        dataBuffer.writeLong(trace_id[1]);
        dataBuffer.writeLong(span_id);
        dataBuffer.writeLong(parent_span_id);
        dataBuffer.writeByte(flag);
        return dataBuffer;
    }

    /**
     * Like the Parcel constructor, this writes into the current trace_id array in place, so an
     * array passed to setTrace_id is updated as well.
     */
    public void decode(DataBuffer dataBuffer) {
        trace_id[0] = dataBuffer.readLong();
        trace_id[1] = dataBuffer.readLong();
        span_id = dataBuffer.readLong();
        parent_span_id = dataBuffer.readLong();
        flag = dataBuffer.readByte();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(trace_id[0]);
        dest.writeLong(trace_id[1]);
        dest.writeLong(span_id);
        dest.writeLong(parent_span_id);
        dest.writeByte(flag);
    }
}
