/*
 * Holds six configuration strings: a service phone, online service hours, a reconsultation tip,
 * the IM server URL, upgrade content and an agreement version. Each has a plain getter and setter
 * with no checks or defaults, so any of them may be null. The class neither parses the URL nor
 * compares versions.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * App configuration from the server (service contacts, tips, IM server).
 */
public class ConfigBean {
    private String servicetel;
    private String serviceonlinetime;
    private String reConsTips;
    private String imServerUrl;
    private String upgradeContent;
    /**
     * Kept as a String, so any ordering of versions has to be done by the code that reads it.
     */
    private String agreementVersion;

    public String getServicetel() {
        return servicetel;
    }

    public void setServicetel(String servicetel) {
        this.servicetel = servicetel;
    }

    public String getServiceonlinetime() {
        return serviceonlinetime;
    }

    public void setServiceonlinetime(String serviceonlinetime) {
        this.serviceonlinetime = serviceonlinetime;
    }

    public String getReConsTips() {
        return reConsTips;
    }

    public void setReConsTips(String reConsTips) {
        this.reConsTips = reConsTips;
    }

    public String getImServerUrl() {
        return imServerUrl;
    }

    public void setImServerUrl(String imServerUrl) {
        this.imServerUrl = imServerUrl;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }

    public String getAgreementVersion() {
        return agreementVersion;
    }

    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

}
