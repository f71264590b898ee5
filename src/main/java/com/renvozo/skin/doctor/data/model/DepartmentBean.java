/*
 * Wraps a list of OfficeBean entries; the list is stored as given and may be null.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * Departments of a hospital.
 */
public class DepartmentBean {
    private List<OfficeBean> list;

    public List<OfficeBean> getList() {
        return list;
    }

    public void setList(List<OfficeBean> list) {
        this.list = list;
    }

}
