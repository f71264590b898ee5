/*
 * Wraps one list of DiseaseClassesBean entries in a package-private field named list, exposed
 * through plain accessors.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

public class DiseaseContentBean {

    List<DiseaseClassesBean> list;

    public List<DiseaseClassesBean> getList() {
        return list;
    }

    public void setList(List<DiseaseClassesBean> list) {
        this.list = list;
    }
}
