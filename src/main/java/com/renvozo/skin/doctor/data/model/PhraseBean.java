/*
 * Represents one quick phrase, used in a multi-type list and passed between Android components.
 * getItemType derives the row type from the selected flag, so toggling selection switches the row
 * between the open and closed layouts. Selection is parcelled along with the other fields, so it
 * survives being passed through a parcel.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 快捷短语
 */
public class PhraseBean implements MultiItemEntity, Parcelable {

    /**
     * View types returned by getItemType: TEXT_OPEN when selected, TEXT_CLOSE otherwise.
     */
    public static final int TEXT_OPEN = 1;
    public static final int TEXT_CLOSE = 0;

    /**
     * UI state held alongside the data. It starts false, so a new phrase shows as TEXT_CLOSE.
     */
    private boolean selected;

    private String doctorNo;
    private String phraseNo;
    private String phraseContent;
    private String orderBy;

    public PhraseBean(){}
    /**
     * Sets only the content; doctorNo, phraseNo and orderBy stay null.
     */
    public PhraseBean(String phraseContent){
        this.phraseContent=phraseContent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDoctorNo() {
        return doctorNo;
    }

    public void setDoctorNo(String doctorNo) {
        this.doctorNo = doctorNo;
    }

    public String getPhraseNo() {
        return phraseNo;
    }

    public void setPhraseNo(String phraseNo) {
        this.phraseNo = phraseNo;
    }

    public String getPhraseContent() {
        return phraseContent;
    }

    public void setPhraseContent(String phraseContent) {
        this.phraseContent = phraseContent;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.doctorNo);
        dest.writeString(this.phraseNo);
        dest.writeString(this.phraseContent);
        dest.writeString(this.orderBy);
    }

    protected PhraseBean(Parcel in) {
        this.selected = in.readByte() != 0;
        this.doctorNo = in.readString();
        this.phraseNo = in.readString();
        this.phraseContent = in.readString();
        this.orderBy = in.readString();
    }

    public static final Creator<PhraseBean> CREATOR = new Creator<PhraseBean>() {
        @Override
        public PhraseBean createFromParcel(Parcel source) {
            return new PhraseBean(source);
        }

        @Override
        public PhraseBean[] newArray(int size) {
            return new PhraseBean[size];
        }
    };

    /**
     * Returns TEXT_OPEN (1) when selected is true and TEXT_CLOSE (0) otherwise, so
     * setSelected(true) makes this return 1.
     */
    @Override
    public int getItemType() {
        return selected?TEXT_OPEN:TEXT_CLOSE;
    }
}
