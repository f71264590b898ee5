/*
 * Receives the parsed model when a data request succeeds.
 */
package com.renvozo.finance.data.http.callback;

public interface DataSuccessCallback<T> {

    void success(T model);
}
