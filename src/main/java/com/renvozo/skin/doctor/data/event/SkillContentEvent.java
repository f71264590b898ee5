/*
 * Carries a list of skill beans as one event payload, set in the constructor and replaceable
 * through the setter.
 */
package com.renvozo.skin.doctor.data.event;

import com.renvozo.skin.doctor.data.model.SkillsBean;

import java.util.List;

public class SkillContentEvent {
    private List<SkillsBean> list;

    public List<SkillsBean> getList() {
        return list;
    }

    public void setList(List<SkillsBean> list) {
        this.list = list;
    }

    public SkillContentEvent(List<SkillsBean> list) {
        this.list = list;
    }
}
