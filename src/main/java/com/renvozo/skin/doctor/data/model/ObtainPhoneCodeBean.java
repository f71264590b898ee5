/*
 * Wraps a single integer, needCode, with a getter and setter; it reads 0 until set.
 */
package com.renvozo.skin.doctor.data.model;

public class ObtainPhoneCodeBean {
    private int needCode;

    public int getNeedCode() {
        return needCode;
    }

    public void setNeedCode(int needCode) {
        this.needCode = needCode;
    }
}
