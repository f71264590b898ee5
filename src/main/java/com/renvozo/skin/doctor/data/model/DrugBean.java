/*
 * Describes one drug entry: name, number, picture, specification, dosing text, manufacturer,
 * detail link, and a selection flag with two int amounts. Every field travels through a Parcel,
 * and writeToParcel and the Parcel constructor must stay in step. CREATOR lets Android rebuild a
 * bean from a Parcel. toString prints every field for logging.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 药物实体类
 */
public class DrugBean implements Parcelable{

    /**
     * 药物图片
     */
    private String drugPicture;

    /**
     * 药物医嘱
     */
    private String advice;

    /**
     * 药物选中状态
     */
    private boolean isSelect;

    /**
     * 药物剂量
     */
    private int dosage;

    /**
     * 编号
     */
    private String drugNo;

    /**
     * 药物名称
     */
    private String drugName;

    /**
     * 用药频率
     */
    private String frequency;

    /**
     * 使用剂量
     */
    private String frequencyDosage;

    /**
     * 剂量单位
     */
    private String frequencyDosageUnit;

    /**
     * 最大用药剂量
     */
    private int maximum;

    /**
     * 药物规格
     */
    private String specification;

    /**
     * 单位
     */
    private String unit;

    /**
     * 用法用量
     */
    private String dosageAndAdministration;

    /**
     * 生产厂家
     */
    private String drugManufacturer;


    /**
     * 药物详情链接
     */
    private String detailURL;


    public String getDrugManufacturer() {
        return drugManufacturer;
    }

    public void setDrugManufacturer(String drugManufacturer) {
        this.drugManufacturer = drugManufacturer;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    /**
     * The getter is named isSelect and the setter setSelect, so a tool that pairs accessors by
     * field name sees the property as select.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getDosage() {
        return dosage;
    }

    public void setDosage(int dosage) {
        this.dosage = dosage;
    }

    public String getDrugNo() {
        return drugNo;
    }

    public void setDrugNo(String drugNo) {
        this.drugNo = drugNo;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFrequencyDosage() {
        return frequencyDosage;
    }

    public void setFrequencyDosage(String frequencyDosage) {
        this.frequencyDosage = frequencyDosage;
    }

    public String getFrequencyDosageUnit() {
        return frequencyDosageUnit;
    }

    public void setFrequencyDosageUnit(String frequencyDosageUnit) {
        this.frequencyDosageUnit = frequencyDosageUnit;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getDrugPicture() {
        return drugPicture;
    }

    public void setDrugPicture(String drugPicture) {
        this.drugPicture = drugPicture;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDosageAndAdministration() {
        return dosageAndAdministration;
    }

    public void setDosageAndAdministration(String dosageAndAdministration) {
        this.dosageAndAdministration = dosageAndAdministration;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public void setDetailURL(String detailURL) {
        this.detailURL = detailURL;
    }

    /**
     * Leaves all strings null, both ints 0 and isSelect false.
     */
    public DrugBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order runs advice first and places drugPicture after specification, which is not
     * the declaration order; the Parcel constructor follows this exact write sequence, so a field
     * added here needs its read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.advice);
        // The boolean goes out as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dosage);
        dest.writeString(this.drugNo);
        dest.writeString(this.drugName);
        dest.writeString(this.frequency);
        dest.writeString(this.frequencyDosage);
        dest.writeString(this.frequencyDosageUnit);
        dest.writeInt(this.maximum);
        dest.writeString(this.specification);
        dest.writeString(this.drugPicture);
        dest.writeString(this.unit);
        dest.writeString(this.dosageAndAdministration);
        dest.writeString(this.drugManufacturer);
        dest.writeString(this.detailURL);
    }

    /**
     * Reads advice, the flag byte, dosage, then the strings and maximum in the sequence
     * writeToParcel used; reading drugPicture earlier, where it is declared, would hand its value
     * to the wrong field.
     */
    protected DrugBean(Parcel in) {
        this.advice = in.readString();
        // Any nonzero byte counts as true, so only a 0 byte restores false.
        this.isSelect = in.readByte() != 0;
        this.dosage = in.readInt();
        this.drugNo = in.readString();
        this.drugName = in.readString();
        this.frequency = in.readString();
        this.frequencyDosage = in.readString();
        this.frequencyDosageUnit = in.readString();
        this.maximum = in.readInt();
        this.specification = in.readString();
        this.drugPicture = in.readString();
        this.unit = in.readString();
        this.dosageAndAdministration = in.readString();
        this.drugManufacturer = in.readString();
        this.detailURL = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild beans; newArray returns an array of null
     * slots of the given size.
     */
    public static final Creator<DrugBean> CREATOR = new Creator<DrugBean>() {
        @Override
        public DrugBean createFromParcel(Parcel source) {
            return new DrugBean(source);
        }

        @Override
        public DrugBean[] newArray(int size) {
            return new DrugBean[size];
        }
    };

    /**
     * Lists the fields in parcel order, not declaration order; string values are wrapped in single
     * quotes, so a drugName of X prints as drugName='X' and a null drugName prints as
     * drugName='null', while ints and the flag print bare, such as dosage=0 and isSelect=false.
     */
    @Override
    public String toString() {
        return "DrugBean{" +
                "advice='" + advice + '\'' +
                ", isSelect=" + isSelect +
                ", dosage=" + dosage +
                ", drugNo='" + drugNo + '\'' +
                ", drugName='" + drugName + '\'' +
                ", frequency='" + frequency + '\'' +
                ", frequencyDosage='" + frequencyDosage + '\'' +
                ", frequencyDosageUnit='" + frequencyDosageUnit + '\'' +
                ", maximum=" + maximum +
                ", specification='" + specification + '\'' +
                ", drugPicture='" + drugPicture + '\'' +
                ", unit='" + unit + '\'' +
                ", dosageAndAdministration='" + dosageAndAdministration + '\'' +
                ", drugManufacturer='" + drugManufacturer + '\'' +
                ", detailURL='" + detailURL + '\'' +
                '}';
    }
}
