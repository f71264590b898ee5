/*
 * Carries the result of an app version check: the running version, the newer one, its upgrade
 * text, a forced-upgrade code and the package URL. It has plain accessors and a toString that
 * prints every field.
 */
package com.renvozo.skin.doctor.data.model;

public class VersionInfoBean {
    /**
     * 当前版本
     */
    private String appVersion;
    /**
     * 新版本
     */
    private String appNewVersion;
    /**
     * 新版本描述
     */
    private String upgradeIntro;
    /**
     * 是否强制升级：0不强制，1先退出，3后退出
     */
    private int isForced;

    /**
     * 升级包地址
     */
    private String upgradeUrl;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppNewVersion() {
        return appNewVersion;
    }

    public void setAppNewVersion(String appNewVersion) {
        this.appNewVersion = appNewVersion;
    }

    public String getUpgradeIntro() {
        return upgradeIntro;
    }

    public void setUpgradeIntro(String upgradeIntro) {
        this.upgradeIntro = upgradeIntro;
    }

    /**
     * Returns the raw code; the meanings are the ones listed on the field, and nothing here checks
     * that a value is one of them.
     */
    public int getIsForced() {
        return isForced;
    }

    public void setIsForced(int isForced) {
        this.isForced = isForced;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    @Override
    public String toString() {
        // Builds a single line that names all five fields, with the strings quoted; a null string
        // prints as null.
        return "VersionInfoBean{" +
                "appVersion='" + appVersion + '\'' +
                ", appNewVersion='" + appNewVersion + '\'' +
                ", upgradeIntro='" + upgradeIntro + '\'' +
                ", isForced=" + isForced +
                ", upgradeURL='" + upgradeUrl + '\'' +
                '}';
    }
}
