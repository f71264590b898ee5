/*
 * Holds a consultation record: identifiers, status and fee, famNo and famName, gender and age,
 * sick-time values, three long times, procreation status, point and drug lists, allergy history
 * and symptom images. It travels as a Parcelable. writeToParcel emits the 22 fields in one fixed
 * order, and the Parcel constructor reads them back in exactly that order, handing the two typed
 * lists to DrugBean.CREATOR and SymptomImageBean.CREATOR. Getters and setters store and return
 * values and references unchanged, with no checks.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 未诊详情
 *
 */
public class SymptomInfoBean implements Parcelable{

    private String consultationNo;
    private String orderNo;
    private String status;
    /**
     * An int, so it holds whole numbers only; it is parcelled with writeInt between status and
     * message.
     */
    private int totalFee;
    private String message;
    private String perfectInfo;
    private String famNo;
    private String famName;
    private String gender;
    private int age;
    /**
     * sickTime and sickTimeText are separate strings; nothing here derives one from the other, so
     * each has to be set on its own.
     */
    private String sickTime;
    private String sickTimeText;
    private String imUserNo;
    /**
     * The three times are longs that default to 0 and travel with writeLong; this class does not
     * interpret their unit.
     */
    private long consultationTime;
    private long receptTime;
    private long receiptExpireTime;
    /**
     * procreationStatus and procreationStatusText are independent strings in the same way as the
     * sick-time pair.
     */
    private String procreationStatus;
    private String procreationStatusText;
    private List<String> pointList;
    private String drugAllergyHistory;
    /**
     * Elements must be DrugBean, which has to be Parcelable with a CREATOR because the list is
     * written with writeTypedList and rebuilt through DrugBean.CREATOR.
     */
    private List<DrugBean> usedMedicineList;
    private List<SymptomImageBean> imageList;

    public String getProcreationStatus() {
        return procreationStatus;
    }

    public String getProcreationStatusText() {
        return procreationStatusText;
    }

    public void setProcreationStatusText(String procreationStatusText) {
        this.procreationStatusText = procreationStatusText;
    }

    public void setProcreationStatus(String procreationStatus) {
        this.procreationStatus = procreationStatus;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this bean.
     */
    public List<DrugBean> getUsedMedicineList() {
        return usedMedicineList;
    }

    public void setUsedMedicineList(List<DrugBean> usedMedicineList) {
        this.usedMedicineList = usedMedicineList;
    }

    public String getDrugAllergyHistory() {
        return drugAllergyHistory;
    }

    public void setDrugAllergyHistory(String drugAllergyHistory) {
        this.drugAllergyHistory = drugAllergyHistory;
    }

    public List<String> getPointList() {
        return pointList;
    }

    public void setPointList(List<String> pointList) {
        this.pointList = pointList;
    }

    public String getSickTimeText() {
        return sickTimeText;
    }

    public void setSickTimeText(String sickTimeText) {
        this.sickTimeText = sickTimeText;
    }

    public long getReceptTime() {
        return receptTime;
    }

    public void setReceptTime(long receptTime) {
        this.receptTime = receptTime;
    }

    public List<SymptomImageBean> getImageList() {
        return imageList;
    }

    public String getImUserNo() {
        return imUserNo;
    }

    public void setImUserNo(String imUserNo) {
        this.imUserNo = imUserNo;
    }

    public void setImageList(List<SymptomImageBean> imageList) {
        this.imageList = imageList;
    }

    public String getConsultationNo() {
        return consultationNo;
    }

    public void setConsultationNo(String consultationNo) {
        this.consultationNo = consultationNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPerfectInfo() {
        return perfectInfo;
    }

    public void setPerfectInfo(String perfectInfo) {
        this.perfectInfo = perfectInfo;
    }

    public String getFamNo() {
        return famNo;
    }

    public void setFamNo(String famNo) {
        this.famNo = famNo;
    }

    public String getFamName() {
        return famName;
    }

    public void setFamName(String famName) {
        this.famName = famName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSickTime() {
        return sickTime;
    }

    public void setSickTime(String sickTime) {
        this.sickTime = sickTime;
    }

    public long getConsultationTime() {
        return consultationTime;
    }

    public void setConsultationTime(long consultationTime) {
        this.consultationTime = consultationTime;
    }

    public long getReceiptExpireTime() {
        return receiptExpireTime;
    }

    public void setReceiptExpireTime(long receiptExpireTime) {
        this.receiptExpireTime = receiptExpireTime;
    }

    public SymptomInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.consultationNo);
        dest.writeString(this.orderNo);
        dest.writeString(this.status);
        // Ints take 4 bytes and longs 8 in the parcel, while strings and lists carry their own
        // lengths, so a single misplaced or missing line shifts every read after it.
        dest.writeInt(this.totalFee);
        dest.writeString(this.message);
        dest.writeString(this.perfectInfo);
        dest.writeString(this.famNo);
        dest.writeString(this.famName);
        dest.writeString(this.gender);
        dest.writeInt(this.age);
        dest.writeString(this.sickTime);
        dest.writeString(this.sickTimeText);
        dest.writeString(this.imUserNo);
        dest.writeLong(this.consultationTime);
        dest.writeLong(this.receptTime);
        dest.writeLong(this.receiptExpireTime);
        dest.writeString(this.procreationStatus);
        dest.writeString(this.procreationStatusText);
        // A null pointList is written as length -1 and read back as null; an empty one comes back
        // empty.
        dest.writeStringList(this.pointList);
        dest.writeString(this.drugAllergyHistory);
        // writeTypedList writes each element's own writeToParcel output without a class name, so
        // the reader has to name the element CREATOR, as the constructor does.
        dest.writeTypedList(this.usedMedicineList);
        dest.writeTypedList(this.imageList);
    }

    protected SymptomInfoBean(Parcel in) {
        this.consultationNo = in.readString();
        this.orderNo = in.readString();
        this.status = in.readString();
        this.totalFee = in.readInt();
        this.message = in.readString();
        this.perfectInfo = in.readString();
        this.famNo = in.readString();
        this.famName = in.readString();
        this.gender = in.readString();
        this.age = in.readInt();
        this.sickTime = in.readString();
        this.sickTimeText = in.readString();
        this.imUserNo = in.readString();
        this.consultationTime = in.readLong();
        this.receptTime = in.readLong();
        this.receiptExpireTime = in.readLong();
        this.procreationStatus = in.readString();
        this.procreationStatusText = in.readString();
        this.pointList = in.createStringArrayList();
        this.drugAllergyHistory = in.readString();
        // createTypedArrayList builds a new ArrayList, so the rebuilt bean never shares a list
        // with the bean that was written.
        this.usedMedicineList = in.createTypedArrayList(DrugBean.CREATOR);
        this.imageList = in.createTypedArrayList(SymptomImageBean.CREATOR);
    }

    /**
     * The framework looks up this field by name; Intent extras and typed lists of SymptomInfoBean
     * rely on it.
     */
    public static final Creator<SymptomInfoBean> CREATOR = new Creator<SymptomInfoBean>() {
        @Override
        public SymptomInfoBean createFromParcel(Parcel source) {
            return new SymptomInfoBean(source);
        }

        @Override
        public SymptomInfoBean[] newArray(int size) {
            return new SymptomInfoBean[size];
        }
    };
}
