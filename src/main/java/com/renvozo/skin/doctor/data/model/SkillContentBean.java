/*
 * Groups the doctor's profile content as one answer: diseaseList and faceList are two separate
 * lists of the same SkillsBean type, and introduce is the free-text introduction. Either list may
 * be null when the server leaves it out.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * The doctor's skills and introduction.
 */
public class SkillContentBean {
    private List<SkillsBean> diseaseList;
    private List<SkillsBean> faceList;
    private String introduce;

    public List<SkillsBean> getDiseaseList() {
        return diseaseList;
    }

    public void setDiseaseList(List<SkillsBean> diseaseList) {
        this.diseaseList = diseaseList;
    }

    public List<SkillsBean> getFaceList() {
        return faceList;
    }

    public void setFaceList(List<SkillsBean> faceList) {
        this.faceList = faceList;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

}
