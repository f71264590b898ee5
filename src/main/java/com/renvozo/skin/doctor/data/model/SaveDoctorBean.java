/*
 * Collects a doctor's profile fields and turns them into a request parameter map through
 * getParams. Most fields are added only when non-empty, but the school and education title numbers
 * are always put, even when null. The map is a single field reused by every call, so entries from
 * earlier calls remain.
 */
package com.renvozo.skin.doctor.data.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveDoctorBean {
    private String doctorName;
    private String doctorGender;
    private String hospitalNo;
    private String departmentNo;
    private String jobTitleNo;
    private String schoolTitleNo;
    private String eduTitleNo;
    private String figureUrl;
    private String signatureUrl;
    private String doctorAbstract;
    private String doctorIntroduce;
    private List<String> diseaseNos;
    /**
     * Created once per instance and returned by getParams itself, not as a copy, so a caller that
     * changes the returned map changes this one.
     */
    Map<String, Object> maps = new HashMap<>();

    public String getDoctorAbstract() {
        return doctorAbstract;
    }

    public void setDoctorAbstract(String doctorAbstract) {
        this.doctorAbstract = doctorAbstract;
    }

    public String getDoctorIntroduce() {
        return doctorIntroduce;
    }

    public void setDoctorIntroduce(String doctorIntroduce) {
        this.doctorIntroduce = doctorIntroduce;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorGender() {
        return doctorGender;
    }

    public void setDoctorGender(String doctorGender) {
        this.doctorGender = doctorGender;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public String getHospitalNo() {
        return hospitalNo;
    }

    public void setHospitalNo(String hospitalNo) {
        this.hospitalNo = hospitalNo;
    }

    public String getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }

    public String getJobTitleNo() {
        return jobTitleNo;
    }

    public void setJobTitleNo(String jobTitleNo) {
        this.jobTitleNo = jobTitleNo;
    }

    public String getSchoolTitleNo() {
        return schoolTitleNo;
    }

    public void setSchoolTitleNo(String schoolTitleNo) {
        this.schoolTitleNo = schoolTitleNo;
    }

    public String getEduTitleNo() {
        return eduTitleNo;
    }

    public void setEduTitleNo(String eduTitleNo) {
        this.eduTitleNo = eduTitleNo;
    }

    public String getFigureUrl() {
        return figureUrl;
    }

    public void setFigureUrl(String figureUrl) {
        this.figureUrl = figureUrl;
    }

    public List<String> getDiseaseNos() {
        return diseaseNos;
    }

    public void setDiseaseNos(List<String> diseaseNos) {
        this.diseaseNos = diseaseNos;
    }

    /**
     * Puts each field under a key equal to its field name. Keys are only added or overwritten,
     * never removed. For example, with doctorName set to "x", one call yields doctorName,
     * schoolTitleNo and eduTitleNo; after setDoctorName("") a second call still holds doctorName
     * "x".
     */
    public Map<String, Object> getParams() {

        // TextUtils.isEmpty is true for null and for an empty string, so both leave the key out,
        // while a string of spaces is still put.
        if (!TextUtils.isEmpty(hospitalNo)) {
            maps.put("hospitalNo", hospitalNo);
        }
        if (!TextUtils.isEmpty(departmentNo)) {
            maps.put("departmentNo", departmentNo);
        }
        if (!TextUtils.isEmpty(jobTitleNo)) {
            maps.put("jobTitleNo", jobTitleNo);
        }
        // These two are put unconditionally, so the keys exist even when the values are null;
        // HashMap accepts null values.
        maps.put("schoolTitleNo", schoolTitleNo);
        maps.put("eduTitleNo", eduTitleNo);

        if (!TextUtils.isEmpty(figureUrl)) {
            maps.put("figureUrl", figureUrl);
        }
        if (!TextUtils.isEmpty(doctorName)) {
            maps.put("doctorName", doctorName);
        }
        if (!TextUtils.isEmpty(doctorGender)) {
            maps.put("doctorGender", doctorGender);
        }
        if (!TextUtils.isEmpty(signatureUrl)) {
            maps.put("signatureUrl", signatureUrl);
        }
        if (!TextUtils.isEmpty(doctorAbstract)) {
            maps.put("doctorAbstract", doctorAbstract);
        }
        if (!TextUtils.isEmpty(doctorIntroduce)) {
            maps.put("doctorIntroduce", doctorIntroduce);
        }
        // A null or empty list is skipped; otherwise the list object itself goes into the map, not
        // a copy.
        if (diseaseNos != null && diseaseNos.size() > 0) {
            maps.put("diseaseNos", diseaseNos);
        }
        return maps;
    }
}
