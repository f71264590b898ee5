/*
 * Carries a doctor's name, signature image address, signature list and a tips string, and can be
 * sent through an Android Parcel. writeToParcel and the Parcel constructor pair up field by field,
 * and CREATOR is the entry point Android uses to rebuild instances. The signature list depends on
 * EsignBean's own Parcelable support.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DoctorInfoBean implements Parcelable{

    /**
     * 医生签名图片
     */
    private String signatureUrl;
    /**
     * 医生姓名
     */
    private String doctorName;
    /**
     * 签名列表
     */
    private List<EsignBean> signatures;


    //开具处方等tips
    private String reConsTips;

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    /**
     * Returns the stored list reference itself, so a caller that edits it changes this bean's list
     * too.
     */
    public List<EsignBean> getSignatures() {
        return signatures;
    }

    public String getReConsTips() {
        return reConsTips;
    }

    public void setReConsTips(String reConsTips) {
        this.reConsTips = reConsTips;
    }

    public void setSignatures(List<EsignBean> signatures) {
        this.signatures = signatures;
    }

    /**
     * Leaves every field null; such an instance still parcels, since null strings and a null list
     * are written as nulls and read back as nulls.
     */
    public DoctorInfoBean() {
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * Writes the signature list first, then reConsTips, signatureUrl and doctorName. The Parcel
     * constructor must read them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.signatures);
        dest.writeString(this.reConsTips);
        dest.writeString(this.signatureUrl);
        dest.writeString(this.doctorName);
    }

    protected DoctorInfoBean(Parcel in) {
        // Each signature is rebuilt through EsignBean.CREATOR, so EsignBean must write and read
        // its own fields in a matching order or every field after the list shifts.
        this.signatures = in.createTypedArrayList(EsignBean.CREATOR);
        this.reConsTips = in.readString();
        this.signatureUrl = in.readString();
        this.doctorName = in.readString();
    }

    /**
     * Android looks up this static field by name when unparcelling; newArray only allocates an
     * array of null slots of the requested size.
     */
    public static final Creator<DoctorInfoBean> CREATOR = new Creator<DoctorInfoBean>() {
        @Override
        public DoctorInfoBean createFromParcel(Parcel source) {
            return new DoctorInfoBean(source);
        }

        @Override
        public DoctorInfoBean[] newArray(int size) {
            return new DoctorInfoBean[size];
        }
    };
}
