/*
 * Holds three strings a host sets for the title bar of the account web pages, each with a plain
 * getter and setter and no checks, so any field left unset reads as null.
 */
package com.renvozo.library.account.bean;

/**
 * Title-bar settings the host gives the account H5 pages.
 */
public class AccountSdkClientTitleBarConfig extends AccountSdkBaseBean {
    /**
     * The text and both colours are kept exactly as given, and nothing here parses or checks their
     * format.
     */
    private String title;
    private String background_color;
    private String title_color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }
}
