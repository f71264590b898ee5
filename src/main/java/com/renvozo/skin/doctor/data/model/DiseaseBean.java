/*
 * Describes one disease entry that a screen can mark as selected: a title, a sub-disease number
 * and name, a diagnosis template number, and an int flag for template presence. It is parcelled on
 * its own and as an element of typed lists in ConsultFromBean. Its write order in writeToParcel
 * must therefore stay aligned with its Parcel constructor.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DiseaseBean implements Parcelable {

    /**
     * Selection state lives on the bean itself. Any two holders of the same instance see each
     * other's changes.
     */
    private boolean isSelect;
    private String title;
    private String diseaseSubNo;
    private String diseaseSubName;
    private String diagnosisTemplateNo;
    /**
     * hasTemplate is an int, not a boolean. No method here interprets its values.
     */
    private int hasTemplate;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
        TextUtils.isEmpty(title);
    }

    public String getDiseaseSubNo() {
        return diseaseSubNo;
    }

    public void setDiseaseSubNo(String diseaseSubNo) {
        this.diseaseSubNo = diseaseSubNo;
    }

    public String getDiseaseSubName() {
        return diseaseSubName;
    }

    public void setDiseaseSubName(String diseaseSubName) {
        this.diseaseSubName = diseaseSubName;
    }

    public String getDiagnosisTemplateNo() {
        return diagnosisTemplateNo;
    }

    public void setDiagnosisTemplateNo(String diagnosisTemplateNo) {
        this.diagnosisTemplateNo = diagnosisTemplateNo;
    }

    public int getHasTemplate() {
        return hasTemplate;
    }

    public void setHasTemplate(int hasTemplate) {
        this.hasTemplate = hasTemplate;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isSelect is packed into one byte: 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.diseaseSubNo);
        dest.writeString(this.diseaseSubName);
        dest.writeString(this.diagnosisTemplateNo);
        dest.writeInt(this.hasTemplate);
    }

    public DiseaseBean() {
    }

    /**
     * Reads the same values in the same order as writeToParcel. For example, a byte of 1 followed
     * by three strings and an int gives isSelect true, with the strings restored into
     * diseaseSubNo, diseaseSubName and diagnosisTemplateNo.
     */
    protected DiseaseBean(Parcel in) {
        this.isSelect = in.readByte() != 0;
        this.diseaseSubNo = in.readString();
        this.diseaseSubName = in.readString();
        this.diagnosisTemplateNo = in.readString();
        this.hasTemplate = in.readInt();
    }

    public static final Creator<DiseaseBean> CREATOR = new Creator<DiseaseBean>() {
        @Override
        public DiseaseBean createFromParcel(Parcel source) {
            return new DiseaseBean(source);
        }

        @Override
        public DiseaseBean[] newArray(int size) {
            return new DiseaseBean[size];
        }
    };
}
