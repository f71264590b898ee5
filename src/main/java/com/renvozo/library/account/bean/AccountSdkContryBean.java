/*
 * Wraps one int calling code with a getter and setter, and it reads 0 until it is set.
 */
package com.renvozo.library.account.bean;

/**
 * The country calling code picked for the web page.
 */
public class AccountSdkContryBean extends AccountSdkBaseBean {
    private int country;

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }
}
