/*
 * Holds an image URL, a cmd string and a BannerParam object. Unlike BannerBeanApi, param here is
 * already an object rather than a JSON string.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Banner of the older workroom; cmd and param say where a tap leads.
 */
public class BannerBean {
    private String imageURL;
    private String cmd;
    private BannerParam param;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public BannerParam getParam() {
        return param;
    }

    public void setParam(BannerParam param) {
        this.param = param;
    }

}
