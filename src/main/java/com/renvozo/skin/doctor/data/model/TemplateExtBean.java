/*
 * Wraps the doctor's templates in one list field, matching an answer whose payload nests them
 * under list.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * The doctor's templates.
 */
public class TemplateExtBean {
    private List<TemplateBean> list;

    public List<TemplateBean> getList() {
        return list;
    }

    public void setList(List<TemplateBean> list) {
        this.list = list;
    }

}
