/*
 * Carries a banner or splash definition and, as a Parcelable, can be passed between Android
 * components. Timing comes from duringTime, a nullable Integer, and from the startTime and endTime
 * longs. param stays a raw JSON string to be turned into a BannerParam later. The Parcel
 * constructor and writeToParcel must handle the same seven fields in the same order, because
 * values are read back by position.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Banner or festival splash from the server; cmd names where a tap leads and param holds its arguments as JSON of a BannerParam.
 */
public class BannerBeanApi implements Parcelable {
    private String imageUrl;
    private String cmd;
    private String param;
    /**
     * Boxed so that a missing value stays null rather than 0; writeValue and readValue carry that
     * null through a parcel.
     */
    private Integer duringTime;
    private long startTime;
    private long endTime;
    private String consultAuthNo;

    public BannerBeanApi() {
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

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public Integer getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(Integer duringTime) {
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

    public String getConsultAuthNo() {
        return consultAuthNo;
    }

    public void setConsultAuthNo(String consultAuthNo) {
        this.consultAuthNo = consultAuthNo;
    }

    protected BannerBeanApi(Parcel in) {
        imageUrl = (String) in.readValue(BannerBeanApi.class.getClassLoader());
        cmd = (String) in.readValue(BannerBeanApi.class.getClassLoader());
        param = (String) in.readValue(BannerBeanApi.class.getClassLoader());
        duringTime = (Integer) in.readValue(BannerBeanApi.class.getClassLoader());
        // startTime and endTime are written as boxed Long values, so the cast back to Long
        // matches; they are primitives and so are never null here.
        startTime = (Long) in.readValue(BannerBeanApi.class.getClassLoader());
        endTime = (Long) in.readValue(BannerBeanApi.class.getClassLoader());
        consultAuthNo = (String) in.readValue(BannerBeanApi.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(imageUrl);
        dest.writeValue(cmd);
        dest.writeValue(param);
        dest.writeValue(duringTime);
        dest.writeValue(startTime);
        dest.writeValue(endTime);
        dest.writeValue(consultAuthNo);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<BannerBeanApi> CREATOR = new Creator<BannerBeanApi>() {
        @Override
        public BannerBeanApi createFromParcel(Parcel in) {
            return new BannerBeanApi(in);
        }

        @Override
        public BannerBeanApi[] newArray(int size) {
            return new BannerBeanApi[size];
        }
    };
}
