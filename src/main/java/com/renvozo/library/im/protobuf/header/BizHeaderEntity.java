/*
 * Models the fixed 20-byte business header: version, app_id, service_id, command_id, uid and
 * seq_num. endecode writes these fields into a new DataBuffer sized BIZ_HEADER_LENGTH, and decode
 * reads them back in the same order, so the two must change together. The Parcel constructor and
 * writeToParcel keep that same order but carry each short as an int. toString turns the service
 * and command ids into readable names through the two static lookup methods.
 */
package com.renvozo.library.im.protobuf.header;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.library.im.protobuf.base.DataBuffer;

public class BizHeaderEntity implements Parcelable {
    public static final Parcelable.Creator<BizHeaderEntity> CREATOR = new Parcelable.Creator<BizHeaderEntity>() {
        @Override
        public BizHeaderEntity createFromParcel(Parcel source) {
            return new BizHeaderEntity(source);
        }

        @Override
        public BizHeaderEntity[] newArray(int size) {
            return new BizHeaderEntity[size];
        }
    };
    /**
     * 协议版本号
     */
    private short version;

    /**
     * 业务id,不同的app可以用该字段区分
     */
    private int app_id;

    /**
     * 业务模块id
     */
    private short service_id;

    /**
     * 指令id
     */
    private short command_id;

    /**
     * 客户端唯一标识
     */
    private long uid;

    /**
     * 序列号
     */
    private short seq_num;

    /**
     * 2 + 4 + 2 + 2 + 8 + 2 = 20 bytes, matching the writes in endecode. PackageEntity also uses
     * this value to decide whether a trace header was parcelled.
     */
    public static final short BIZ_HEADER_LENGTH = (short) (Short.BYTES + Integer.BYTES + Short.BYTES + Short.BYTES + Long.BYTES + Short.BYTES);

    /**
     * Leaves every field at zero until it is set.
     */
    public BizHeaderEntity() {
    }

    @Override
    public String toString() {
        // Produces, for example, "MESSAGE:sendSingle seq_num:..." for service_id 3 and command_id
        // 21. Unknown ids print as "unknown".
        return getServiceIdName(service_id) +
                ":" + getCommandIDName(command_id) +
                " seq_num:" + seq_num +
                " uid:" + uid +
                " app_id:" + app_id +
                " version:" + version;
    }

    protected BizHeaderEntity(Parcel in) {
        // writeToParcel stores each short as an int, so the casts narrow them back. A value that
        // started as a short comes back unchanged.
        version = (short) in.readInt();
        app_id = in.readInt();
        service_id = (short) in.readInt();
        command_id = (short) in.readInt();
        uid = in.readLong();
        seq_num = (short) in.readInt();
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public short getService_id() {
        return service_id;
    }

    public void setService_id(short service_id) {
        this.service_id = service_id;
    }

    public short getCommand_id() {
        return command_id;
    }

    public void setCommand_id(short command_id) {
        this.command_id = command_id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public short getSeq_num() {
        return seq_num;
    }

    public void setSeq_num(short seq_num) {
        this.seq_num = seq_num;
    }

    /**
     * Writes the fields in declaration order. Keep BIZ_HEADER_LENGTH equal to the number of bytes
     * written here, since it sizes the buffer.
     */
    public DataBuffer endecode() {
        DataBuffer dataBuffer = new DataBuffer(BIZ_HEADER_LENGTH);
        dataBuffer.writeShort(version);
        dataBuffer.writeInt(app_id);
        dataBuffer.writeShort(service_id);
        dataBuffer.writeShort(command_id);
        dataBuffer.writeLong(uid);
        dataBuffer.writeShort(seq_num);
        return dataBuffer;
    }

    /**
     * Reads from the buffer's current position in the order endecode writes, so the caller must
     * position the buffer at the start of this header.
     */
    public void decode(DataBuffer dataBuffer) {
        version = dataBuffer.readShort();
        app_id = dataBuffer.readInt();
        service_id = dataBuffer.readShort();
        command_id = dataBuffer.readShort();
        uid = dataBuffer.readLong();
        seq_num = dataBuffer.readShort();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Shorts are widened to ints here and narrowed back in the Parcel constructor. The write
        // order must match the read order of that constructor.
        dest.writeInt(version);
        dest.writeInt(app_id);
        dest.writeInt(service_id);
        dest.writeInt(command_id);
        dest.writeLong(uid);
        dest.writeInt(seq_num);
    }

    /**
     * 根据指令id返回指令名称,未知的返回"unknown"
     */
    public static String getCommandIDName(int command_id) {
        String commandName = "unknown";
        // The parameter is an int, so a short command_id widens with its sign kept. Negative ids
        // and gaps such as 5 to 10 or 20 fall through to "unknown". For example, 61 gives
        // "heartbeat" and 85 gives "rtvEvent".
        switch (command_id) {
            case 1:
                commandName = "reqLogin";
                break;
            case 2:
                commandName = "respLogin";
                break;
            case 3:
                commandName = "reqLogout";
                break;
            case 4:
                commandName = "respLogout";
                break;
            case 11:
                commandName = "sendRelation";
                break;
            case 12:
                commandName = "ackSendRelation";
                break;
            case 13:
                commandName = "recvRelation";
                break;
            case 14:
                commandName = "ackRecvRelation";
                break;
            case 15:
                commandName = "unreadRelationSession";
                break;
            case 16:
                commandName = "unreadRelationReq";
                break;
            case 17:
                commandName = "unreadRelation";
                break;
            case 18:
                commandName = "sendRelationError";
                break;
            case 19:
                commandName = "ackBatchRecvRelation";
                break;

            case 21:
                commandName = "sendSingle";
                break;
            case 22:
                commandName = "ackSendSingle";
                break;
            case 27:
                commandName = "sendError";
                break;
            case 28:
                commandName = "recvSingle";
                break;
            case 29:
                commandName = "ackRecvSingle";
                break;

            case 32:
                commandName = "unreadSessionInfo";
                break;
            case 33:
                commandName = "contactSessionInfo";
                break;
            case 35:
                commandName = "contactSessionInfoReq";
                break;

            case 61:
                commandName = "heartbeat";
                break;
            case 62:
                commandName = "kickedOut";
                break;
            case 63:
                commandName = "events";
                break;

            case 81:
                commandName = "createChannel";
                break;
            case 82:
                commandName = "ackCreateChannel";
                break;
            case 83:
                commandName = "operation";
                break;
            case 84:
                commandName = "ackOperation";
                break;
            case 85:
                commandName = "rtvEvent";
                break;
            case 86:
                commandName = "rtvSendError";
                break;
            case 87:
                commandName = "rtvUnreadSessionInfo";
                break;
            case 88:
                commandName = "rtvSessionInfoReq";
                break;
            case 89:
                commandName = "rtvSessionInfoRsp";
                break;
            case 90:
                commandName = "rtvAckSessionInfo";
                break;
        }

        return commandName;
    }

    public static String getServiceIdName(int service_id) {
        String serviceName = "unknown";
        // Ids 1 to 7 map to names, for example 6 to "RTV". Zero, negative ids and anything above 7
        // keep "unknown".
        switch (service_id) {
            case 1:
                serviceName = "USER";
                break;
            case 2:
                serviceName = "RELATION";
                break;
            case 3:
                serviceName = "MESSAGE";
                break;
            case 4:
                serviceName = "EVENT";
                break;
            case 5:
                serviceName = "PUSH";
                break;
            case 6:
                serviceName = "RTV";
                break;
            case 7:
                serviceName = "CALLBACK";
                break;
        }
        return serviceName;
    }

}
