/*
 * Holds a title, a logo string and an int type with plain accessors. The class does not map type
 * to a screen itself, and an unset type reads as 0.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Diagnosis entry of the home page grid; type picks the screen it opens.
 */
public class DiagnosisInfoBean {
    private String title;
    private String logo;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
