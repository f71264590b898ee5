/*
 * Holds a picked place at four levels, country, province, city and county, each stored as two
 * strings: the plain field and its Str partner. Setters fill it and getters read it back; a level
 * that was not picked stays null. Being Serializable through the base bean, it can be handed
 * between screens.
 */
package com.renvozo.library.account.bean;

/**
 * A place picked in the city picker, as ids and names, sent back to the web page.
 */
public class AccountSdkCityBean extends AccountSdkBaseBean {
    /**
     * Country level; countryStr is its partner.
     */
    private String country;
    private String countryStr;
    /**
     * Province level; provinceStr is its partner.
     */
    private String province;
    private String provinceStr;
    /**
     * City level; cityStr is its partner.
     */
    private String city;
    private String cityStr;
    /**
     * County, the finest level; countyStr is its partner.
     */
    private String county;
    private String countyStr;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryStr() {
        return countryStr;
    }

    public void setCountryStr(String countryStr) {
        this.countryStr = countryStr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceStr() {
        return provinceStr;
    }

    public void setProvinceStr(String provinceStr) {
        this.provinceStr = provinceStr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityStr() {
        return cityStr;
    }

    public void setCityStr(String cityStr) {
        this.cityStr = cityStr;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCountyStr() {
        return countyStr;
    }

    public void setCountyStr(String countyStr) {
        this.countyStr = countyStr;
    }
}
