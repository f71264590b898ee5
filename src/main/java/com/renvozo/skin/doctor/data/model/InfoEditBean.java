/*
 * Carries the settings for one text editing screen: a title, a hint, the current content, a length
 * limit, a code telling which item is being edited, and an optional extra string. It is
 * Parcelable, so it can be passed between Android components. writeToParcel and the Parcel
 * constructor use one shared field order, and CREATOR is what Android calls to rebuild the object.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoEditBean implements Parcelable {
    private String title;
    private String hint;
    private String content;
    private int maxLength;//0限制字符
    private int from;//0修改昵称 1修改科室 2修改职位 3修改个人简介 4修改手机号 5修改微信号 6修改邮箱 7修改备注名
    private String no;

    /**
     * Leaves the no field null; the six-argument constructor sets it as well.
     */
    public InfoEditBean(String title, String hint, String content, int maxLength, int from) {
        this.title = title;
        this.hint = hint;
        this.content = content;
        this.maxLength = maxLength;
        this.from = from;
    }

    public InfoEditBean(String title, String hint, String content, int maxLength, int from,String no) {
        this.title = title;
        this.hint = hint;
        this.content = content;
        this.maxLength = maxLength;
        this.from = from;
        this.no = no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six fields. The Parcel constructor reads them back in this same order, so both must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.hint);
        dest.writeString(this.content);
        dest.writeInt(this.maxLength);
        dest.writeInt(this.from);
        dest.writeString(this.no);
    }

    /**
     * Leaves the strings null and both ints at 0.
     */
    public InfoEditBean() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a mismatch would shift every later
     * value.
     */
    protected InfoEditBean(Parcel in) {
        this.title = in.readString();
        this.hint = in.readString();
        this.content = in.readString();
        this.maxLength = in.readInt();
        this.from = in.readInt();
        this.no = in.readString();
    }

    /**
     * Android looks up this static field by name when unparcelling.
     */
    public static final Creator<InfoEditBean> CREATOR = new Creator<InfoEditBean>() {
        @Override
        public InfoEditBean createFromParcel(Parcel source) {
            return new InfoEditBean(source);
        }

        @Override
        public InfoEditBean[] newArray(int size) {
            return new InfoEditBean[size];
        }
    };
}
