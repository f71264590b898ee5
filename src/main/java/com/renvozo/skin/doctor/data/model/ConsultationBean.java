/*
 * Holds one consultation order record: numeric and string identifiers, order and diagnosis status
 * codes, times, the family member's personal and medical-history details, two amounts and a list
 * of symptom images. Apart from the accessors, its only behaviour is Parcelable support.
 * writeToParcel emits 29 values, the Parcel constructor reads them back in the same order, and
 * CREATOR ties the two together. The parcel order differs from the order in which the fields are
 * declared, so writeToParcel, not the field list, is the reference when fields change.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConsultationBean implements Parcelable{

    /**
     * This numeric id is separate from the string consultationNo. Both are carried, and neither is
     * derived from the other here.
     */
    private long id;
    private String consultationNo;
    private String famNo;
    private String symptomNo;
    private String doctorNo;
    private String orderNo;
    /**
     * orderStatus and diagnosisStatus are raw ints. This class defines no constants or checks for
     * them, so any valid range is decided by whoever fills the bean.
     */
    private int orderStatus;
    /**
     * receptTime is a String, while createTime and updateTime are longs, so callers must handle
     * the three time values differently.
     */
    private String receptTime;

    public String getImUserNo() {
        return imUserNo;
    }

    public String getConsultAuthNo() {
        return consultAuthNo;
    }

    public void setConsultAuthNo(String consultAuthNo) {
        this.consultAuthNo = consultAuthNo;
    }

    public void setImUserNo(String imUserNo) {
        this.imUserNo = imUserNo;
    }

    /**
     * These two fields are declared among the getters but are written to the parcel after message.
     * Declaration order is therefore not parcel order.
     */
    private String imUserNo;
    private String consultAuthNo;

    private int diagnosisStatus;
    private long createTime;
    private long updateTime;
    private String userNo;
    /**
     * From famName through message, every value is kept as a String, including yob and
     * isHospitalDiagnose. This bean does no parsing or validation of them.
     */
    private String famName;
    private String famPhone;
    private String gender;
    private String yob;
    private String point;
    private String sickTime;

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

    private String badHabits;
    private String drugAllergyHistory;
    private String geneticHistory;
    private String procreationStatus;
    private String isHospitalDiagnose;
    private String message;
    /**
     * These are two independent long amounts. Nothing here relates one to the other or converts
     * between units.
     */
    private long totalPrice;
    private long totalFee;
    /**
     * Images travel as SymptomImageBean elements through writeTypedList. A null list round-trips
     * as null, and an empty list round-trips as empty.
     */
    private List<SymptomImageBean> symptomImageList;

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

    public String getReceptTime() {
        return receptTime;
    }

    public void setReceptTime(String receptTime) {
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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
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

    /**
     * The no-arg constructor leaves ints and longs at zero and references at null. The parcel
     * round-trip reproduces the same values for any field left unset.
     */
    public ConsultationBean() {
    }

    /**
     * Returns 0 because no field holds a file descriptor. The nested image beans are written
     * through their own writeToParcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 29 values, starting with id and ending with the image list. The constructor below
        // must make the same 29 reads with the same widths. For example, if orderStatus, written
        // with writeInt, were read back with readLong, every later field would shift and come out
        // garbled.
        dest.writeLong(this.id);
        dest.writeString(this.consultationNo);
        dest.writeString(this.famNo);
        dest.writeString(this.symptomNo);
        dest.writeString(this.doctorNo);
        dest.writeString(this.orderNo);
        dest.writeInt(this.orderStatus);
        dest.writeString(this.receptTime);
        dest.writeInt(this.diagnosisStatus);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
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
        // imUserNo and consultAuthNo sit here, between message and totalPrice. The matching reads
        // in the constructor must stay at the same position.
        dest.writeString(this.imUserNo);
        dest.writeString(this.consultAuthNo);
        dest.writeLong(this.totalPrice);
        dest.writeLong(this.totalFee);
        dest.writeTypedList(this.symptomImageList);
    }

    /**
     * Mirrors writeToParcel step for step. Because it is protected, code outside the package and
     * its subclasses can only reach it through CREATOR.
     */
    protected ConsultationBean(Parcel in) {
        this.id = in.readLong();
        this.consultationNo = in.readString();
        this.famNo = in.readString();
        this.symptomNo = in.readString();
        this.doctorNo = in.readString();
        this.orderNo = in.readString();
        this.orderStatus = in.readInt();
        this.receptTime = in.readString();
        this.diagnosisStatus = in.readInt();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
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
        this.consultAuthNo = in.readString();
        this.totalPrice = in.readLong();
        this.totalFee = in.readLong();
        this.symptomImageList = in.createTypedArrayList(SymptomImageBean.CREATOR);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances. newArray only
     * allocates an array of nulls for the platform to fill.
     */
    public static final Creator<ConsultationBean> CREATOR = new Creator<ConsultationBean>() {
        @Override
        public ConsultationBean createFromParcel(Parcel source) {
            return new ConsultationBean(source);
        }

        @Override
        public ConsultationBean[] newArray(int size) {
            return new ConsultationBean[size];
        }
    };
}
