/*
 * Plain data holder for one encyclopedia-style entry: a numeric and a string identifier, a related
 * symptom, a title, an introduction, body text and counters for views, stars and acceptances. It
 * has no logic beyond getters and setters. It is not Parcelable, so it is passed around only as an
 * ordinary object.
 */
package com.renvozo.skin.doctor.data.model;

public class CyclopediaBean {

    /**
     * id : 0
     * contNo : string
     * symptom : string
     * browseCount : 0
     * starCount : 0
     * star : string
     * contTitle : string
     * introduction : string
     * contContent : string
     * acceptNum : 0
     */

    private int id;
    /**
     * contNo is a string identifier kept alongside the numeric id. The two are never checked
     * against each other.
     */
    private String contNo;
    private String symptom;
    /**
     * browseCount, starCount and acceptNum are unbounded ints. A negative or overflowed value
     * passes through the setters unchanged.
     */
    private int browseCount;
    private int starCount;
    /**
     * star is a String while starCount is numeric. They are independent fields, and no method
     * keeps them consistent.
     */
    private String star;
    private String contTitle;
    private String introduction;
    private String contContent;
    private int acceptNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContNo() {
        return contNo;
    }

    public void setContNo(String contNo) {
        this.contNo = contNo;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getContTitle() {
        return contTitle;
    }

    public void setContTitle(String contTitle) {
        this.contTitle = contTitle;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getContContent() {
        return contContent;
    }

    public void setContContent(String contContent) {
        this.contContent = contContent;
    }

    public int getAcceptNum() {
        return acceptNum;
    }

    public void setAcceptNum(int acceptNum) {
        this.acceptNum = acceptNum;
    }
}
