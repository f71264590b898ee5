/*
 * Holds one past consultation row: patient avatar, name, gender, age, two identifiers, a purchase
 * status code and disease names. It is a plain getter-and-setter holder with no parcel support and
 * no validation, so any values pass through unchanged.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * Bean通用类
 */


public class HistoryConsultBean {

    /**
     * 头像地址
     */
    private String avatarUrl;

    /**
     * 姓名
     */
    private String famName;

    /**
     * 性别 M男 F 女
     */
    private String gender;

    /**
     * 年龄
     */
    private String userAge;

    /**
     * 咨问授权号
     */
    private String consultAuthNo;

    /**
     * 咨询编号
     */
    private String consultationNo;


    /**
     * 购买状态
     */
    private int buyStatus;

    /**
     * 疾病名称集合
     */
    private List<String> diseaseSubNames;


    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getFamName() {
        return famName;
    }

    public void setFamName(String famName) {
        this.famName = famName;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Accepts any string, including null or values other than the two codes documented on the
     * field.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getConsultAuthNo() {
        return consultAuthNo;
    }

    public void setConsultAuthNo(String consultAuthNo) {
        this.consultAuthNo = consultAuthNo;
    }

    public String getConsultationNo() {
        return consultationNo;
    }

    public void setConsultationNo(String consultationNo) {
        this.consultationNo = consultationNo;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    /**
     * Raw int with no mapping in this class; 0 is the default when unset.
     */
    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public List<String> getDiseaseSubNames() {
        return diseaseSubNames;
    }

    public void setDiseaseSubNames(List<String> diseaseSubNames) {
        this.diseaseSubNames = diseaseSubNames;
    }
}
