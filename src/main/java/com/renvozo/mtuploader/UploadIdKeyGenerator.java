/*
 * Supplies the record names the upload library asks for through KeyGenerator. Beans are registered
 * under the key that gen will later receive and are removed afterwards. gen names the record after
 * the registered bean, and falls back to the key and file path for uploads that were never
 * registered.
 */
package com.renvozo.mtuploader;

import com.renvozo.mtuploader.bean.MtUploadBean;
import com.qiniu.android.storage.KeyGenerator;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names the resume record of an upload after its bean (prefix, upload key and id), so a stopped
 * upload of the same bean resumes and {@link MtUploadUtils#clearUploadRecord} finds the record.
 */
public class UploadIdKeyGenerator implements KeyGenerator {

    private final String mPrefix;
    private final ConcurrentHashMap<String, MtUploadBean> mUploadBeans = new ConcurrentHashMap<>();

    public UploadIdKeyGenerator(String prefix) {
        mPrefix = prefix;
    }

    public void addUploadBean(String key, MtUploadBean bean) {
        // ConcurrentHashMap rejects null keys and values, so nulls are ignored here instead of
        // throwing.
        if (key != null && bean != null) {
            mUploadBeans.put(key, bean);
        }
    }

    public void removeUploadBean(String key) {
        if (key != null) {
            mUploadBeans.remove(key);
        }
    }

    public static String getUploadBeanStoreKey(String prefix, MtUploadBean bean) {
        // Example: prefix "up", upload key "avatar" and id "7" give "up_avatar_7".
        return prefix + "_" + bean.getUploadKey() + "_" + bean.getId();
    }

    @Override
    public String gen(String key, File file) {
        MtUploadBean bean = key == null ? null : mUploadBeans.get(key);
        if (bean == null) {
            // For an unregistered key the name uses the file's absolute path, so the same file
            // under the same key still maps to a single record.
            return mPrefix + "_" + key + "_" + file.getAbsolutePath();
        }
        return getUploadBeanStoreKey(mPrefix, bean);
    }
}
