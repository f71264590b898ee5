/*
 * Stand-in for the old Weibo SDK 4.x API (com.sina.weibo.sdk), which is not served: only the
 * members the sharing library calls. Sign-in and sharing are done by the Weibo app; this code
 * opens its pages and hands their answers back unchanged, and never signs anybody in by itself.
 */
package com.sina.weibo.sdk.auth;

/** Result of a Weibo sign-in. */
public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
