/*
 * Holds the home screen payload as plain fields: diagnosis entries, two lists of banner items,
 * function entries, a logo address, login text, encyclopedia entries, authorization tips and an
 * authorization flag. There is no logic here. Each setter stores its argument and each getter
 * returns that same reference, so a caller that changes a returned list changes the list held
 * here. Fields that are never set stay null, and needAuthz stays 0.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

public class HomePageBean {
    private List<DiagnosisInfoBean> diagnosisInfo;
    /**
     * Uses the same item type as banners, but the two lists are stored and returned separately.
     */
    private List<BannerBeanApi> adList;
    private List<FunctionFBean> functionList;
    private String logoUrl;
    private String loginInfo;
    private List<BannerBeanApi> banners;
    private List<CyclopediaBean> encyclopediasList;
    private SuthzTipBean authzTips;//授权列表
    /**
     * An unset value reads as 0.
     */
    private int needAuthz;//0：不需要，1：需要 当前有授权增加红点

    public List<CyclopediaBean> getEncyclopediasList() {
        return encyclopediasList;
    }

    public void setEncyclopediasList(List<CyclopediaBean> encyclopediasList) {
        this.encyclopediasList = encyclopediasList;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
    }

    public List<BannerBeanApi> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerBeanApi> banners) {
        this.banners = banners;
    }

    public List<DiagnosisInfoBean> getDiagnosisInfo() {
        return diagnosisInfo;
    }

    public void setDiagnosisInfo(List<DiagnosisInfoBean> diagnosisInfo) {
        this.diagnosisInfo = diagnosisInfo;
    }

    public List<FunctionFBean> getFunctionList() {
        return functionList;
    }

    public void setFunctionList(List<FunctionFBean> functionList) {
        this.functionList = functionList;
    }

    public List<BannerBeanApi> getAdList() {
        return adList;
    }

    public void setAdList(List<BannerBeanApi> adList) {
        this.adList = adList;
    }

    public SuthzTipBean getAuthzTips() {
        return authzTips;
    }

    public void setAuthzTips(SuthzTipBean authzTips) {
        this.authzTips = authzTips;
    }

    public int getNeedAuthz() {
        return needAuthz;
    }

    public void setNeedAuthz(int needAuthz) {
        this.needAuthz = needAuthz;
    }
}
