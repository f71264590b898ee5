package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * Wraps one list of SystemInfoBean entries in a package-visible field that same-package code can
 * reach directly.
 */
public class SystemMessageContentBean {
    List<SystemInfoBean> list;

    public List<SystemInfoBean> getList() {
        return list;
    }

    public void setList(List<SystemInfoBean> list) {
        this.list = list;
    }

}
