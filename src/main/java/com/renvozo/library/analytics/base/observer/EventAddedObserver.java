/*
 * Callback invoked with an int type when an event is added; the TYPE_ constants name its codes.
 */
package com.renvozo.library.analytics.base.observer;

public interface EventAddedObserver {

    int TYPE_NORMAL = 0;

    int TYPE_BACKGROUND = 101;
    int TYPE_FOREGROUND = 102;

    int TYPE_FORCE_UPLOAD = 103;

    void onEventAdded(int type);
}
