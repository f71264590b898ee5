/*
 * Holds one function entry's button link, button text, displayed count, type code and title,
 * passed through Android Parcels. writeToParcel and the Parcel constructor use one shared field
 * sequence, and CREATOR is the entry point Android uses to rebuild instances.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 功能管理bean
 */

public class FunctionFBean implements Parcelable{
    /**
     * 按钮跳转链接
     */
    private String btnHref;

    /**
     * 按钮文案
     */
    private String btnText;

    /**
     * 按钮上显示的数字
     */
    private int num;

    /**
     * 类型
     */
    private int type;

    /**
     * Has no accessor logic beyond get and set; null when never assigned.
     */
    private String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBtnHref() {
        return btnHref;
    }

    public void setBtnHref(String btnHref) {
        this.btnHref = btnHref;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is two strings, two ints, then title. Since num and type are both ints, a reader
     * that swapped them would not fail but would exchange the values: num 3 and type 1 would come
     * back as num 1 and type 3.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.btnHref);
        dest.writeString(this.btnText);
        dest.writeInt(this.num);
        dest.writeInt(this.type);
        dest.writeString(this.title);
    }

    /**
     * Leaves the strings null and both ints 0.
     */
    public FunctionFBean() {
    }

    /**
     * Must follow the write order field for field; reading title before the ints would misalign
     * every later read.
     */
    protected FunctionFBean(Parcel in) {
        this.btnHref = in.readString();
        this.btnText = in.readString();
        this.num = in.readInt();
        this.type = in.readInt();
        this.title = in.readString();
    }

    /**
     * Android looks up this static field by name; newArray returns an array of null slots.
     */
    public static final Creator<FunctionFBean> CREATOR = new Creator<FunctionFBean>() {
        @Override
        public FunctionFBean createFromParcel(Parcel source) {
            return new FunctionFBean(source);
        }

        @Override
        public FunctionFBean[] newArray(int size) {
            return new FunctionFBean[size];
        }
    };
}
