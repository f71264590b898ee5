/*
 * Holds one disease class: its number, its name, a list of DiseaseBean sub diseases and a select
 * flag. It is Parcelable, so it can travel between Android components. The Parcel constructor
 * reads the four fields back in the order writeToParcel wrote them.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A class of diseases with its sub diseases.
 */
public class DiseaseClassesBean implements Parcelable {
    private String diseaseNo;
    private String diseaseName;
    private List<DiseaseBean> list;
    /**
     * A plain flag with no link to the list. It is also written into the parcel, so the selection
     * survives being passed along.
     */
    private boolean select;

    public DiseaseClassesBean() {
    }

    public String getDiseaseNo() {
        return diseaseNo;
    }

    public void setDiseaseNo(String diseaseNo) {
        this.diseaseNo = diseaseNo;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public List<DiseaseBean> getList() {
        return list;
    }

    public void setList(List<DiseaseBean> list) {
        this.list = list;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    protected DiseaseClassesBean(Parcel in) {
        diseaseNo = (String) in.readValue(DiseaseClassesBean.class.getClassLoader());
        diseaseName = (String) in.readValue(DiseaseClassesBean.class.getClassLoader());
        // The list comes back as a generic List and is cast without any check of its elements,
        // using this class's class loader.
        list = (List<DiseaseBean>) in.readValue(DiseaseClassesBean.class.getClassLoader());
        // select is written as a boxed Boolean, so the cast and unboxing match what was stored.
        select = (Boolean) in.readValue(DiseaseClassesBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(diseaseNo);
        dest.writeValue(diseaseName);
        dest.writeValue(list);
        dest.writeValue(select);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiseaseClassesBean> CREATOR = new Creator<DiseaseClassesBean>() {
        @Override
        public DiseaseClassesBean createFromParcel(Parcel in) {
            return new DiseaseClassesBean(in);
        }

        @Override
        public DiseaseClassesBean[] newArray(int size) {
            return new DiseaseClassesBean[size];
        }
    };
}
