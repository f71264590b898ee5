/*
 * Groups three lists of job title entries, for hospital, school and academic titles, all using the
 * same item type. There is no logic: setters store the given list, and getters return that same
 * reference, or null when a list was never set.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

public class JobContentBean {

    private List<JobBean> hospitalTitleList;
    private List<JobBean> schoolTitleList;
    private List<JobBean> academicTitleList;

    public List<JobBean> getHospitalTitleList() {
        return hospitalTitleList;
    }

    public void setHospitalTitleList(List<JobBean> hospitalTitleList) {
        this.hospitalTitleList = hospitalTitleList;
    }

    public List<JobBean> getSchoolTitleList() {
        return schoolTitleList;
    }

    public void setSchoolTitleList(List<JobBean> schoolTitleList) {
        this.schoolTitleList = schoolTitleList;
    }

    public List<JobBean> getAcademicTitleList() {
        return academicTitleList;
    }

    public void setAcademicTitleList(List<JobBean> academicTitleList) {
        this.academicTitleList = academicTitleList;
    }
}
