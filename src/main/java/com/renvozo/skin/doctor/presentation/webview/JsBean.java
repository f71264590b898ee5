/*
 * Mutable holder for two string values passed from JavaScript; each getter returns what its setter
 * stored, or null if the setter was never called.
 */
package com.renvozo.skin.doctor.presentation.webview;

/**
 * Description: js传值对象
 */
public class JsBean {

    /** 客服在线时间 */
    private String serviceonlinetime;

    /** 客服电话 */
    private String servicetel;


    public String getServiceonlinetime() {
        return serviceonlinetime;
    }

    public void setServiceonlinetime(String serviceonlinetime) {
        this.serviceonlinetime = serviceonlinetime;
    }

    public String getServicetel() {
        return servicetel;
    }

    public void setServicetel(String servicetel) {
        this.servicetel = servicetel;
    }
}
