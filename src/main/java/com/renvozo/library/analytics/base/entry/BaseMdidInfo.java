/*
 * Supplies the three device identifiers required by the Mdid model interface, reading each once
 * from the config's storage manager at construction; the getters return those values as stored,
 * and the status code is fixed at 0.
 */
package com.renvozo.library.analytics.base.entry;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;

public class BaseMdidInfo implements Mdid.MdidModel {
    protected String mOaid;
    protected String mVaid;
    protected String mAaid;

    /**
     * These values are a snapshot taken now, so later storage changes are not seen unless a
     * subclass reassigns the protected fields.
     */
    public BaseMdidInfo(TeemoConfig config) {
        final StorageManager sm = config.getStorageManager();
        mOaid = sm.get(Persistence.DEVICE_ID_OAID);
        mVaid = sm.get(Persistence.DEVICE_ID_VAID);
        mAaid = sm.get(Persistence.DEVICE_ID_AAID);
    }

    @Override
    public String getOAID() {
        return mOaid;
    }

    @Override
    public String getVAID() {
        return mVaid;
    }

    @Override
    public String getAAID() {
        return mAaid;
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "BaseMdidInfo{" +
                "mOaid='" + mOaid + '\'' +
                ", mVaid='" + mVaid + '\'' +
                ", mAaid='" + mAaid + '\'' +
                '}';
    }

}
