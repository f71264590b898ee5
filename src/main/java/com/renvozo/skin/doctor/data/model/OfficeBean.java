/*
 * Represents a department the doctor can choose: departmentName is the text to display and
 * departmentNo the code that identifies it; both are strings and may be null when absent from the
 * data.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * A department to choose.
 */
public class OfficeBean {
    private String departmentName;
    private String departmentNo;

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }

}
