/*
 * Holds a job title name, its titleNo and a selected flag. selected is a plain boolean that is
 * false until set, and nothing here keeps only one job selected.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * A job title to choose.
 */
public class JobBean {
    private String titleName;
    private String titleNo;
    private boolean selected;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleNo() {
        return titleNo;
    }

    public void setTitleNo(String titleNo) {
        this.titleNo = titleNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
