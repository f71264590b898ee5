/*
 * Holds the single diseaseSubNo string given for an added disease, with a plain getter and setter.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Result of adding a disease: the number the server gave it.
 */
public class AddDiseaseBean {
    private String diseaseSubNo;

    public String getDiseaseSubNo() {
        return diseaseSubNo;
    }

    public void setDiseaseSubNo(String diseaseSubNo) {
        this.diseaseSubNo = diseaseSubNo;
    }

}
