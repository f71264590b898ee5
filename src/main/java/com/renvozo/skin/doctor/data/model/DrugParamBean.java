/*
 * Groups a position, a DrugStoreBean, a list of disease number strings and a DrugBean list behind
 * plain getters and setters.
 */
package com.renvozo.skin.doctor.data.model;


import java.util.List;

/**
 * 药品处方列表 跳转过来的数据携带
 */

public class DrugParamBean {
    int position;
    DrugStoreBean storeBean;
    List<String> diseaseNos;
    List<DrugBean> durgs;
    /**
     * Text of one drug parameter, as an entry of DrugDetailBean.detail.
     */
    String value;

    /**
     * No setter exists, so value can be assigned only from within
     * com.renvozo.skin.doctor.data.model or by reflection.
     */
    public String getValue() {
        return value;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public DrugStoreBean getStoreBean() {
        return storeBean;
    }

    public void setStoreBean(DrugStoreBean storeBean) {
        this.storeBean = storeBean;
    }

    public List<String> getDiseaseNos() {
        return diseaseNos;
    }

    /**
     * The setters store the list reference as given, so later changes to that list show through
     * the getter.
     */
    public void setDiseaseNos(List<String> diseaseNos) {
        this.diseaseNos = diseaseNos;
    }

    public List<DrugBean> getDurgs() {
        return durgs;
    }

    public void setDurgs(List<DrugBean> durgs) {
        this.durgs = durgs;
    }
}
