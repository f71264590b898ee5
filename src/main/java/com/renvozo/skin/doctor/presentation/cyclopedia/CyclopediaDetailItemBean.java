/*
 * Holds one tab of an article as a fixed title and content pair, set once in the constructor and
 * only read afterwards.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

/**
 * One section of an encyclopedia article: its tab title and its HTML content.
 */
public class CyclopediaDetailItemBean {
    private String title;
    private String content;

    public CyclopediaDetailItemBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
