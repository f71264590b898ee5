/*
 * Receives the URL of a successfully uploaded file from QiniuUtil.
 */
package com.renvozo.skin.doctor.utils;

/**
 * 上传成功后回调图片地址
 */
public interface QiuniuCallback {
    void imageCallBack(String url);
}
