/*
 * Bundles a message's content text, a list of image strings and times text with an int from, a
 * name, two positions, consultation and IM identifiers and a ConsultFromBean, and carries them all
 * as a Parcelable. writeToParcel and the Parcel constructor walk the ten fields in one fixed
 * order. The nested fromBean is written as its own Parcelable. Setters store references as given,
 * and parcelling is the only step that produces new objects.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShowImageSourceBean implements Parcelable{

    private String content;
    /**
     * Stored by reference: setImages does not copy, so later changes to the caller's list show
     * through here; only a parcel round trip builds a fresh ArrayList.
     */
    private List<String> images;
    private String times;

    private int from;
    private String name;

    private int itemPosition;//ChatItem单条记录位置
    private String consultationNo;//问诊No
    private String imId;//IM聊天的No
    private ConsultFromBean fromBean;
    /**
     * Kept apart from itemPosition; both ints default to 0, so an unset position reads the same as
     * the first slot.
     */
    private int position;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ConsultFromBean getFromBean() {
        return fromBean;
    }

    public void setFromBean(ConsultFromBean fromBean) {
        this.fromBean = fromBean;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getConsultationNo() {
        return consultationNo;
    }

    public void setConsultationNo(String consultationNo) {
        this.consultationNo = consultationNo;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public ShowImageSourceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        // writeStringList records the length first (-1 for null), so the read side restores a null
        // list as null and an empty list as empty.
        dest.writeStringList(this.images);
        dest.writeString(this.times);
        dest.writeInt(this.from);
        dest.writeString(this.name);
        dest.writeInt(this.itemPosition);
        dest.writeString(this.consultationNo);
        dest.writeString(this.imId);
        // This call compiles only because ConsultFromBean is Parcelable; a null fromBean is
        // written as a null marker and reads back as null.
        dest.writeParcelable(this.fromBean, flags);
        dest.writeInt(this.position);
    }

    protected ShowImageSourceBean(Parcel in) {
        this.content = in.readString();
        this.images = in.createStringArrayList();
        this.times = in.readString();
        this.from = in.readInt();
        this.name = in.readString();
        this.itemPosition = in.readInt();
        this.consultationNo = in.readString();
        this.imId = in.readString();
        // The ConsultFromBean class loader lets readParcelable find that class's CREATOR; this
        // read must stay between imId and position to mirror the write.
        this.fromBean = in.readParcelable(ConsultFromBean.class.getClassLoader());
        this.position = in.readInt();
    }

    public static final Creator<ShowImageSourceBean> CREATOR = new Creator<ShowImageSourceBean>() {
        @Override
        public ShowImageSourceBean createFromParcel(Parcel source) {
            return new ShowImageSourceBean(source);
        }

        @Override
        public ShowImageSourceBean[] newArray(int size) {
            return new ShowImageSourceBean[size];
        }
    };
}
