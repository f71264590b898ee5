/*
 * Static setters that pass upload settings (retry count, backup upload, logging and a test flag)
 * straight through to MtUpload, without storing anything in this class.
 */
package com.renvozo.library.optimus.apm.File;

import com.renvozo.mtuploader.MtUpload;

/**
 * 文件上传相关配置
 */
public class ApmFileUploadConfig {

    /**
     * 设置文件上传失败重试次数
     *
     * @param count 重试次数
     */
    public static void setRetryCount(int count) {
        MtUpload.setRetryCount(count);
    }

    /**
     * 设置使用备份上传
     */
    public static void setEnableBackupUpload() {
        MtUpload.enableBackupUpload();
    }

    /**
     * 开启Logger
     */
    public static void setEnableLogger(boolean enable) {
        MtUpload.setEnableLogger(enable);
    }

    /**
     * 设置测试标志
     */
    public static void setIsTest() {
        MtUpload.setIsTest();
    }

}
