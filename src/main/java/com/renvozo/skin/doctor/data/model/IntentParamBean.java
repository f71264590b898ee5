/*
 * Bundles an integer flag, a list of drugs and one drug store so they can travel together as a
 * single Parcelable. writeToParcel writes the three values and the Parcel constructor reads them
 * back in the same order. writeTypedList and writeParcelable require DrugBean and DrugStoreBean to
 * be Parcelable themselves.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IntentParamBean implements Parcelable {

    private int flag;
    private List<DrugBean> drugList;
    private DrugStoreBean storeBean;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<DrugBean> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<DrugBean> drugList) {
        this.drugList = drugList;
    }

    public DrugStoreBean getStoreBean() {
        return storeBean;
    }

    public void setStoreBean(DrugStoreBean storeBean) {
        this.storeBean = storeBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flag);
        // A null list is written as a length of -1, and createTypedArrayList turns that back into
        // null, so null and empty stay distinct.
        dest.writeTypedList(this.drugList);
        dest.writeParcelable(this.storeBean, flags);
    }

    public IntentParamBean() {
    }

    protected IntentParamBean(Parcel in) {
        this.flag = in.readInt();
        this.drugList = in.createTypedArrayList(DrugBean.CREATOR);
        this.storeBean = in.readParcelable(DrugStoreBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<IntentParamBean> CREATOR = new Parcelable.Creator<IntentParamBean>() {
        @Override
        public IntentParamBean createFromParcel(Parcel source) {
            return new IntentParamBean(source);
        }

        @Override
        public IntentParamBean[] newArray(int size) {
            return new IntentParamBean[size];
        }
    };
}
