/*
 * Holds a doctor's profile: identity, hospital, department, job, school and education titles,
 * verification states, texts, image URLs, skill tags and pictures. It implements Parcelable so an
 * instance can be carried in an Android Intent or Bundle. writeToParcel flattens the fields in one
 * fixed order, the Parcel constructor reads them back in that same order, and CREATOR is the hook
 * the framework calls to rebuild an instance. Any field that is added or moved must change in both
 * methods together, or later values are read into the wrong fields.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The getters and setters run no checks, so any reference field may be null and the two status
 * ints stay 0 until they are set.
 */
public class UserInfoBean implements Parcelable {

    /**
     * doctorName :
     * doctorGender : male
     * doctorNo : 13
     * hospitalNo : 1
     * hospitalName :
     * departmentNo :
     * departmentName : 美容科
     * jobTitleNo : 1
     * jobTitleName : 本人
     * signatureUrl :
     */
    private String doctorName;
    private String doctorGender;
    private String doctorNo;
    private String hospitalNo;
    private String hospitalName;
    private String departmentNo;
    private String departmentName;
    private String jobTitleNo;
    private String jobTitleName;

    /**
     * 在校职称编号
     */
    private String schoolTitleNo;
    /**
     * 在校职称名称
     */
    private String schoolTitleName;
    /**
     * 在校学历编号
     */
    private String eduTitleNo;
    /**
     * 在校学历名称
     */
    private String eduTitleName;


    private String signatureUrl;

    /**
     * 身份证认证状态：0未认证，1待审核，2审核失败，3审核成功
     */
    private int idcardStatus;

    /**
     * 医生状态：1待审核，2已通过，3被驳回，4残忍拒绝
     */
    private int doctorStatus;

    /**
     * 个人简介
     */
    private String doctorAbstract;
    private String doctorIntroduce;
    private String figureUrl;

    /**
     * 技能标签
     */
    private List<SkillsBean> diseaseNos;
    /**
     * Pictures use the same item type that UpPictureBean wraps.
     */
    private List<UpPictureItemBean> pictures;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorGender() {
        return doctorGender;
    }

    public void setDoctorGender(String doctorGender) {
        this.doctorGender = doctorGender;
    }

    public String getDoctorNo() {
        return doctorNo;
    }

    public void setDoctorNo(String doctorNo) {
        this.doctorNo = doctorNo;
    }

    public String getHospitalNo() {
        return hospitalNo;
    }

    public void setHospitalNo(String hospitalNo) {
        this.hospitalNo = hospitalNo;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getJobTitleNo() {
        return jobTitleNo;
    }

    public void setJobTitleNo(String jobTitleNo) {
        this.jobTitleNo = jobTitleNo;
    }

    public String getJobTitleName() {
        return jobTitleName;
    }

    public void setJobTitleName(String jobTitleName) {
        this.jobTitleName = jobTitleName;
    }

    public String getSchoolTitleNo() {
        return schoolTitleNo;
    }

    public void setSchoolTitleNo(String schoolTitleNo) {
        this.schoolTitleNo = schoolTitleNo;
    }

    public String getSchoolTitleName() {
        return schoolTitleName;
    }

    public void setSchoolTitleName(String schoolTitleName) {
        this.schoolTitleName = schoolTitleName;
    }

    public String getEduTitleNo() {
        return eduTitleNo;
    }

    public void setEduTitleNo(String eduTitleNo) {
        this.eduTitleNo = eduTitleNo;
    }

    public String getEduTitleName() {
        return eduTitleName;
    }

    public void setEduTitleName(String eduTitleName) {
        this.eduTitleName = eduTitleName;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public int getIdcardStatus() {
        return idcardStatus;
    }

    public void setIdcardStatus(int idcardStatus) {
        this.idcardStatus = idcardStatus;
    }

    public int getDoctorStatus() {
        return doctorStatus;
    }

    public void setDoctorStatus(int doctorStatus) {
        this.doctorStatus = doctorStatus;
    }

    public String getDoctorAbstract() {
        return doctorAbstract;
    }

    public void setDoctorAbstract(String doctorAbstract) {
        this.doctorAbstract = doctorAbstract;
    }

    public String getDoctorIntroduce() {
        return doctorIntroduce;
    }

    public void setDoctorIntroduce(String doctorIntroduce) {
        this.doctorIntroduce = doctorIntroduce;
    }

    public String getFigureUrl() {
        return figureUrl;
    }

    public void setFigureUrl(String figureUrl) {
        this.figureUrl = figureUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this bean
     * and in any parcel written afterwards.
     */
    public List<SkillsBean> getDiseaseNos() {
        return diseaseNos;
    }

    public void setDiseaseNos(List<SkillsBean> diseaseNos) {
        this.diseaseNos = diseaseNos;
    }

    /**
     * Like getDiseaseNos, this hands out the stored list reference.
     */
    public List<UpPictureItemBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<UpPictureItemBean> pictures) {
        this.pictures = pictures;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only content flag
        // Parcelable defines.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written first in declaration order; writeString accepts null, so an unset
        // field is written as null and read back as null.
        dest.writeString(this.doctorName);
        dest.writeString(this.doctorGender);
        dest.writeString(this.doctorNo);
        dest.writeString(this.hospitalNo);
        dest.writeString(this.hospitalName);
        dest.writeString(this.departmentNo);
        dest.writeString(this.departmentName);
        dest.writeString(this.jobTitleNo);
        dest.writeString(this.jobTitleName);
        dest.writeString(this.schoolTitleNo);
        dest.writeString(this.schoolTitleName);
        dest.writeString(this.eduTitleNo);
        dest.writeString(this.eduTitleName);
        dest.writeString(this.signatureUrl);
        // The two status ints sit between the strings here, so the Parcel constructor must read
        // them at exactly this point too.
        dest.writeInt(this.idcardStatus);
        dest.writeInt(this.doctorStatus);
        dest.writeString(this.doctorAbstract);
        dest.writeString(this.doctorIntroduce);
        dest.writeString(this.figureUrl);
        // The lists go last, written with writeList and read back with readList in the same order,
        // diseaseNos before pictures.
        dest.writeList(this.diseaseNos);
        dest.writeList(this.pictures);
    }

    /**
     * Leaves every field at its default: null references and 0 for both status ints.
     */
    public UserInfoBean() {
    }

    /**
     * Rebuilds the bean from a Parcel that writeToParcel filled, reading each value in the same
     * order; it is protected, so code outside the package and its subclasses goes through CREATOR.
     */
    protected UserInfoBean(Parcel in) {
        this.doctorName = in.readString();
        this.doctorGender = in.readString();
        this.doctorNo = in.readString();
        this.hospitalNo = in.readString();
        this.hospitalName = in.readString();
        this.departmentNo = in.readString();
        this.departmentName = in.readString();
        this.jobTitleNo = in.readString();
        this.jobTitleName = in.readString();
        this.schoolTitleNo = in.readString();
        this.schoolTitleName = in.readString();
        this.eduTitleNo = in.readString();
        this.eduTitleName = in.readString();
        this.signatureUrl = in.readString();
        this.idcardStatus = in.readInt();
        this.doctorStatus = in.readInt();
        this.doctorAbstract = in.readString();
        this.doctorIntroduce = in.readString();
        this.figureUrl = in.readString();
        // Each list field is first set to a fresh ArrayList that readList fills in place, so after
        // unparceling the field is always a non-null ArrayList.
        this.diseaseNos = new ArrayList<>();
        // The element class's class loader is passed so that readList can resolve the element
        // types it finds in the parcel.
        in.readList(this.diseaseNos, SkillsBean.class.getClassLoader());
        this.pictures = new ArrayList<>();
        in.readList(this.pictures, UpPictureItemBean.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field by name when unparceling, so it must keep
     * this name and type.
     */
    public static final Parcelable.Creator<UserInfoBean> CREATOR = new Parcelable.Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            return new UserInfoBean(source);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            // Only allocates an array of nulls of the given size, which the framework then fills.
            return new UserInfoBean[size];
        }
    };
}
