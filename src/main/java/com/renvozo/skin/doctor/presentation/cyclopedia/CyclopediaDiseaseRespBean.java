/*
 * Carries one page of disease search results: the total count and the hits on that page.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import java.util.List;

/**
 * Paged result of the disease search on the encyclopedia side.
 */
public class CyclopediaDiseaseRespBean {
    /**
     * The server's total across all pages, not the size of list.
     */
    private int total;
    private List<CyclopediaDiseaseBean> list;

    public int getTotal() {
        return total;
    }

    public List<CyclopediaDiseaseBean> getList() {
        return list;
    }
}
