/*
 * Carries a list of disease beans as one event payload, stored by reference from the constructor
 * and replaceable by the setter.
 */
package com.renvozo.skin.doctor.data.event;

import com.renvozo.skin.doctor.data.model.DiseaseBean;

import java.util.List;

public class ModifyDiseaseEvent {
    List<DiseaseBean> list;

    public ModifyDiseaseEvent(List<DiseaseBean> list) {
        this.list = list;
    }

    public List<DiseaseBean> getList() {
        return list;
    }

    public void setList(List<DiseaseBean> list) {
        this.list = list;
    }
}
