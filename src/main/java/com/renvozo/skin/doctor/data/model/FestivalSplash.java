/*
 * Describes one splash entry: an image address, a jump command with its target type, a display
 * duration, three long timestamps and an expired flag, passed through Android Parcels.
 * writeToParcel and the Parcel constructor share one field sequence that differs from declaration
 * order, and CREATOR is the entry point Android uses to rebuild instances.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 节日皮肤
 */

public class FestivalSplash implements Parcelable{

    /**
     * Leaves both strings null, every number 0 and expired false.
     */
    public FestivalSplash() {
    }

    /**
     * A stored flag only; nothing in this class compares startTime or endTime with the clock to
     * set it.
     */
    private boolean expired;
    //图片地址
    private String imageUrl;
    //跳转uri
    private String cmd;
    //默认为-1，0是跳转浏览器，1是跳转应用
    private int objectType;
    //展示时间,单位为s
    private int duringTime;
    //更新时间
    private long updateAt;
    //生效开始时间
    private long startTime;
    //生效截止时间
    private long endTime;

    public int getDuringTime() {
        return duringTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setDuringTime(int duringTime) {
        this.duringTime = duringTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    /**
     * Returns the stored flag as set, regardless of startTime and endTime.
     */
    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the numbers first (duringTime, startTime, endTime, updateAt, objectType), then the
     * flag byte, then the two strings. Any new field must be written and read at matching
     * positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.duringTime);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.updateAt);
        dest.writeInt(this.objectType);
        // The flag goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.expired ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageUrl);
        dest.writeString(this.cmd);
    }

    /**
     * Mirrors the write sequence exactly. Reading a long where an int was written, such as
     * startTime before duringTime, would shift every later value.
     */
    protected FestivalSplash(Parcel in) {
        this.duringTime = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.updateAt = in.readLong();
        this.objectType = in.readInt();
        // Any nonzero byte becomes true.
        this.expired = in.readByte() != 0;
        this.imageUrl = in.readString();
        this.cmd = in.readString();
    }

    /**
     * Android resolves this static field by name; newArray allocates null slots of the given size.
     */
    public static final Creator<FestivalSplash> CREATOR = new Creator<FestivalSplash>() {
        @Override
        public FestivalSplash createFromParcel(Parcel source) {
            return new FestivalSplash(source);
        }

        @Override
        public FestivalSplash[] newArray(int size) {
            return new FestivalSplash[size];
        }
    };
}
