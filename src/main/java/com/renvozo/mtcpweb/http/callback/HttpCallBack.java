package com.renvozo.mtcpweb.http.callback;

import okhttp3.Callback;

/**
 * Result of an asynchronous request of the web part's HTTP client (an OkHttp callback; a request
 * that can't be built is reported as onFailure(null, null)).
 */
public interface HttpCallBack extends Callback {
}
