/*
 * Carries one month of income as read from the server: the month's label, its total kept as text
 * rather than a number, and the list of single income entries for that month, each an IncomeBean.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * Income of one month with its entries.
 */
public class MonthIncomeBean {
    private String monthTime;
    private String monthMoney;
    private List<IncomeBean> detailList;

    public String getMonthTime() {
        return monthTime;
    }

    public void setMonthTime(String monthTime) {
        this.monthTime = monthTime;
    }

    public String getMonthMoney() {
        return monthMoney;
    }

    public void setMonthMoney(String monthMoney) {
        this.monthMoney = monthMoney;
    }

    public List<IncomeBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<IncomeBean> detailList) {
        this.detailList = detailList;
    }

}
