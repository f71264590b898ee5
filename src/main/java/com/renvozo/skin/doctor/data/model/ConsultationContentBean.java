/*
 * Holds one page of ConsultationBean items and an int total; the total is stored separately and is
 * not computed from the list size.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * Page of consultations.
 */
public class ConsultationContentBean {
    private List<ConsultationBean> list;
    private int total;

    public List<ConsultationBean> getList() {
        return list;
    }

    public void setList(List<ConsultationBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
