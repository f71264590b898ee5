/*
 * Single-method callback that receives one boolean redirect check result.
 */
package com.renvozo.mtcpweb.preload.callback;

/**
 * Result of following a URL's redirects: true when every hop was http(s).
 */
public interface RedirectOnlyContainHttpUrlCallback {
    void urlCheckResult(boolean onlyHttp);
}
