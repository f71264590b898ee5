/*
 * Wraps a list of DrugBean entries. The field is package-private, so code in the same package can
 * reach it without the accessors.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * @Description: 查询处方详情通用返回
 */
public class DrugListResponseBean {

    List<DrugBean> list;

    public List<DrugBean> getList() {
        return list;
    }

    public void setList(List<DrugBean> list) {
        this.list = list;
    }
}
