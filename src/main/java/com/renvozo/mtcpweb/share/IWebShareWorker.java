/*
 * Opens a share panel for the given ShareParams and reports the outcome to the OnJsShareListener.
 */
package com.renvozo.mtcpweb.share;

/**
 * Opens the share panel of a web page. mode: 0 = from the page's own share call (dialog),
 * 2 = from the page's share configuration.
 */
public interface IWebShareWorker {
    void openShareDialog(int mode, ShareParams shareParams, OnJsShareListener listener);
}
