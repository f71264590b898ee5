/*
 * Groups the gid contracts: a model with an id and a status, a provider that returns one from a
 * TeemoConfig, and a change callback.
 */
package com.renvozo.library.analytics.base.contract;

import com.renvozo.library.analytics.base.content.TeemoConfig;

public interface Gid {
    interface GidModel {
        String getId();

        int getStatus();
    }

    interface GidProvider {
        GidModel get(TeemoConfig teemoConfig, boolean requestFromNet);
    }

    interface GidChangedCallback {
        void onGidChanged(GidModel gidModel);
    }
}
