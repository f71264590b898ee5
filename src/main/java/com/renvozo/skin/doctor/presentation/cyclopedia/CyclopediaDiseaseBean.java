/*
 * Serves two shapes from one class. In the index, firstPinyin and encyclopediasList form one
 * letter group of entries. In a search hit, only contNo and contTitle are filled. Code reading it
 * must expect the fields of the other shape to be null.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import com.renvozo.skin.doctor.data.model.CyclopediaBean;

import java.util.List;

/**
 * One encyclopedia group of the index (first pinyin letter with its entries), or one search hit
 * (title and number only).
 */
public class CyclopediaDiseaseBean {
    private String firstPinyin;
    private String contNo;
    private String contTitle;
    /**
     * Null in search hits; CyclopediaItemAdapter renders this list for a letter group.
     */
    private List<CyclopediaBean> encyclopediasList;

    public String getFirstPinyin() {
        return firstPinyin;
    }

    public void setFirstPinyin(String firstPinyin) {
        this.firstPinyin = firstPinyin;
    }

    public String getContNo() {
        return contNo;
    }

    public void setContNo(String contNo) {
        this.contNo = contNo;
    }

    public String getContTitle() {
        return contTitle;
    }

    public void setContTitle(String contTitle) {
        this.contTitle = contTitle;
    }

    public List<CyclopediaBean> getEncyclopediasList() {
        return encyclopediasList;
    }

    public void setEncyclopediasList(List<CyclopediaBean> encyclopediasList) {
        this.encyclopediasList = encyclopediasList;
    }
}
