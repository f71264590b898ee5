/*
 * Listener for one platform HTTP request, whose optional events are empty by default.
 */
package com.renvozo.libmtsns.net.i;

/**
 * Events of one platform HTTP request. taskCallback gets the response text and answers whether it
 * was a success; the other events are optional.
 */
public abstract class HttpHandlerCallBack {

    public void onConnected(String url, long taskId) {
    }

    public void onProgress(String url, long taskId, int progress) {
    }

    /**
     * The only event that must be implemented; url and taskId tell which request the text belongs
     * to.
     */
    public abstract boolean taskCallback(String url, long taskId, String result);

    public void onError(String url, long taskId, int status, Exception e) {
    }

    public void onComplete() {
    }
}
