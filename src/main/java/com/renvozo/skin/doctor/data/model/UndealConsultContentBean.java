/*
 * Pairs a count of unhandled consult sessions with a list of UndealConsultBean entries; the count
 * is stored on its own and is not taken from the list's size.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

public class UndealConsultContentBean {
    /**
     * 咨询会话未处理列表件数
     */
    private int undealNum;

    public int getUndealNum() {
        return undealNum;
    }

    public void setUndealNum(int undealNum) {
        this.undealNum = undealNum;
    }

    public List<UndealConsultBean> getList() {
        return list;
    }

    public void setList(List<UndealConsultBean> list) {
        this.list = list;
    }

    List<UndealConsultBean> list;
}
