/*
 * Callback that WorkThreadClient invokes on its work thread with the success flag, request and
 * response.
 */
package com.renvozo.library.im.event;

public interface IMResponseListener<Req, Resp> {

    void onResponse(boolean success, Req req, Resp resp);

}
