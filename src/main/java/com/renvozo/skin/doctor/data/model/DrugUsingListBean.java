/*
 * Pairs a drug name with an int time code and its own display string, and passes them through
 * Android Parcels. writeToParcel and the Parcel constructor use one fixed order, and CREATOR is
 * the entry point Android uses to rebuild instances.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bean通用类：其他类需要用
 *
 * @Description: 药物使用说明
 */
public class DrugUsingListBean implements Parcelable {
    /**
     * drug : 复合维生素b
     * useTime : 2
     * useTimeStr : 饭后
     */

    // 药名
    private String drug;
    //时间
    private int useTime;
    //时间拼接字符
    private String useTimeStr;

    public String getDrug() {
        return drug;
    }

    public void setDrug(String drug) {
        this.drug = drug;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    /**
     * Stored separately from useTime; changing useTime leaves this string as it was, so callers
     * must keep the two consistent themselves.
     */
    public String getUseTimeStr() {
        return useTimeStr;
    }

    public void setUseTimeStr(String useTimeStr) {
        this.useTimeStr = useTimeStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is string, int, string; the reader must mirror it, because reading the int first
     * would misread the leading string data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.drug);
        dest.writeInt(this.useTime);
        dest.writeString(this.useTimeStr);
    }

    /**
     * Leaves drug and useTimeStr null and useTime 0.
     */
    public DrugUsingListBean() {
    }

    protected DrugUsingListBean(Parcel in) {
        this.drug = in.readString();
        this.useTime = in.readInt();
        this.useTimeStr = in.readString();
    }

    /**
     * Android looks up this static field by name; newArray returns an array of null slots.
     */
    public static final Creator<DrugUsingListBean> CREATOR = new Creator<DrugUsingListBean>() {
        @Override
        public DrugUsingListBean createFromParcel(Parcel source) {
            return new DrugUsingListBean(source);
        }

        @Override
        public DrugUsingListBean[] newArray(int size) {
            return new DrugUsingListBean[size];
        }
    };
}
