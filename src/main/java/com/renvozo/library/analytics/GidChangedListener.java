/*
 * Callback interface that receives a new gid together with its status code.
 */
package com.renvozo.library.analytics;

/**
 * Told when the device id (gid) or its status changes (Teemo.Config.setGidChangedListener).
 */
public interface GidChangedListener {
    void onGidChanged(String gid, int status);
}
