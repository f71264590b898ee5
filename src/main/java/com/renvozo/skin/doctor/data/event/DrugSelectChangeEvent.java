/*
 * Carries a list of drug beans as one event payload, stored as given by the constructor and
 * replaceable by the setter.
 */
package com.renvozo.skin.doctor.data.event;

import com.renvozo.skin.doctor.data.model.DrugBean;

import java.util.List;

public class DrugSelectChangeEvent {
    List<DrugBean>selectDrugs;

    public DrugSelectChangeEvent(List<DrugBean> selectDrugs) {
        this.selectDrugs = selectDrugs;
    }

    public List<DrugBean> getSelectDrugs() {
        return selectDrugs;
    }

    public void setSelectDrugs(List<DrugBean> selectDrugs) {
        this.selectDrugs = selectDrugs;
    }
}
