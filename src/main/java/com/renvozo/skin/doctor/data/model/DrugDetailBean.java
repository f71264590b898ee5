/*
 * Holds one drug's detail view: an image address, number, name, tips and a list of DrugParamBean
 * entries. Every value is a plain field with a getter and setter and no checks or derived data.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

public class DrugDetailBean {


    /**
     * imageURL : string
     * drugNo : string
     * name : string
     * tips : string
     * detail : [{"key":"string","value":"string"}]
     */

    private String imageURL;
    private String drugNo;
    private String name;
    private String tips;
    /**
     * Null until set; the getter returns this same reference, so edits to the returned list change
     * the bean.
     */
    private List<DrugParamBean> detail;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getDrugNo() {
        return drugNo;
    }

    public void setDrugNo(String drugNo) {
        this.drugNo = drugNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<DrugParamBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DrugParamBean> detail) {
        this.detail = detail;
    }


}
