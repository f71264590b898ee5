/*
 * Receives the response code, error message and error model of a failed request.
 */
package com.renvozo.finance.data.http.callback;

import com.renvozo.finance.data.http.ResponseCode;

public interface DataFailureCallback<T> {

    void failure(ResponseCode code, String errorMsg, T errorModel);
}
