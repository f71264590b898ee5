/*
 * Holds an update-check answer with only code and data; unlike ResponseData it has no ok or msg,
 * so success is read from code alone.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Update check answer; code 000000 means data holds the version.
 */
public class VersionInfoParBean {
    private String code;
    private VersionInfoBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public VersionInfoBean getData() {
        return data;
    }

    public void setData(VersionInfoBean data) {
        this.data = data;
    }

}
