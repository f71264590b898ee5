/*
 * Captures from an upload bean the values that a cached token is matched on.
 */
package com.renvozo.mtuploader.bean;

/**
 * What a cached token was issued for: tokens are only reused for the same upload key, file type,
 * suffix and user.
 */
public class MtBusinessBean {

    private String uploadKey;
    private String fileType;
    private String suffix;
    private String accessToken;

    /**
     * Fills this bean from the upload bean rather than returning a new one. A null suffix or
     * access token becomes an empty string, so null and empty compare equal; the upload key and
     * file type are copied as they are and can stay null.
     */
    public void getBusinessBeanFromUploadBean(MtUploadBean bean) {
        uploadKey = bean.getUploadKey();
        fileType = bean.getFileType();
        suffix = bean.getSuffix() == null ? "" : bean.getSuffix();
        accessToken = bean.getAccessToken() == null ? "" : bean.getAccessToken();
    }

    public String getUploadKey() {
        return uploadKey;
    }

    public String getFileType() {
        return fileType;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
