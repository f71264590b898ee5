/*
 * Represents one chat message, both for list display and for transfer between Android components.
 * getItemType hands the stored layoutType to the multi-type list adapter, which uses it to pick
 * the row layout from the constants below. writeToParcel and the Parcel constructor flatten and
 * rebuild every field in one shared order, and CREATOR is the entry point Android uses to call
 * that constructor. Apart from that the class only stores values, and no setter checks or converts
 * its input.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class IMessageBean implements MultiItemEntity, Parcelable {

    /**
     * These are layout codes for layoutType, not for msgType. Because getItemType returns
     * layoutType, storing TEXT_RIGHT, for example, makes the adapter use view type 2.
     */
    public static final int TEXT_EMPTY=0;
    public static final int TEXT_LEFT = 1;
    public static final int TEXT_RIGHT = 2;
    public static final int IMAGE_LEFT = 3;
    public static final int IMAGE_RIGHT = 4;
    public static final int AUDIO_LEFT = 5;
    public static final int AUDIO_RIGHT = 6;
    public static final int TIPS_CARD = 7;
    public static final int TIPS_CARD2 = 8;
    public static final int DIAGNOSIS_CARD = 9;
    public static final int PATIENT_CARD = 10;
    public static final int TIPS_REOPEN = 12;

    /**
     * Boxed, so it may be null; the parcel code writes it with writeValue rather than writeLong so
     * that a null survives the round trip.
     */
    private Long id;
    private long msgId;//消息唯一标识
    private long mineId;//自己的id，跟senderId和receivedId存在一个
    private int msgType;//消息类型
    private long senderId;//发送者id
    private long receivedId;//接受者id
    private int sessionType;//会话类型
    private int sendState;//发送状态
    private int readState;//0未读1已读
    private long createAt;
    private long sendAt;
    private String msgBody;
    private int type;
    private int audioTime;
    private int isPlaying;
    /**
     * getItemType reads this as the row's view type, and the codes above are the values defined
     * for it.
     */
    private int layoutType;
    private int fileSize;
    private String fileName;
    private String content;
    private String url;
    private String localUrl;
    private String ext;

    /**
     * Assigns every field in declaration order with no checks. Many parameters share the same long
     * or int type, so a swapped argument still compiles; callers must follow this order.
     */
    public IMessageBean(Long id, long msgId, long mineId, int msgType,
            long senderId, long receivedId, int sessionType, int sendState,
            int readState, long createAt, long sendAt, String msgBody, int type,
            int audioTime, int isPlaying, int layoutType, int fileSize,
            String fileName, String content, String url, String localUrl,
            String ext) {
        this.id = id;
        this.msgId = msgId;
        this.mineId = mineId;
        this.msgType = msgType;
        this.senderId = senderId;
        this.receivedId = receivedId;
        this.sessionType = sessionType;
        this.sendState = sendState;
        this.readState = readState;
        this.createAt = createAt;
        this.sendAt = sendAt;
        this.msgBody = msgBody;
        this.type = type;
        this.audioTime = audioTime;
        this.isPlaying = isPlaying;
        this.layoutType = layoutType;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.content = content;
        this.url = url;
        this.localUrl = localUrl;
        this.ext = ext;
    }

    /**
     * Leaves every primitive at 0 and every reference at null, so layoutType reads as TEXT_EMPTY
     * until it is set.
     */
    public IMessageBean() {
    }

    public int getIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(int isPlaying) {
        this.isPlaying = isPlaying;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMineId() {
        return mineId;
    }

    public void setMineId(long mineId) {
        this.mineId = mineId;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public long getReceivedId() {
        return receivedId;
    }

    public void setReceivedId(long receivedId) {
        this.receivedId = receivedId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getSendAt() {
        return sendAt;
    }

    public void setSendAt(long sendAt) {
        this.sendAt = sendAt;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The multi-type adapter calls this to choose a view type. It ignores msgType and type and
     * returns only layoutType.
     */
    @Override
    public int getItemType() {
        return getLayoutType();
    }

    /**
     * Builds a one-line description for logs. msgId and isPlaying are not included, and string
     * fields are shown in single quotes.
     */
    @Override
    public String toString() {
        return "IMessageBean{" +
                "id=" + id +
                ", mineId=" + mineId +
                ", msgType=" + msgType +
                ", senderId=" + senderId +
                ", receivedId=" + receivedId +
                ", sessionType=" + sessionType +
                ", sendState=" + sendState +
                ", readState=" + readState +
                ", createAt=" + createAt +
                ", sendAt=" + sendAt +
                ", msgBody='" + msgBody + '\'' +
                ", type=" + type +
                ", audioTime=" + audioTime +
                ", layoutType=" + layoutType +
                ", fileSize=" + fileSize +
                ", fileName='" + fileName + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 22 fields in declaration order. The Parcel constructor reads them in the same
     * order with the same primitive widths. A field added, removed or moved here must change there
     * too, or every later value is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before the value, so a null id is written as null and
        // restored as null.
        dest.writeValue(this.id);
        dest.writeLong(this.msgId);
        dest.writeLong(this.mineId);
        dest.writeInt(this.msgType);
        dest.writeLong(this.senderId);
        dest.writeLong(this.receivedId);
        dest.writeInt(this.sessionType);
        dest.writeInt(this.sendState);
        dest.writeInt(this.readState);
        dest.writeLong(this.createAt);
        dest.writeLong(this.sendAt);
        // writeString accepts null, and readString gives null back for it.
        dest.writeString(this.msgBody);
        dest.writeInt(this.type);
        dest.writeInt(this.audioTime);
        // isPlaying is parcelled too, so a play state set before passing the message on is kept.
        dest.writeInt(this.isPlaying);
        dest.writeInt(this.layoutType);
        dest.writeInt(this.fileSize);
        dest.writeString(this.fileName);
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeString(this.localUrl);
        dest.writeString(this.ext);
    }

    /**
     * Rebuilds a message from a parcel produced by writeToParcel, and depends on the read order
     * matching the write order exactly.
     */
    protected IMessageBean(Parcel in) {
        // readValue returns an Object, hence the cast to Long. The result is a Long or null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.msgId = in.readLong();
        this.mineId = in.readLong();
        this.msgType = in.readInt();
        this.senderId = in.readLong();
        this.receivedId = in.readLong();
        this.sessionType = in.readInt();
        this.sendState = in.readInt();
        this.readState = in.readInt();
        this.createAt = in.readLong();
        this.sendAt = in.readLong();
        this.msgBody = in.readString();
        this.type = in.readInt();
        this.audioTime = in.readInt();
        this.isPlaying = in.readInt();
        this.layoutType = in.readInt();
        this.fileSize = in.readInt();
        this.fileName = in.readString();
        this.content = in.readString();
        this.url = in.readString();
        this.localUrl = in.readString();
        this.ext = in.readString();
    }

    /**
     * Android looks up this public static field by name to unparcel instances. newArray allocates
     * an array whose entries are all null.
     */
    public static final Creator<IMessageBean> CREATOR = new Creator<IMessageBean>() {
        @Override
        public IMessageBean createFromParcel(Parcel source) {
            return new IMessageBean(source);
        }

        @Override
        public IMessageBean[] newArray(int size) {
            return new IMessageBean[size];
        }
    };
}
