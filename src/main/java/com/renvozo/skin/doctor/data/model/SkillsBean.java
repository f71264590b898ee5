/*
 * Represents a selectable skill tag that can be put in an Intent or Bundle: besides its name and
 * number it carries UI state, whether it is selected and its position. The Parcel constructor and
 * writeToParcel must handle the same four values in the same order.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A skill tag (a disease the doctor treats).
 */
public class SkillsBean implements Parcelable {
    private String diseaseName;
    private String diseaseNo;
    private boolean selected;
    private int position;

    public SkillsBean() {
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getDiseaseNo() {
        return diseaseNo;
    }

    public void setDiseaseNo(String diseaseNo) {
        this.diseaseNo = diseaseNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected SkillsBean(Parcel in) {
        diseaseName = (String) in.readValue(SkillsBean.class.getClassLoader());
        diseaseNo = (String) in.readValue(SkillsBean.class.getClassLoader());
        // writeValue boxed the primitives, so these casts unbox them; the order diseaseName,
        // diseaseNo, selected, position must match writeToParcel or values land in the wrong
        // fields.
        selected = (Boolean) in.readValue(SkillsBean.class.getClassLoader());
        position = (Integer) in.readValue(SkillsBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(diseaseName);
        dest.writeValue(diseaseNo);
        dest.writeValue(selected);
        dest.writeValue(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a SkillsBean from a
     * Parcel, so renaming it breaks unparcelling.
     */
    public static final Creator<SkillsBean> CREATOR = new Creator<SkillsBean>() {
        @Override
        public SkillsBean createFromParcel(Parcel in) {
            return new SkillsBean(in);
        }

        @Override
        public SkillsBean[] newArray(int size) {
            return new SkillsBean[size];
        }
    };
}
