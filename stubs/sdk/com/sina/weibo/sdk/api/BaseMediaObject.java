/*
 * Stand-in for the old Weibo SDK 4.x API (com.sina.weibo.sdk), which is not served: only the
 * members the sharing library calls. The parts of a message shared to Weibo.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;

/** A web page, music or other media card of a Weibo message. */
public abstract class BaseMediaObject implements Parcelable {

    private static final int MAX_THUMB_BYTES = 32 * 1024;

    public String actionUrl;
    public String schema;
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;

    public BaseMediaObject() {
    }

    public BaseMediaObject(Parcel in) {
        actionUrl = in.readString();
        schema = in.readString();
        identify = in.readString();
        title = in.readString();
        description = in.readString();
        thumbData = in.createByteArray();
    }

    /** Stores the picture as the card's JPEG thumbnail. */
    public final void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            thumbData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }

    /** A card needs an id and a title, and a thumbnail no larger than 32 KB. */
    public boolean checkArgs() {
        return identify != null && !identify.isEmpty() && title != null
                && (thumbData == null || thumbData.length <= MAX_THUMB_BYTES);
    }

    public abstract int getObjType();

    protected abstract BaseMediaObject toExtraMediaObject(String extraData);

    protected abstract String toExtraMediaString();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionUrl);
        dest.writeString(schema);
        dest.writeString(identify);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeByteArray(thumbData);
    }
}
