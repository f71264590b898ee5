/*
 * Holds the arguments of a banner or push command: a url, title and description, an icon URL, an
 * imId, a userName, an int status and an href. It is Parcelable, so it can travel between Android
 * components. Every field goes through the parcel with writeValue and readValue in one fixed
 * order, so a field added to one side must be added at the same position on the other.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of a banner/push command.
 */
public class BannerParam implements Parcelable {
    private String url;
    private String title;
    private String desc;
    private String icon_url;
    private String imId;
    private String userName;
    private int status;
    private String href;

    public BannerParam() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Reads with this class's class loader, in exactly the order writeToParcel writes; a mismatch
     * would put values into the wrong fields or fail on a cast.
     */
    protected BannerParam(Parcel in) {
        url = (String) in.readValue(BannerParam.class.getClassLoader());
        title = (String) in.readValue(BannerParam.class.getClassLoader());
        desc = (String) in.readValue(BannerParam.class.getClassLoader());
        icon_url = (String) in.readValue(BannerParam.class.getClassLoader());
        imId = (String) in.readValue(BannerParam.class.getClassLoader());
        userName = (String) in.readValue(BannerParam.class.getClassLoader());
        // status is written as a boxed Integer from a primitive int, so the value read back is
        // never null and unboxes cleanly.
        status = (Integer) in.readValue(BannerParam.class.getClassLoader());
        href = (String) in.readValue(BannerParam.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(url);
        dest.writeValue(title);
        dest.writeValue(desc);
        dest.writeValue(icon_url);
        dest.writeValue(imId);
        dest.writeValue(userName);
        dest.writeValue(status);
        dest.writeValue(href);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<BannerParam> CREATOR = new Creator<BannerParam>() {
        @Override
        public BannerParam createFromParcel(Parcel in) {
            return new BannerParam(in);
        }

        @Override
        public BannerParam[] newArray(int size) {
            return new BannerParam[size];
        }
    };
}
