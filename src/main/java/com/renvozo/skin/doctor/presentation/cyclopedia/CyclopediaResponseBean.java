/*
 * Carries one page of title search results: the total count and the hits on that page.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import java.util.List;

/**
 * Paged result of the encyclopedia search by title.
 */
public class CyclopediaResponseBean {
    private int total;
    private List<CyclopediaDiseaseBean> list;

    public int getTotal() {
        return total;
    }

    public List<CyclopediaDiseaseBean> getList() {
        return list;
    }
}
