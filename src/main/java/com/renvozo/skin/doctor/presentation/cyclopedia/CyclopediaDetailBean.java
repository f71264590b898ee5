/*
 * Holds one encyclopedia article as received for the detail screen: its number and title, browse
 * and like counts, the like flag, and seven section texts. It has no constructor or setters, so
 * every field reads null or 0 until something writes it directly.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

/**
 * An encyclopedia article: header counts and its sections; star is "1" when this doctor liked it.
 */
public class CyclopediaDetailBean {
    private String contNo;
    private String contTitle;
    private int browseCount;
    private int starCount;
    private String star;
    private String introduction;
    /**
     * The section texts from introduction to prevention may each be null; nothing here checks or
     * joins them.
     */
    private String symptom;
    private String pathogeny;
    private String diagnosis;
    private String treatment;
    private String life;
    private String prevention;

    public String getContNo() {
        return contNo;
    }

    public String getContTitle() {
        return contTitle;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public int getStarCount() {
        return starCount;
    }

    public String getStar() {
        return star;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getSymptom() {
        return symptom;
    }

    public String getPathogeny() {
        return pathogeny;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getTreatment() {
        return treatment;
    }

    public String getLife() {
        return life;
    }

    public String getPrevention() {
        return prevention;
    }
}
