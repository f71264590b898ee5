/*
 * Base for the IM clients; every hook is a no-op, so subclasses override only what they use.
 */
package com.renvozo.library.im.client;

import com.renvozo.library.im.event.IMReq;

public abstract class IMClient {

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void request(IMReq req) {
    }
}
