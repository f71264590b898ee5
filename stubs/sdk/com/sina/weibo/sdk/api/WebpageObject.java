/*
 * Stand-in for the old Weibo SDK 4.x API (com.sina.weibo.sdk), which is not served: only the
 * members the sharing library calls. The parts of a message shared to Weibo.
 */
package com.sina.weibo.sdk.api;

import android.os.Parcel;

/** A web page card. */
public class WebpageObject extends BaseMediaObject {

    public String defaultText;

    public WebpageObject() {
    }

    public WebpageObject(Parcel in) {
        super(in);
        defaultText = in.readString();
    }

    @Override
    public boolean checkArgs() {
        return super.checkArgs() && actionUrl != null && !actionUrl.isEmpty();
    }

    @Override
    public int getObjType() {
        return 5;
    }

    @Override
    protected BaseMediaObject toExtraMediaObject(String extraData) {
        return this;
    }

    @Override
    protected String toExtraMediaString() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(defaultText);
    }

    public static final Creator<WebpageObject> CREATOR = new Creator<WebpageObject>() {
        @Override
        public WebpageObject createFromParcel(Parcel in) {
            return new WebpageObject(in);
        }

        @Override
        public WebpageObject[] newArray(int size) {
            return new WebpageObject[size];
        }
    };
}
