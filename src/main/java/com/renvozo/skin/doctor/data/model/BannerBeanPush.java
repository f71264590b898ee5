/*
 * Describes the command a push or link carries: cmd with a BannerParam object, plus a full
 * imageUrl and a miniImageUrl. isShow is an int while hasMiniWindow is a String, and the class
 * interprets neither.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Command carried by a push or a link: cmd names the target, param its arguments.
 */
public class BannerBeanPush {
    private String cmd;
    private BannerParam param;
    private String imageUrl;
    private String miniImageUrl;
    private int isShow;
    /**
     * Kept as text, not as a boolean, so any value supplied is stored unchanged and must be
     * compared as a string.
     */
    private String hasMiniWindow;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMiniImageUrl() {
        return miniImageUrl;
    }

    public void setMiniImageUrl(String miniImageUrl) {
        this.miniImageUrl = miniImageUrl;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getHasMiniWindow() {
        return hasMiniWindow;
    }

    public void setHasMiniWindow(String hasMiniWindow) {
        this.hasMiniWindow = hasMiniWindow;
    }

}
