package com.renvozo.library.account.open;

/**
 * Build channel of the host app: the release or the alpha (test) server settings.
 */
public enum PublishStatus {
    RELEASE,
    BETA,
    ALPHA
}
