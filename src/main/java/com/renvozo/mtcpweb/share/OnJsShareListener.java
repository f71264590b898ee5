/*
 * Gets whether the share completed and the platform string it went to.
 */
package com.renvozo.mtcpweb.share;

/**
 * Told how a share asked for by a page ended.
 */
public interface OnJsShareListener {
    void onShareResult(boolean isComplete, String platform);
}
