/*
 * Holds two process-wide static switches, both true by default, for whether the installed-app-list
 * script and the clear-history script are supported; each has a plain setter and getter, and the
 * last write wins.
 */
package com.renvozo.webview.core;

public class WebViewPrivacySwitch {

    /**
     * 是否支持获取APP已安装的用用列表
     */
    private static boolean enableAppInstalledScript = true;

    /**
     * 是否支持清除历史记录
     */
    private static boolean enableClearHistoryScript = true;

    public static void setAppInstalledScriptEnable(boolean enable) {
        enableAppInstalledScript = enable;
    }

    public static void setClearHistoryScriptEnable(boolean enable) {
        enableClearHistoryScript = enable;
    }

    public static boolean isEnableAppInstalledScript() {
        return enableAppInstalledScript;
    }

    public static boolean isEnableClearHistoryScript() {
        return enableClearHistoryScript;
    }
}
