/*
 * Holds the two texts of the home page's certification tip, a title and a secondary childrenTitle,
 * both as received and possibly null.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Certification tip on the home page.
 */
public class SuthzTipBean {
    private String title;
    private String childrenTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChildrenTitle() {
        return childrenTitle;
    }

    public void setChildrenTitle(String childrenTitle) {
        this.childrenTitle = childrenTitle;
    }

}
