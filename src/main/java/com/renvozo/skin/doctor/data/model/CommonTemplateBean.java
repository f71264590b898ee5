/*
 * Wraps a list of DiseaseBean templates; the list is stored as given and is null until set.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * The doctor's common templates.
 */
public class CommonTemplateBean {
    private List<DiseaseBean> list;

    public List<DiseaseBean> getList() {
        return list;
    }

    public void setList(List<DiseaseBean> list) {
        this.list = list;
    }

}
