/*
 * Pairs a hospital name with its hospitalNo, both plain strings with unchecked getters and
 * setters, so either may be null.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * A hospital to choose.
 */
public class HospitalBean {
    private String hospitalName;
    private String hospitalNo;

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalNo() {
        return hospitalNo;
    }

    public void setHospitalNo(String hospitalNo) {
        this.hospitalNo = hospitalNo;
    }

}
