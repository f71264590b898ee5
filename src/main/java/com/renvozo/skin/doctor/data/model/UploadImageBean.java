/*
 * Pairs a certificate URI string with an int type and parcels them in a fixed order, the String
 * first and then the int. The Parcel constructor, reached through CREATOR, reads them back in the
 * same order, which is also how DoctorDetail's lists carry these objects.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadImageBean implements Parcelable {

    private String certificateUri;
    private int type;

    public String getCertificateUri() {
        return certificateUri;
    }

    public void setCertificateUri(String certificateUri) {
        this.certificateUri = certificateUri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.certificateUri);
        dest.writeInt(this.type);
    }

    public UploadImageBean() {
    }

    /**
     * Must read in writeToParcel's order; swapping these two reads would misread the parcel's
     * contents.
     */
    protected UploadImageBean(Parcel in) {
        this.certificateUri = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<UploadImageBean> CREATOR = new Parcelable.Creator<UploadImageBean>() {
        @Override
        public UploadImageBean createFromParcel(Parcel source) {
            return new UploadImageBean(source);
        }

        @Override
        public UploadImageBean[] newArray(int size) {
            return new UploadImageBean[size];
        }
    };
}
