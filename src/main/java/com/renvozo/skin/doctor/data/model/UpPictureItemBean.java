/*
 * Represents an uploaded picture reduced to its URL, Parcelable so it can be put in an Intent or
 * Bundle. The single field goes out through writeValue and comes back through readValue, which
 * keeps a null URL null rather than failing.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An uploaded picture.
 */
public class UpPictureItemBean implements Parcelable {
    private String pictureUrl;

    public UpPictureItemBean() {
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    protected UpPictureItemBean(Parcel in) {
        pictureUrl = (String) in.readValue(UpPictureItemBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pictureUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this field, found by its name CREATOR; newArray sizes
     * arrays when a list of pictures is unparcelled.
     */
    public static final Creator<UpPictureItemBean> CREATOR = new Creator<UpPictureItemBean>() {
        @Override
        public UpPictureItemBean createFromParcel(Parcel in) {
            return new UpPictureItemBean(in);
        }

        @Override
        public UpPictureItemBean[] newArray(int size) {
            return new UpPictureItemBean[size];
        }
    };
}
