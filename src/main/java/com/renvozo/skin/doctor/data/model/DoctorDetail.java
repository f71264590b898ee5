/*
 * Carries a set of String, int and long fields plus three lists of UploadImageBean between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor form a pair that must write
 * and read exactly the same types in exactly the same order. CREATOR is how Android reaches that
 * constructor when unmarshalling, and the nested lists rely on UploadImageBean being Parcelable
 * itself.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DoctorDetail implements Parcelable {

    private String name;
    private int gender;
    private String figureUri;
    private String hospiatlName;
    private String jobTitleName;
    private String education;
    private long enterAt;
    private String introduce;
    private String departmentName;
    private String tag;
    private String resume;
    private int status;
    private String abstractStr;
    private String identifer;
    /**
     * The three lists are held by reference: each setter stores the caller's list and each getter
     * returns it, so changes made through either side show up in this object.
     */
    private List<UploadImageBean> qualifications;
    private List<UploadImageBean> practice;
    private List<UploadImageBean> businessCards;
    private long doctorId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getFigureUri() {
        return figureUri;
    }

    public void setFigureUri(String figureUri) {
        this.figureUri = figureUri;
    }

    public String getHospiatlName() {
        return hospiatlName;
    }

    public void setHospiatlName(String hospiatlName) {
        this.hospiatlName = hospiatlName;
    }

    public String getJobTitleName() {
        return jobTitleName;
    }

    public void setJobTitleName(String jobTitleName) {
        this.jobTitleName = jobTitleName;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public long getEnterAt() {
        return enterAt;
    }

    public void setEnterAt(long enterAt) {
        this.enterAt = enterAt;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAbstractStr() {
        return abstractStr;
    }

    public void setAbstractStr(String abstractStr) {
        this.abstractStr = abstractStr;
    }

    public String getIdentifer() {
        return identifer;
    }

    public void setIdentifer(String identifer) {
        this.identifer = identifer;
    }

    public List<UploadImageBean> getQualifications() {
        return qualifications;
    }

    public void setQualifications(List<UploadImageBean> qualifications) {
        this.qualifications = qualifications;
    }

    public List<UploadImageBean> getPractice() {
        return practice;
    }

    public void setPractice(List<UploadImageBean> practice) {
        this.practice = practice;
    }

    public List<UploadImageBean> getBusinessCards() {
        return businessCards;
    }

    public void setBusinessCards(List<UploadImageBean> businessCards) {
        this.businessCards = businessCards;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    /**
     * Leaves every String and list null and every number 0 until the setters fill them.
     */
    public DoctorDetail() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format. Each write must be matched by a read of the same type
        // at the same position in the Parcel constructor; for example, gender is the second value
        // written and the second read, via readInt. Inserting a field in only one place shifts
        // every later read.
        dest.writeString(this.name);
        dest.writeInt(this.gender);
        dest.writeString(this.figureUri);
        dest.writeString(this.hospiatlName);
        dest.writeString(this.jobTitleName);
        dest.writeString(this.education);
        dest.writeLong(this.enterAt);
        dest.writeString(this.introduce);
        dest.writeString(this.departmentName);
        dest.writeString(this.tag);
        dest.writeString(this.resume);
        dest.writeInt(this.status);
        dest.writeString(this.abstractStr);
        dest.writeString(this.identifer);
        // writeList writes each element with writeValue, which for a Parcelable records its class
        // name and then calls its writeToParcel, so each UploadImageBean adds its uri and then its
        // type.
        dest.writeList(this.qualifications);
        dest.writeList(this.practice);
        dest.writeList(this.businessCards);
        dest.writeLong(this.doctorId);
    }

    protected DoctorDetail(Parcel in) {
        this.name = in.readString();
        this.gender = in.readInt();
        this.figureUri = in.readString();
        this.hospiatlName = in.readString();
        this.jobTitleName = in.readString();
        this.education = in.readString();
        this.enterAt = in.readLong();
        this.introduce = in.readString();
        this.departmentName = in.readString();
        this.tag = in.readString();
        this.resume = in.readString();
        this.status = in.readInt();
        this.abstractStr = in.readString();
        this.identifer = in.readString();
        // Each list is created fresh before readList appends into it, because readList fills an
        // existing list rather than returning one. A list that was null when written therefore
        // comes back empty, not null. The UploadImageBean class loader lets the Parcel find that
        // class's CREATOR.
        this.qualifications = new ArrayList<UploadImageBean>();
        in.readList(this.qualifications, UploadImageBean.class.getClassLoader());
        this.practice = new ArrayList<UploadImageBean>();
        in.readList(this.practice, UploadImageBean.class.getClassLoader());
        this.businessCards = new ArrayList<UploadImageBean>();
        in.readList(this.businessCards, UploadImageBean.class.getClassLoader());
        this.doctorId = in.readLong();
    }

    /**
     * Android calls createFromParcel to rebuild one object and newArray to allocate a typed array;
     * both only delegate to the protected constructor and to array creation.
     */
    public static final Creator<DoctorDetail> CREATOR = new Creator<DoctorDetail>() {
        @Override
        public DoctorDetail createFromParcel(Parcel source) {
            return new DoctorDetail(source);
        }

        @Override
        public DoctorDetail[] newArray(int size) {
            return new DoctorDetail[size];
        }
    };
}
