/*
 * Pairs an int image type with an image string and makes the pair Parcelable, so the consultation
 * beans that hold lists of it can write them with writeTypedList.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SymptomImageBean implements Parcelable{

    private int imageType;
    private String imageUrl;

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public SymptomImageBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes before the string, and the constructor reads them in that same order;
        // imageType stays 0 when never set.
        dest.writeInt(this.imageType);
        dest.writeString(this.imageUrl);
    }

    protected SymptomImageBean(Parcel in) {
        this.imageType = in.readInt();
        this.imageUrl = in.readString();
    }

    /**
     * createTypedArrayList in the holder beans uses this to rebuild each element.
     */
    public static final Creator<SymptomImageBean> CREATOR = new Creator<SymptomImageBean>() {
        @Override
        public SymptomImageBean createFromParcel(Parcel source) {
            return new SymptomImageBean(source);
        }

        @Override
        public SymptomImageBean[] newArray(int size) {
            return new SymptomImageBean[size];
        }
    };
}
