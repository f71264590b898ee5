/*
 * Represents one row of an income list that mixes month headers and entries. It implements the
 * adapter library's MultiItemEntity, whose getItemType picks the row layout. Entry rows use type,
 * flowName, flowAmt, flowType and createTime; a header row is built by the three-argument
 * constructor.
 */
package com.renvozo.skin.doctor.data.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One income row. Item type 1 is a month header, whose name is the month and whose flowType holds the month's total; 0 is an entry.
 */
public class IncomeBean implements MultiItemEntity {
    private int itemType;
    private int type;
    private String flowName;
    private double flowAmt;
    private String flowType;
    private String createTime;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public double getFlowAmt() {
        return flowAmt;
    }

    public void setFlowAmt(double flowAmt) {
        this.flowAmt = flowAmt;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Leaves itemType at 0, so an instance made this way is an entry row.
     */
    public IncomeBean() {
    }

    /**
     * Reuses entry fields for a header: the month text goes into flowName and the month total, as
     * text, into flowType, while flowAmt stays 0.0.
     */
    public IncomeBean(String monthTime, String monthMoney, int itemType) {
        this.flowName = monthTime;
        this.flowType = monthMoney;
        this.itemType = itemType;
    }

}
