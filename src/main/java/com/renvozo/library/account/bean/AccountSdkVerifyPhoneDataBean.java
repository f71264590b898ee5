/*
 * A mutable holder passed to the SMS verify screen; getType and getPhoneEncode are the only
 * getters that compute anything, one picking a default purpose and the other masking the number
 * for display.
 */
package com.renvozo.library.account.bean;

/**
 * Phone data handed to the SMS verify screen: the number, what the code is for (from, type) and the data the verify call sends on.
 */
public class AccountSdkVerifyPhoneDataBean extends AccountSdkBaseBean {
    private String phoneCC;
    private String phoneNum;
    private String pwd;
    private String captcha;
    /**
     * Defaults to 0, so a bean with no from set falls into the "verification" default of getType.
     */
    private int from;
    private String type;
    private String accountId;
    private String accountName;

    public String getPhoneCC() {
        return phoneCC;
    }

    public void setPhoneCC(String phoneCC) {
        this.phoneCC = phoneCC;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * The code's purpose sent with the SMS request: the one set, else by the page it is for (phone
     * register, or the help center's account queries).
     */
    public String getType() {
        // A type that has been set always wins, and only a null one falls back on from: from 1
        // gives "register", while from 0 or 2 gives "verification".
        if (type == null) {
            return from == 1 ? "register" : "verification";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * The number with its middle digits hidden, as shown on the verify screen.
     */
    public String getPhoneEncode() {
        // Null, and numbers shorter than seven characters, come back unmasked.
        if (phoneNum == null || phoneNum.length() < 7) {
            return phoneNum;
        }
        // Four middle characters are hidden: for 11 digits start is (11-4)/2 = 3, so "13812345678"
        // becomes "138****5678"; for 7 digits start is 1, so "1234567" becomes "1****67".
        int start = (phoneNum.length() - 4) / 2;
        return phoneNum.substring(0, start) + "****" + phoneNum.substring(start + 4);
    }
}
