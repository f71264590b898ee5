/*
 * Passes the host's account UI customization to SDK screens by reading the UI client registered
 * with MTAccount. Each getter checks for a missing client and then falls back to a fixed default.
 * The defaults are 0 for resource ids, colors and margins, null for the search drawable, false for
 * hardware, material design and hidden back text, and true for closing the web view, the title
 * line and the country arrow. The only mutable state is the static isShowTopBar flag, which other
 * helpers set before opening the web view.
 */
package com.renvozo.library.account.util;

import android.graphics.drawable.Drawable;

import com.renvozo.library.account.open.MTAccount;

public class AccountSdkUiManager {

    /**
     * 标识webview 是否显示topBar
     */
    public static boolean isShowTopBar = false;

    /**
     * Without a client, hardware support is reported as off, so the host must opt in.
     */
    public static boolean isSupportHardware() {
        if (MTAccount.getAccountUiClient() == null) {
            return false;
        }

        return MTAccount.getAccountUiClient().isSupportHardware();
    }

    public static boolean isSupportMaterialDesign() {
        if (MTAccount.getAccountUiClient() == null) {
            return false;
        }

        return MTAccount.getAccountUiClient().isSupportMaterialDesign();
    }

    /**
     * Defaults to true, so web views can be closed unless a client says otherwise.
     */
    public static boolean isSupportCloseWebView() {
        if (MTAccount.getAccountUiClient() == null) {
            return true;
        }

        return MTAccount.getAccountUiClient().isSupportCloseWebView();
    }

    /**
     * 0 is never a valid Android resource id, so callers can test for 0 to mean that no custom
     * icon was supplied.
     */
    public static int getTopBarBackIconResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getTopBarBackIconResId();
    }

    public static int getTopBarCloseResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getTopBarCloseResId();
    }

    /**
     * Forwards to the client's getTopBarTitleBackgroundResId, despite the shorter name here.
     */
    public static int getTopBarBackgroundResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getTopBarTitleBackgroundResId();
    }

    public static int getTopBarTitleLineResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getTopBarTitleLineResId();
    }

    /**
     * The title line is shown by default when no client is registered.
     */
    public static boolean isShowTitleLine() {
        if (MTAccount.getAccountUiClient() == null) {
            return true;
        }

        return MTAccount.getAccountUiClient().isShowTitleLine();
    }


    public static boolean isTopBarBackTextGone() {
        if (MTAccount.getAccountUiClient() == null) {
            return false;
        }

        return MTAccount.getAccountUiClient().isTopBarBackTextGone();
    }

    /**
     * Falls back to a margin of 0. The unit is whatever the client returns.
     */
    public static int getTopBarBackTextMarginLeft() {

        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getTopBarBackTextMarginLeft();
    }


    public static int getTopBarBackIconMarginLeft() {

        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getTopBarBackIconMarginLeft();
    }

    public static int getTopBarBackCloseTextColorResId() {

        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getTopBarBackCloseTextColorResId();
    }

    public static int getTopBarTitleColorResId() {

        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getTopBarTitleColorResId();
    }


    //搜索框背景颜色
    public static int getMobileCodeSearchColorResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getMobileCodeSearchColorResId();
    }

    //国际区号的搜索背景
    public static Drawable getMobileCodeSearchBackgroundDrawable() {
        if (MTAccount.getAccountUiClient() == null) {
            return null;
        }

        return MTAccount.getAccountUiClient().getMobileCodeSearchBackgroundDrawable();
    }


    //右侧字母名字
    public static int getMobileCodeAlphaColorResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getMobileCodeAlphaColorResId();
    }


    //国家名 左侧滑
    public static int getMobileCodeSuspensionColorResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getMobileCodeSuspensionColorResId();
    }

    //国家名 下划线
    public static int getMobileCodeDividerColorResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getMobileCodeDividerColorResId();
    }

    //国家名 系统字体颜色
    public static int getMobileCodeLetterCountryNameResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getMobileCodeLetterCountryNameResId();
    }

    // 国家名 选中背景
    public static int getMobileItemBackDrawableResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getMobileItemBackDrawableResId();
    }


    //右侧搜索背景
    public static int getMobileCodeLetterBgColorResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getMobileCodeLetterBgColorResId();
    }

    //搜索电话区号颜色
    public static int getMobileCodeAreaCodeColorResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getMobileCodeAreaCodeColorResId();
    }

    //右侧字母搜索框字体颜色
    public static int getMobileCodeLetterColorResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getMobileCodeLetterColorResId();
    }

    //右侧字母搜索
    public static int getMobileCodeLetterBackgroundResId() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getMobileCodeLetterBackgroundResId();
    }

    /**
     * 是否支持显示下拉箭头
     *
     * @return 默认true
     */
    public static boolean getSupportCountryArrow() {
        if (MTAccount.getAccountUiClient() == null) {
            return true;
        }

        return MTAccount.getAccountUiClient().isSupportCountryArrow();
    }

    /**
     * Returns 0 when no client is registered. Whether 0 stands for no override is up to the
     * caller.
     */
    public static int getWebPageBackgroundColor() {
        if (MTAccount.getAccountUiClient() == null) {
            return 0;
        }

        return MTAccount.getAccountUiClient().getWebPageBackgroundColor();
    }
}
