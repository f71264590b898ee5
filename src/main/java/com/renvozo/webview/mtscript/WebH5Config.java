/*
 * Plain holder of three settings with getters and setters and no checks; each starts null. Values
 * are stored and returned as given, so the map passed to setJsInitExtraParams is the same object
 * the getter returns, and later changes to it show through.
 */
package com.renvozo.webview.mtscript;

import java.util.HashMap;

/**
 * Host settings of the H5 container: where saved images go, where H5 modules are unpacked, and
 * extra values handed to the page's init event. Unset values fall back to the defaults of their
 * readers.
 */
public class WebH5Config {
    private String imageSavePath;
    private String webH5DirPath;
    private HashMap<String, String> jsInitExtraParams;

    public String getImageSavePath() {
        return imageSavePath;
    }

    public void setImageSavePath(String imageSavePath) {
        this.imageSavePath = imageSavePath;
    }

    public String getWebH5DirPath() {
        return webH5DirPath;
    }

    public void setWebH5DirPath(String webH5DirPath) {
        this.webH5DirPath = webH5DirPath;
    }

    public HashMap<String, String> getJsInitExtraParams() {
        return jsInitExtraParams;
    }

    public void setJsInitExtraParams(HashMap<String, String> jsInitExtraParams) {
        this.jsInitExtraParams = jsInitExtraParams;
    }
}
