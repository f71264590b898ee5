/*
 * Tracks, per client id, the Messenger used to reply to that client and the list of upload beans
 * it has started. Every method locks the instance, so the two maps change together; removing or
 * clearing a client drops both its messenger and its uploads.
 */
package com.renvozo.mtuploader.remote;

import android.os.Messenger;

import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Service side: the messenger of each registered client and the uploads it has running.
 */
public class ClientManager {

    private final HashMap<String, Messenger> mMessengers = new HashMap<>();
    private final HashMap<String, List<MtUploadBean>> mUploadingBeans = new HashMap<>();

    public synchronized void addClientInfo(String clientId, Messenger messenger) {
        mMessengers.put(clientId, messenger);
    }

    public synchronized void removeClientInfo(String clientId) {
        mMessengers.remove(clientId);
        mUploadingBeans.remove(clientId);
    }

    public synchronized void clearClientInfo() {
        mMessengers.clear();
        mUploadingBeans.clear();
    }

    public synchronized Messenger getClientMessenger(String clientId) {
        return mMessengers.get(clientId);
    }

    public synchronized List<MtUploadBean> getUploadingBeans(String clientId) {
        List<MtUploadBean> beans = mUploadingBeans.get(clientId);
        // Returns a copy, so callers may iterate while uploads are added or removed; an unknown
        // client gets a new empty list, never null.
        return beans == null ? new ArrayList<MtUploadBean>() : new ArrayList<>(beans);
    }

    public synchronized void addClientUploadBean(String clientId, MtUploadBean bean) {
        List<MtUploadBean> beans = mUploadingBeans.get(clientId);
        if (beans == null) {
            beans = new ArrayList<>();
            mUploadingBeans.put(clientId, beans);
        }
        // A bean already present, as judged by its equals, is not added twice.
        if (!beans.contains(bean)) {
            beans.add(bean);
        }
    }

    public synchronized void removeClientUploadBean(String clientId, MtUploadBean bean) {
        List<MtUploadBean> beans = mUploadingBeans.get(clientId);
        if (beans != null) {
            beans.remove(bean);
        }
    }
}
