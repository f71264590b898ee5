/*
 * Describes one drugstore entry: number, name, two int flags and two long timestamps, passed
 * through Android Parcels. writeToParcel and the Parcel constructor must move fields in the same
 * sequence, and CREATOR is the entry point Android uses to rebuild instances.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 药房列表对象
 */

public class DrugStoreBean implements Parcelable{
    /**
     * 药房编号
     */
    private String drugstoreNo;

    /**
     * 药房名称
     */
    private String drugstoreName;

    /**
     * 是否默认勾选
     */
    private int isDefaultCheck;

    /**
     * 创建时间
     */
    private long createAt;

    /**
     * 更新时间
     */
    private long updateAt;

    /**
     * 是否需要在药房详情中展示电子处方单的
     */
    private int isNeedShow;

    /**
     * Returns the raw int; nothing here maps it to true or false, so callers decide which values
     * mean checked.
     */
    public int getIsDefaultCheck() {
        return isDefaultCheck;
    }

    public void setIsDefaultCheck(int isDefaultCheck) {
        this.isDefaultCheck = isDefaultCheck;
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

    /**
     * Another raw int flag that this class never interprets; a bean that never had it set reads as
     * 0.
     */
    public int getIsNeedShow() {
        return isNeedShow;
    }

    public void setIsNeedShow(int isNeedShow) {
        this.isNeedShow = isNeedShow;
    }

    /**
     * Returned as stored; this class sets no unit or time zone for the value, and 0 is the default
     * when unset.
     */
    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    /**
     * Zero signals that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order is drugstoreNo, drugstoreName, createAt, updateAt, isNeedShow, isDefaultCheck.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.drugstoreNo);
        dest.writeString(this.drugstoreName);
        dest.writeLong(this.createAt);
        dest.writeLong(this.updateAt);
        dest.writeInt(this.isNeedShow);
        dest.writeInt(this.isDefaultCheck);
    }

    /**
     * Leaves both strings null and every number 0; parcelling such a bean writes the nulls and
     * zeros and restores them unchanged.
     */
    public DrugStoreBean() {
    }

    /**
     * Reads in the same order as writeToParcel. Two strings come first, then two longs, then two
     * ints; swapping a long and an int would corrupt every later value.
     */
    protected DrugStoreBean(Parcel in) {
        this.drugstoreNo = in.readString();
        this.drugstoreName = in.readString();
        this.createAt = in.readLong();
        this.updateAt = in.readLong();
        this.isNeedShow = in.readInt();
        this.isDefaultCheck = in.readInt();
    }

    /**
     * Android finds this static field by name when unparcelling; newArray yields an array of null
     * slots sized as asked.
     */
    public static final Creator<DrugStoreBean> CREATOR = new Creator<DrugStoreBean>() {
        @Override
        public DrugStoreBean createFromParcel(Parcel source) {
            return new DrugStoreBean(source);
        }

        @Override
        public DrugStoreBean[] newArray(int size) {
            return new DrugStoreBean[size];
        }
    };
}
