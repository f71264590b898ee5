/*
 * Provides one lazily created Doggy logger shared by the IM code, built with double-checked
 * locking on a volatile field. Its tag is "MainIM" in the main process and "SocketIM" otherwise.
 * IM.getInstance().getContext() must be available on the first call.
 */
package com.renvozo.library.im.utils;

import com.renvozo.library.im.IM;
import com.renvozo.library.optimus.log.Doggy;

public class IMDoggy {

    private static volatile Doggy DOGGY;

    public static Doggy log() {
        if (DOGGY == null) {
            synchronized (IMDoggy.class) {
                if (DOGGY == null) {
                    DOGGY = new Doggy();
                    String TAG;
                    // The tag is fixed at creation, so the process check runs only once per
                    // process.
                    if (DeviceUtils.isMainProcess(IM.getInstance().getContext())) {
                        TAG = "MainIM";
                    } else {
                        TAG = "SocketIM";
                    }
                    DOGGY.setTag(TAG);
                }
            }
        }
        return DOGGY;
    }
}
