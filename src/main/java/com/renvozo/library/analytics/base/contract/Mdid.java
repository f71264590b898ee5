/*
 * Groups the mdid contracts: a model with a status code and OAID, VAID and AAID strings, plus a
 * change callback.
 */
package com.renvozo.library.analytics.base.contract;

public interface Mdid {
    interface MdidModel {
        int getStatusCode();

        String getOAID();

        String getVAID();

        String getAAID();
    }

    interface MdidChangedCallback {
        void onMdidChanged(MdidModel mdidModel);
    }
}
