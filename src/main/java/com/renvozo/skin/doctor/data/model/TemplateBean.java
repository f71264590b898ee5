/*
 * Represents a row of the doctor's template list: the title with a suffix, the drugstore the
 * template is tied to, and two keys, diagnosisTemplateNo for the template itself and diseaseSubNo
 * for the disease it belongs to. The full template with drugs and advice is a TemplateDetailBean;
 * this bean has no drug list.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * A diagnosis template in the list.
 */
public class TemplateBean {
    private String title;
    private String suffix;
    private String drugstoreName;
    private String diagnosisTemplateNo;
    private String diseaseSubNo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getDrugstoreName() {
        return drugstoreName;
    }

    public void setDrugstoreName(String drugstoreName) {
        this.drugstoreName = drugstoreName;
    }

    public String getDiagnosisTemplateNo() {
        return diagnosisTemplateNo;
    }

    public void setDiagnosisTemplateNo(String diagnosisTemplateNo) {
        this.diagnosisTemplateNo = diagnosisTemplateNo;
    }

    public String getDiseaseSubNo() {
        return diseaseSubNo;
    }

    public void setDiseaseSubNo(String diseaseSubNo) {
        this.diseaseSubNo = diseaseSubNo;
    }

}
