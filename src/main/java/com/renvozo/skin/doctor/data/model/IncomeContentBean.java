/*
 * Wraps a list of MonthIncomeBean; the list is stored as given and may be null.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * Income by month.
 */
public class IncomeContentBean {
    private List<MonthIncomeBean> list;

    public List<MonthIncomeBean> getList() {
        return list;
    }

    public void setList(List<MonthIncomeBean> list) {
        this.list = list;
    }

}
