package com.renvozo.mtcpweb.manager.callback;

/**
 * Marker of the callbacks a host registers with SDKCallbackManager.
 */
public interface ISDKCallback {
}
