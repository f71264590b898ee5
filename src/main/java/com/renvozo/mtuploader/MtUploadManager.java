/*
 * Keeps one upload manager per token key in a static map of weak references. Callers with the same
 * key reuse an instance while it is still reachable, and that instance keeps the Configuration
 * built from the bean and token that created it.
 */
package com.renvozo.mtuploader;

import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.util.Logger;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MtUploadManager extends QnUploadManager {
    private static final String TAG = "MtUploadManager";
    /** 上传记录key生成器使用的前缀 */
    protected static final String PREFIX_MEITU = "meitu";

    /**
     * Weak values let unused managers be collected. A cleared entry is not removed but is
     * overwritten on the next miss for its key.
     */
    private static final Map<String, WeakReference<MtUploadManager>> mMtUploadManagerMap =
            new HashMap<>();

    public static MtUploadManager getMTInstance(MtUploadBean bean, MtTokenItem tokenItem) {
        Logger.d(TAG, "host:" + tokenItem.getUrl());
        // Locking on the class makes the lookup and the put one atomic step, so two threads with
        // the same key cannot both create a manager.
        synchronized (MtUploadManager.class) {
            //生成用来存储缓存池信息的key
            String key = MtUploadConfigManager.generateKeyFromTokenItem(tokenItem);
            WeakReference<MtUploadManager> weakReference = mMtUploadManagerMap.get(key);
            MtUploadManager uploadManager = weakReference == null ? null : weakReference.get();

            if (uploadManager == null) {
                uploadManager = new MtUploadManager(bean, tokenItem);
                mMtUploadManagerMap.put(key, new WeakReference<>(uploadManager));
            }

            return uploadManager;
        }
    }

    public MtUploadManager(MtUploadBean bean, MtTokenItem tokenItem) {
        super();

        // This must run before getConfiguration, which reads the generator through
        // getKeyGenerator() for the recorder.
        setKeyGenerator(new UploadIdKeyGenerator(PREFIX_MEITU));

        Configuration configuration =
                MtUploadConfigManager.getConfiguration(bean, tokenItem, getKeyGenerator());
        uploadManager = new UploadManager(configuration);
        mConfiguration = configuration;
        mUserAgent = getUserAgent(bean.getUploadKey(), bean.getUid());
        injectOurOkClient(configuration);
    }
}
