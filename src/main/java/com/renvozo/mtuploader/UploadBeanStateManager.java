/*
 * Tracks which upload beans are waiting, running, or running but cancelled, so the uploader can
 * decide what a new request or a service event means for a bean. Each map stores a bean under
 * itself, so a lookup with an equal bean (same upload key, id and client id) returns the instance
 * the caller registered, together with its callback. Nothing here is synchronized.
 */
package com.renvozo.mtuploader;

import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Client-side bookkeeping of upload beans. States: 0 unknown, 1 uploading, 2 waiting (for the
 * service, or for a cancelled upload of the same key to end), 3 uploading but cancelled.
 * Callers hold MtUpload's lock.
 */
class UploadBeanStateManager {

    private final HashMap<MtUploadBean, MtUploadBean> mPendingUploads = new HashMap<>();
    private final HashMap<MtUploadBean, MtUploadBean> mUploadingBeans = new HashMap<>();
    /**
     * Beans whose running upload was cancelled; this set only has meaning while the bean is also
     * in mUploadingBeans.
     */
    private final HashSet<MtUploadBean> mCancelingBeans = new HashSet<>();

    int getUploadBeanState(MtUploadBean bean) {
        // Pending is checked first, so a bean that is both waiting and running reports 2; that is
        // the case where a new request waits for a cancelled upload of the same key to end.
        if (mPendingUploads.containsKey(bean)) {
            return 2;
        }
        if (mUploadingBeans.containsKey(bean)) {
            return mCancelingBeans.contains(bean) ? 3 : 1;
        }
        return 0;
    }

    boolean isInPendingUploadState(MtUploadBean bean) {
        return mPendingUploads.containsKey(bean);
    }

    /**
     * The IgnoreState methods change one collection without checking the others, so the caller has
     * to keep the states consistent.
     */
    void onlyAddPendingUploadIgnoreState(MtUploadBean bean) {
        mPendingUploads.put(bean, bean);
    }

    void onlyAddToUploadingIgnoreState(MtUploadBean bean) {
        mUploadingBeans.put(bean, bean);
    }

    /**
     * Ends the bean's current upload. State 1 hands back the uploading bean; state 2 drops the
     * cancelled upload and hands back the waiting bean so it can be sent; state 3 drops the
     * cancelled upload, whose owner was already told, and hands back null.
     */
    MtUploadBean removeBeanByState(MtUploadBean bean, int state) {
        switch (state) {
            case 1:
                // Only the uploading map is changed; the canceling set is left as it is.
                return mUploadingBeans.remove(bean);
            case 2:
                mUploadingBeans.remove(bean);
                mCancelingBeans.remove(bean);
                // Returns null when nothing was pending under that bean.
                return mPendingUploads.remove(bean);
            case 3:
                mUploadingBeans.remove(bean);
                mCancelingBeans.remove(bean);
                return null;
            // State 0, or any other value, changes nothing.
            default:
                return null;
        }
    }

    MtUploadBean removePendingUploadIgnoreState(MtUploadBean bean) {
        return mPendingUploads.remove(bean);
    }

    MtUploadBean getInUploadingIgnoreState(MtUploadBean bean) {
        return mUploadingBeans.get(bean);
    }

    boolean isInUploadCancelingIgnoreState(MtUploadBean bean) {
        return mCancelingBeans.contains(bean);
    }

    void addCancelUploadBean(MtUploadBean bean) {
        if (bean != null) {
            mCancelingBeans.add(bean);
        }
    }

    /**
     * These are the live maps, not copies, so changes made through them change this manager.
     */
    HashMap<MtUploadBean, MtUploadBean> getPendingUploadsIgnoreState() {
        return mPendingUploads;
    }

    HashMap<MtUploadBean, MtUploadBean> getUploadingBeansIgnoreState() {
        return mUploadingBeans;
    }

    void clearAll() {
        mPendingUploads.clear();
        mUploadingBeans.clear();
        mCancelingBeans.clear();
    }
}
