/*
 * Models the fixed 8-byte system header at the front of a packet: magic, version, header_len and
 * package_len. magic and version start with preset values, while header_len and package_len stay
 * zero until the caller sets them. endecode and decode use the same field order over a DataBuffer,
 * and the Parcel pair keeps that order with header_len carried as an int. PackageEntity reads
 * header_len to decide whether a trace header follows in a parcel.
 */
package com.renvozo.library.im.protobuf.header;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.library.im.protobuf.base.DataBuffer;

public class SystemEntity implements Parcelable {

    public static final Parcelable.Creator<SystemEntity> CREATOR = new Parcelable.Creator<SystemEntity>() {
        @Override
        public SystemEntity createFromParcel(Parcel source) {
            return new SystemEntity(source);
        }

        @Override
        public SystemEntity[] newArray(int size) {
            return new SystemEntity[size];
        }
    };

    /**
     * 包头魔法数字
     */
    private byte magic = (byte) 0xAA;

    /**
     * 协议的版本号
     */
    private byte version = 2;

    /**
     * 包头信息长度
     */
    private short header_len;

    /**
     * 包总长度(包含包头,包体)
     */
    private int package_len;

    /**
     * 1 + 1 + 2 + 4 = 8 bytes, the size of the writes in endecode.
     */
    public static final short SYSTEM_HEADER_LENGTH = (short) (Byte.BYTES + Byte.BYTES + Short.BYTES + Integer.BYTES);

    public SystemEntity() {
    }

    protected SystemEntity(Parcel in) {
        magic = in.readByte();
        version = in.readByte();
        // header_len was parcelled as an int, so the cast narrows it back to the stored short.
        header_len = (short) in.readInt();
        package_len = in.readInt();
    }

    @Override
    public String toString() {
        return "magic:" + magic +
                " version:" + version +
                " header_len:" + header_len +
                "package_len:" + package_len;
    }

    public short getHeader_len() {
        return header_len;
    }

    public void setHeader_len(short header_len) {
        this.header_len = header_len;
    }

    public int getPackage_len() {
        return package_len;
    }

    public void setPackage_len(int package_len) {
        this.package_len = package_len;
    }

    public DataBuffer endecode() {
        DataBuffer dataBuffer = new DataBuffer(SYSTEM_HEADER_LENGTH);
        dataBuffer.writeByte(magic);
        dataBuffer.writeByte(version);
        dataBuffer.writeShort(header_len);
        dataBuffer.writeInt(package_len);
        return dataBuffer;
    }

    /**
     * Overwrites the preset magic and version with whatever the buffer holds, reading in the same
     * order endecode writes.
     */
    public void decode(DataBuffer dataBuffer) {
        magic = dataBuffer.readByte();
        version = dataBuffer.readByte();
        header_len = dataBuffer.readShort();
        package_len = dataBuffer.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(magic);
        dest.writeByte(version);
        dest.writeInt(header_len);
        dest.writeInt(package_len);
    }
}
