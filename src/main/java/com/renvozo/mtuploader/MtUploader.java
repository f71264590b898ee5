package com.renvozo.mtuploader;

import com.renvozo.mtuploader.bean.MtUploadBean;
import com.qiniu.android.storage.Configuration;

/**
 * 上传接口
 */

public interface MtUploader {
    /**
     * 开始上传
     *
     * @param item  上传数据对象
     * @param token 上传token
     */
    void startUpload(MtUploadBean item, String key, String token);

    /**
     * 上传配置
     *
     * @return 上传配置
     */
    Configuration getConfiguration();

}
