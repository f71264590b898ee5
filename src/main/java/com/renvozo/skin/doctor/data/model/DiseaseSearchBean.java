/*
 * Wraps one list of DiseaseBean entries in a package-private field named list, exposed through
 * plain accessors.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

public class DiseaseSearchBean {
    List<DiseaseBean> list;

    public List<DiseaseBean> getList() {
        return list;
    }

    public void setList(List<DiseaseBean> list) {
        this.list = list;
    }
}
