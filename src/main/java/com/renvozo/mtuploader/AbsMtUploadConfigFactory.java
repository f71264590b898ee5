/*
 * Base factory a host app extends to supply uploader settings. Subclasses must supply the upload
 * key, logger switch and test-environment flag, while client config, global config, user id and
 * statistics callback have defaults that can be overridden.
 */
package com.renvozo.mtuploader;

import com.renvozo.mtuploader.util.MtUploadStatisticsCallback;

public abstract class AbsMtUploadConfigFactory {

    /**
     * 自定义 applicationId（单例模式唯一）
     */
    public abstract String getDefaultUploadKey();

    public UploadClientConfig createUploadClientConfig() {
        // Default client config is built from a builder given the name "main".
        return new UploadClientConfig.Builder("main").build();
    }

    @SuppressWarnings("WeakerAccess")
    public GlobalConfig createGlobalConfig() {
        return new GlobalConfig.Builder().build();
    }

    /**
     * 是否开启MtUploader本地日志功能
     */
    public abstract boolean getEnableLogger();

    public abstract boolean getRunEnvIsTest();

    /**
     * 获取当前用户的id，便于故障溯源
     */
    public String getUserId() {
        // Empty string by default when the host does not identify the user.
        return "";
    }

    /**
     * @return mtUploader upload 的统计回调
     */
    public MtUploadStatisticsCallback getMtUploadStatisticCallback(){
        // Null by default, meaning no statistics callback is supplied.
        return null;
    }

}
