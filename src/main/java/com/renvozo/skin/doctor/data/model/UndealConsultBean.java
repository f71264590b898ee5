/*
 * Holds one consultation entry: identifiers, order and diagnosis statuses, times, profile strings,
 * message, two amounts, symptom images, buy status, auth number and disease sub-names. It travels
 * as a Parcelable. writeToParcel emits the 31 fields in declaration order and the Parcel
 * constructor reads them in the same order, so the two must change together. Symptom images go
 * through SymptomImageBean.CREATOR, and every other field uses Parcel's primitive, String or
 * string-list calls. Accessors store and return values and list references unchanged.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UndealConsultBean implements Parcelable{

    /**
     * A long written first with writeLong; it is 0 when never set.
     */
    private long id;
    private String consultationNo;
    private String famNo;
    private String symptomNo;
    private String doctorNo;
    private String orderNo;
    /**
     * orderStatus and diagnosisStatus are ints here, while SymptomInfoBean keeps its status as a
     * String, so status values cannot move between the two beans without conversion.
     */
    private int orderStatus;
    private long receptTime;
    private int diagnosisStatus;
    /**
     * createTime is a long while updateTime is a String, so the two use different parcel calls and
     * cannot be compared without converting one of them.
     */
    private long createTime;
    private String updateTime;
    private String userNo;
    private String famName;
    private String famPhone;
    private String gender;
    private String yob;
    private String point;
    private String sickTime;
    private String badHabits;
    private String drugAllergyHistory;
    private String geneticHistory;
    private String procreationStatus;
    /**
     * A String, not a boolean, so it can hold null or any text; its getter keeps the is-prefix as
     * getIsHospitalDiagnose.
     */
    private String isHospitalDiagnose;
    private String message;
    private String imUserNo;
    /**
     * totalPrice and totalFee are separate longs with separate setters; nothing here links them or
     * checks one against the other.
     */
    private long totalPrice;
    private long totalFee;
    /**
     * Rebuilt through SymptomImageBean.CREATOR; a null list is written with length -1 and comes
     * back null.
     */
    private List<SymptomImageBean> symptomImageList;
    private int buyStatus;
    private String consultAuthNo;
    /**
     * Written last with writeStringList; a new field appended after it needs both its write and
     * its read added at the end.
     */
    private List<String> diseaseSubNames;

    public String getImUserNo() {
        return imUserNo;
    }

    public void setImUserNo(String imUserNo) {
        this.imUserNo = imUserNo;
    }

    public List<String> getDiseaseSubNames() {
        return diseaseSubNames;
    }

    public void setDiseaseSubNames(List<String> diseaseSubNames) {
        this.diseaseSubNames = diseaseSubNames;
    }

    public String getConsultAuthNo() {
        return consultAuthNo;
    }

    public void setConsultAuthNo(String consultAuthNo) {
        this.consultAuthNo = consultAuthNo;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    /**
     * Hands out the stored list itself, so edits by the caller change this bean.
     */
    public List<SymptomImageBean> getSymptomImageList() {
        return symptomImageList;
    }

    public void setSymptomImageList(List<SymptomImageBean> symptomImageList) {
        this.symptomImageList = symptomImageList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getConsultationNo() {
        return consultationNo;
    }

    public void setConsultationNo(String consultationNo) {
        this.consultationNo = consultationNo;
    }

    public String getFamNo() {
        return famNo;
    }

    public void setFamNo(String famNo) {
        this.famNo = famNo;
    }

    public String getSymptomNo() {
        return symptomNo;
    }

    public void setSymptomNo(String symptomNo) {
        this.symptomNo = symptomNo;
    }

    public String getDoctorNo() {
        return doctorNo;
    }

    public void setDoctorNo(String doctorNo) {
        this.doctorNo = doctorNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getReceptTime() {
        return receptTime;
    }

    public void setReceptTime(long receptTime) {
        this.receptTime = receptTime;
    }

    public int getDiagnosisStatus() {
        return diagnosisStatus;
    }

    public void setDiagnosisStatus(int diagnosisStatus) {
        this.diagnosisStatus = diagnosisStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getFamName() {
        return famName;
    }

    public void setFamName(String famName) {
        this.famName = famName;
    }

    public String getFamPhone() {
        return famPhone;
    }

    public void setFamPhone(String famPhone) {
        this.famPhone = famPhone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getYob() {
        return yob;
    }

    public void setYob(String yob) {
        this.yob = yob;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getSickTime() {
        return sickTime;
    }

    public void setSickTime(String sickTime) {
        this.sickTime = sickTime;
    }

    public String getBadHabits() {
        return badHabits;
    }

    public void setBadHabits(String badHabits) {
        this.badHabits = badHabits;
    }

    public String getDrugAllergyHistory() {
        return drugAllergyHistory;
    }

    public void setDrugAllergyHistory(String drugAllergyHistory) {
        this.drugAllergyHistory = drugAllergyHistory;
    }

    public String getGeneticHistory() {
        return geneticHistory;
    }

    public void setGeneticHistory(String geneticHistory) {
        this.geneticHistory = geneticHistory;
    }

    public String getProcreationStatus() {
        return procreationStatus;
    }

    public void setProcreationStatus(String procreationStatus) {
        this.procreationStatus = procreationStatus;
    }

    public String getIsHospitalDiagnose() {
        return isHospitalDiagnose;
    }

    public void setIsHospitalDiagnose(String isHospitalDiagnose) {
        this.isHospitalDiagnose = isHospitalDiagnose;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(long totalFee) {
        this.totalFee = totalFee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters because widths differ: id takes 8 bytes as a long and orderStatus 4 as an
        // int, so reading id with readInt would take only half of it and misalign every later
        // field.
        dest.writeLong(this.id);
        dest.writeString(this.consultationNo);
        dest.writeString(this.famNo);
        dest.writeString(this.symptomNo);
        dest.writeString(this.doctorNo);
        dest.writeString(this.orderNo);
        dest.writeInt(this.orderStatus);
        dest.writeLong(this.receptTime);
        dest.writeInt(this.diagnosisStatus);
        dest.writeLong(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.userNo);
        dest.writeString(this.famName);
        dest.writeString(this.famPhone);
        dest.writeString(this.gender);
        dest.writeString(this.yob);
        dest.writeString(this.point);
        dest.writeString(this.sickTime);
        dest.writeString(this.badHabits);
        dest.writeString(this.drugAllergyHistory);
        dest.writeString(this.geneticHistory);
        dest.writeString(this.procreationStatus);
        dest.writeString(this.isHospitalDiagnose);
        dest.writeString(this.message);
        dest.writeString(this.imUserNo);
        dest.writeLong(this.totalPrice);
        dest.writeLong(this.totalFee);
        // writeTypedList stores a count and then each element without its class name, which is why
        // the read side names SymptomImageBean.CREATOR.
        dest.writeTypedList(this.symptomImageList);
        dest.writeInt(this.buyStatus);
        dest.writeString(this.consultAuthNo);
        dest.writeStringList(this.diseaseSubNames);
    }

    /**
     * Leaves every field at its default: null for references and 0 for numbers.
     */
    public UndealConsultBean() {
    }

    /**
     * Reads follow writeToParcel one for one; the framework reaches this through
     * CREATOR.createFromParcel.
     */
    protected UndealConsultBean(Parcel in) {
        this.id = in.readLong();
        this.consultationNo = in.readString();
        this.famNo = in.readString();
        this.symptomNo = in.readString();
        this.doctorNo = in.readString();
        this.orderNo = in.readString();
        this.orderStatus = in.readInt();
        this.receptTime = in.readLong();
        this.diagnosisStatus = in.readInt();
        this.createTime = in.readLong();
        this.updateTime = in.readString();
        this.userNo = in.readString();
        this.famName = in.readString();
        this.famPhone = in.readString();
        this.gender = in.readString();
        this.yob = in.readString();
        this.point = in.readString();
        this.sickTime = in.readString();
        this.badHabits = in.readString();
        this.drugAllergyHistory = in.readString();
        this.geneticHistory = in.readString();
        this.procreationStatus = in.readString();
        this.isHospitalDiagnose = in.readString();
        this.message = in.readString();
        this.imUserNo = in.readString();
        this.totalPrice = in.readLong();
        this.totalFee = in.readLong();
        // A fresh list is built here, so the rebuilt bean never shares a list with the sender.
        this.symptomImageList = in.createTypedArrayList(SymptomImageBean.CREATOR);
        this.buyStatus = in.readInt();
        this.consultAuthNo = in.readString();
        this.diseaseSubNames = in.createStringArrayList();
    }

    /**
     * Declared as Parcelable.Creator, the same type the other beans write as Creator; the
     * framework finds it by the field name CREATOR.
     */
    public static final Parcelable.Creator<UndealConsultBean> CREATOR = new Parcelable.Creator<UndealConsultBean>() {
        @Override
        public UndealConsultBean createFromParcel(Parcel source) {
            return new UndealConsultBean(source);
        }

        @Override
        public UndealConsultBean[] newArray(int size) {
            // Only allocates the array; every slot stays null until filled.
            return new UndealConsultBean[size];
        }
    };
}
