/*
 * Describes a page to open in a web view: its URL, an optional title and a share flag. It is
 * Parcelable so it can be passed between Android components, and writeToParcel and the Parcel
 * constructor must keep url, title and isShare in the same order.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WebViewBean implements Parcelable {

    /**
     * H5地址
     */
    private String url;
    private String title;
    private boolean isShare;

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    /**
     * The shorter constructors leave title null and isShare false.
     */
    public WebViewBean(String url) {
        this.url = url;
    }

    public WebViewBean(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public WebViewBean(String title, String url, boolean isShare) {
        this.title = title;
        this.url = url;
        this.isShare = isShare;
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

    public WebViewBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.title);
        // The flag is written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isShare ? (byte) 1 : (byte) 0);
    }

    protected WebViewBean(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.isShare = in.readByte() != 0;
    }

    /**
     * CREATOR is the field Android looks up by name to rebuild the bean from a parcel.
     */
    public static final Parcelable.Creator<WebViewBean> CREATOR = new Parcelable.Creator<WebViewBean>() {
        @Override
        public WebViewBean createFromParcel(Parcel source) {
            return new WebViewBean(source);
        }

        @Override
        public WebViewBean[] newArray(int size) {
            return new WebViewBean[size];
        }
    };
}
