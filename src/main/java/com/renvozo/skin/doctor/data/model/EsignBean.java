/*
 * Holds a signature's text and image URL as strings, and as a Parcelable it can be passed between
 * Android components. writeToParcel writes text and then imgUrl, and the Parcel constructor reads
 * them in the same order; changing the order on one side only would put each value into the other
 * field.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Electronic signature: the signer's text and the signature image.
 */
public class EsignBean implements Parcelable {
    private String text;
    private String imgUrl;

    public EsignBean() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    protected EsignBean(Parcel in) {
        text = (String) in.readValue(EsignBean.class.getClassLoader());
        imgUrl = (String) in.readValue(EsignBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(text);
        dest.writeValue(imgUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<EsignBean> CREATOR = new Creator<EsignBean>() {
        @Override
        public EsignBean createFromParcel(Parcel in) {
            return new EsignBean(in);
        }

        @Override
        public EsignBean[] newArray(int size) {
            return new EsignBean[size];
        }
    };
}
