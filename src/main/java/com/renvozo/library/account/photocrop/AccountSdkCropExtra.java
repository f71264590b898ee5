/*
 * Carries the crop-box settings (padding, corner radius, ratio, border width) into the crop screen
 * inside an Intent. Unset fields keep the defaults shown: 0, 0, 1.0 and 2.
 */
package com.renvozo.library.account.photocrop;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountSdkCropExtra implements Parcelable {

    public int mClipBoxPadding = 0;
    public float mClipBoxRadius = 0;
    public float mClipBoxRatio = 1.0f;
    public int mClipBoxWidth = 2;

    public AccountSdkCropExtra() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them: padding, radius, ratio, width.
     * Reordering only one side would put values into the wrong fields.
     */
    protected AccountSdkCropExtra(Parcel in) {
        mClipBoxPadding = in.readInt();
        mClipBoxRadius = in.readFloat();
        mClipBoxRatio = in.readFloat();
        mClipBoxWidth = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mClipBoxPadding);
        dest.writeFloat(mClipBoxRadius);
        dest.writeFloat(mClipBoxRatio);
        dest.writeInt(mClipBoxWidth);
    }

    public static final Creator<AccountSdkCropExtra> CREATOR = new Creator<AccountSdkCropExtra>() {
        @Override
        public AccountSdkCropExtra createFromParcel(Parcel in) {
            return new AccountSdkCropExtra(in);
        }

        @Override
        public AccountSdkCropExtra[] newArray(int size) {
            return new AccountSdkCropExtra[size];
        }
    };
}
