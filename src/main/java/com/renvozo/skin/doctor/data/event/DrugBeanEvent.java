/*
 * Pairs a list position with a DrugBean reference kept as passed, not copied, so changes to that
 * object after posting are seen by the receiver too.
 */
package com.renvozo.skin.doctor.data.event;

import com.renvozo.skin.doctor.data.model.DrugBean;

/**
 * An edited drug and its position.
 */
public class DrugBeanEvent {
    private int position;
    private DrugBean drugBean;

    public DrugBeanEvent() {
    }

    public DrugBeanEvent(int position, DrugBean drugBean) {
        this.position = position;
        this.drugBean = drugBean;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public DrugBean getDrugBean() {
        return drugBean;
    }

    public void setDrugBean(DrugBean drugBean) {
        this.drugBean = drugBean;
    }

}
