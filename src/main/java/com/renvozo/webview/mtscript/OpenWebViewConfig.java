/*
 * Both flags start false, so a default instance keeps the action bar and shows no share button.
 */
package com.renvozo.webview.mtscript;

/**
 * How a page opened by H5 (mtcommand://link) is shown: with a share button, without the action bar.
 */
public class OpenWebViewConfig {
    public boolean isNeedShareButton;
    public boolean isHideActionBar;
}
