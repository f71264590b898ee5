/*
 * Holds one page of HistoryConsultBean items and a separately stored int total that is not
 * computed from the list.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * Page of history consultations.
 */
public class DiseaseCaseBean {
    private List<HistoryConsultBean> list;
    private int total;

    public List<HistoryConsultBean> getList() {
        return list;
    }

    public void setList(List<HistoryConsultBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
