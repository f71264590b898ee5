/*
 * Records four separate load stages of a WebView page as boolean flags. All start false, and
 * setting one never clears another, so a bean can show both success and error until the caller
 * resets each flag itself.
 */
package com.renvozo.mtcpweb.entity;

/**
 * WebView 页面状态
 *
 */
public class WebListenerPageStateBean {

    /**页面加载成功*/
    private boolean mPageSuccess;

    /**启动加载页面*/
    private boolean mPageStart;

    /**页面加载出错*/
    private boolean mPageError;

    /**页面加载结束*/
    private boolean mPageFinish;


    public boolean isPageSuccess() {
        return mPageSuccess;
    }

    public void setPageSuccess(boolean pageSuccess) {
        this.mPageSuccess = pageSuccess;
    }

    public boolean isPageStart() {
        return mPageStart;
    }

    public void setPageStart(boolean pageStart) {
        this.mPageStart = pageStart;
    }

    public boolean isPageError() {
        return mPageError;
    }

    public void setPageError(boolean pageError) {
        this.mPageError = pageError;
    }

    public boolean isPageFinish() {
        return mPageFinish;
    }

    public void setPageFinish(boolean pageFinish) {
        this.mPageFinish = pageFinish;
    }

    @Override
    public String toString() {
        // Lists all four flags so a logged state shows every stage at once.
        return "WebListenerPageStateBean{" +
                "mPageSuccess=" + mPageSuccess +
                ", mPageStart=" + mPageStart +
                ", mPageError=" + mPageError +
                ", mPageFinish=" + mPageFinish +
                '}';
    }
}
