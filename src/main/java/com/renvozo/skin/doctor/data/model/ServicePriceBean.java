/*
 * Holds a consultation price card as plain mutable text: an auth number, five style text fields
 * and a price. Unlike the service card it has no parcel support, so it only moves as an ordinary
 * object reference.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * 图文问诊-问诊价格卡片
 *
 */
public class ServicePriceBean {

    private String consultAuthNo;
    private String styleTextTop;
    private String styleTextMiddle;
    private String styleTextBottom;
    private String styleText1;
    private String styleText2;
    /**
     * The price is kept as a String, so no parsing, rounding or currency handling happens here;
     * callers get back exactly what was set.
     */
    private String price;

    public String getConsultAuthNo() {
        return consultAuthNo;
    }

    public void setConsultAuthNo(String consultAuthNo) {
        this.consultAuthNo = consultAuthNo;
    }

    public String getStyleTextTop() {
        return styleTextTop;
    }

    public void setStyleTextTop(String styleTextTop) {
        this.styleTextTop = styleTextTop;
    }

    public String getStyleTextMiddle() {
        return styleTextMiddle;
    }

    public void setStyleTextMiddle(String styleTextMiddle) {
        this.styleTextMiddle = styleTextMiddle;
    }

    public String getStyleTextBottom() {
        return styleTextBottom;
    }

    public void setStyleTextBottom(String styleTextBottom) {
        this.styleTextBottom = styleTextBottom;
    }

    public String getStyleText1() {
        return styleText1;
    }

    public void setStyleText1(String styleText1) {
        this.styleText1 = styleText1;
    }

    public String getStyleText2() {
        return styleText2;
    }

    public void setStyleText2(String styleText2) {
        this.styleText2 = styleText2;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
