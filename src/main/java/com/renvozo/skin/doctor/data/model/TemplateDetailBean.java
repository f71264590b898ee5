/*
 * Holds one diagnosis template or solution for a disease: its title and disease key, the drug
 * list, the doctor's advice, the chosen drugstore and the review interval in reviewTime. It can be
 * put in an Intent or Bundle: writeToParcel writes the seven fields with writeValue and the Parcel
 * constructor reads them back in exactly that order, so a new field must be added to both at the
 * same position.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A diagnosis template or solution for one disease: drugs, advice, review days.
 */
public class TemplateDetailBean implements Parcelable {
    private String title;
    private String diseaseSubNo;
    private List<DrugBean> list;
    private String doctorProposal;
    private String drugstoreNo;
    private String drugstoreName;
    private int reviewTime;

    public TemplateDetailBean() {
    }

    /**
     * Fills only title, disease key and drugs; the advice and drugstore fields stay null and
     * reviewTime stays 0 until set.
     */
    public TemplateDetailBean(String title, String diseaseSubNo, List<DrugBean> list) {
        this.title = title;
        this.diseaseSubNo = diseaseSubNo;
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDiseaseSubNo() {
        return diseaseSubNo;
    }

    public void setDiseaseSubNo(String diseaseSubNo) {
        this.diseaseSubNo = diseaseSubNo;
    }

    public List<DrugBean> getList() {
        return list;
    }

    public void setList(List<DrugBean> list) {
        this.list = list;
    }

    public String getDoctorProposal() {
        return doctorProposal;
    }

    public void setDoctorProposal(String doctorProposal) {
        this.doctorProposal = doctorProposal;
    }

    public String getDrugstoreNo() {
        return drugstoreNo;
    }

    public void setDrugstoreNo(String drugstoreNo) {
        this.drugstoreNo = drugstoreNo;
    }

    public String getDrugstoreName() {
        return drugstoreName;
    }

    public void setDrugstoreName(String drugstoreName) {
        this.drugstoreName = drugstoreName;
    }

    public int getReviewTime() {
        return reviewTime;
    }

    public void setReviewTime(int reviewTime) {
        this.reviewTime = reviewTime;
    }

    protected TemplateDetailBean(Parcel in) {
        title = (String) in.readValue(TemplateDetailBean.class.getClassLoader());
        diseaseSubNo = (String) in.readValue(TemplateDetailBean.class.getClassLoader());
        // The list comes back as a new list that Parcel builds, with this class's loader used to
        // rebuild each element; the cast is unchecked, so a wrong element type only fails when an
        // element is used.
        list = (List<DrugBean>) in.readValue(TemplateDetailBean.class.getClassLoader());
        doctorProposal = (String) in.readValue(TemplateDetailBean.class.getClassLoader());
        drugstoreNo = (String) in.readValue(TemplateDetailBean.class.getClassLoader());
        drugstoreName = (String) in.readValue(TemplateDetailBean.class.getClassLoader());
        // reviewTime was boxed by writeValue and is unboxed here; it is never null because it was
        // written from an int.
        reviewTime = (Integer) in.readValue(TemplateDetailBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(title);
        dest.writeValue(diseaseSubNo);
        dest.writeValue(list);
        dest.writeValue(doctorProposal);
        dest.writeValue(drugstoreNo);
        dest.writeValue(drugstoreName);
        dest.writeValue(reviewTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by its name when unparcelling.
     */
    public static final Creator<TemplateDetailBean> CREATOR = new Creator<TemplateDetailBean>() {
        @Override
        public TemplateDetailBean createFromParcel(Parcel in) {
            return new TemplateDetailBean(in);
        }

        @Override
        public TemplateDetailBean[] newArray(int size) {
            return new TemplateDetailBean[size];
        }
    };
}
