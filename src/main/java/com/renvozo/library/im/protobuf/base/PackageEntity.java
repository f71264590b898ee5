/*
 * Holds one IM packet as a system header, an optional trace header, a business header and a raw
 * body, and carries it between Android components as a Parcelable. writeToParcel writes the
 * creation stamp, the system header, the trace header only when one is set, the business header
 * and the body, and the Parcel constructor reads them back in that order. The reader cannot see
 * whether a trace header was written, so it infers this from the system header's header_len, and a
 * sender must keep header_len consistent with traceHeaderEntity. The no-arg constructor gives each
 * instance a creation stamp that is kept strictly increasing through the shared static
 * latestCreateAt.
 */
package com.renvozo.library.im.protobuf.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.renvozo.library.im.protobuf.header.BizHeaderEntity;
import com.renvozo.library.im.protobuf.header.SystemEntity;
import com.renvozo.library.im.protobuf.header.TraceHeaderEntity;

import java.util.Arrays;

public class PackageEntity implements Parcelable {

    public static final Creator<PackageEntity> CREATOR = new Creator<PackageEntity>() {
        @Override
        public PackageEntity createFromParcel(Parcel in) {
            return new PackageEntity(in);
        }

        @Override
        public PackageEntity[] newArray(int size) {
            return new PackageEntity[size];
        }
    };

    /**
     * 用来记录该对象创建的时间,
     * 基于SystemClock.elapsedRealtime(),
     * 若不大于最近一次的创建时间,则取最近一次创建时间加1,保证逻辑上递增
     */
    public final long timeCreateAt;

    /**
     * 记录最近创建的一条消息的创建时的时间
     */
    public static volatile long latestCreateAt;

    @Override
    public String toString() {
        return "PackageEntity{" +
                "timeCreateAt=" + timeCreateAt +
                ", systemEntity=" + systemEntity +
                ", traceHeaderEntity=" + traceHeaderEntity +
                ", bizHeaderEntity=" + bizHeaderEntity +
                ", body=" + Arrays.toString(body) +
                '}';
    }

    public PackageEntity() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Stamps stay distinct even within one millisecond. With latestCreateAt at 5000, a clock
        // reading of 5000 yields 5001, and another reading of 5000 then yields 5002.
        timeCreateAt = elapsedRealtime <= latestCreateAt ? latestCreateAt + 1 : elapsedRealtime;
        latestCreateAt = timeCreateAt;
    }


    protected PackageEntity(Parcel in) {
        // Reads must mirror writeToParcel field for field, or every later value is taken from the
        // wrong position.
        timeCreateAt = in.readLong();

        systemEntity = in.readParcelable(SystemEntity.class.getClassLoader());
        // The system header is 8 bytes and the business header 20, so header_len 28 means no trace
        // header follows. A larger value, such as 61 with the 33-byte trace header, means one
        // does. The system header must have been written non-null, since it is dereferenced here.
        if (systemEntity.getHeader_len() > SystemEntity.SYSTEM_HEADER_LENGTH + BizHeaderEntity.BIZ_HEADER_LENGTH) {
            traceHeaderEntity = in.readParcelable(TraceHeaderEntity.class.getClassLoader());
        }

        bizHeaderEntity = in.readParcelable(BizHeaderEntity.class.getClassLoader());
        body = in.createByteArray();
    }

    private SystemEntity systemEntity;

    private TraceHeaderEntity traceHeaderEntity;

    private BizHeaderEntity bizHeaderEntity;

    private byte[] body;

    public SystemEntity getSystemEntity() {
        return systemEntity;
    }

    public void setSystemEntity(SystemEntity systemEntity) {
        this.systemEntity = systemEntity;
    }

    public TraceHeaderEntity getTraceHeaderEntity() {
        return traceHeaderEntity;
    }

    public void setTraceHeaderEntity(TraceHeaderEntity traceHeaderEntity) {
        this.traceHeaderEntity = traceHeaderEntity;
    }

    public BizHeaderEntity getBizHeaderEntity() {
        return bizHeaderEntity;
    }

    public void setBizHeaderEntity(BizHeaderEntity bizHeaderEntity) {
        this.bizHeaderEntity = bizHeaderEntity;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timeCreateAt);

        // 先写入系统头
        dest.writeParcelable(systemEntity, 0);

        // 再写入trace
        if (traceHeaderEntity != null) {
            dest.writeParcelable(traceHeaderEntity, 0);
        }

        // 再写入业务header
        dest.writeParcelable(bizHeaderEntity, 0);

        // 最后是真正的消息的body
        dest.writeByteArray(body);
    }
}
