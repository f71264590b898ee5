/*
 * Carries the six text fields of a consultation service card and moves them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must agree field for field,
 * and CREATOR is how the framework rebuilds an instance. Every field is a nullable String with
 * plain getters and setters and no checks.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图文问诊-问诊服务卡片
 *
 */
public class ServiceInfoBean implements Parcelable {

    private String consultAuthNo;
    private String auditStatus;
    private String consultAuthName;
    private String serviceContent;
    private String desc;
    private String clickMsg;

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getConsultAuthNo() {
        return consultAuthNo;
    }

    public void setConsultAuthNo(String consultAuthNo) {
        this.consultAuthNo = consultAuthNo;
    }

    public String getConsultAuthName() {
        return consultAuthName;
    }

    public void setConsultAuthName(String consultAuthName) {
        this.consultAuthName = consultAuthName;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getClickMsg() {
        return clickMsg;
    }

    public void setClickMsg(String clickMsg) {
        this.clickMsg = clickMsg;
    }

    public ServiceInfoBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; moving one line
        // without the other would hand, for example, auditStatus's text to consultAuthNo.
        dest.writeString(this.consultAuthNo);
        dest.writeString(this.auditStatus);
        dest.writeString(this.consultAuthName);
        dest.writeString(this.serviceContent);
        dest.writeString(this.desc);
        dest.writeString(this.clickMsg);
    }

    protected ServiceInfoBean(Parcel in) {
        // A null written by writeString reads back as null, so an unset field stays unset after
        // the round trip.
        this.consultAuthNo = in.readString();
        this.auditStatus = in.readString();
        this.consultAuthName = in.readString();
        this.serviceContent = in.readString();
        this.desc = in.readString();
        this.clickMsg = in.readString();
    }

    /**
     * The framework finds this static field by name to rebuild the bean and to allocate typed
     * arrays of it.
     */
    public static final Creator<ServiceInfoBean> CREATOR = new Creator<ServiceInfoBean>() {
        @Override
        public ServiceInfoBean createFromParcel(Parcel source) {
            return new ServiceInfoBean(source);
        }

        @Override
        public ServiceInfoBean[] newArray(int size) {
            return new ServiceInfoBean[size];
        }
    };
}
