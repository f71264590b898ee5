/*
 * Shared base for message bodies backed by a file, holding the remote url, an upload secret, the
 * local path and an MtUploadCallback. need2uploader decides whether the file still needs
 * uploading: only a body with both url and secret non-empty counts as uploaded. The setters here
 * return FileMsgBody, so a chain on a subclass loses the subclass type after one of them.
 */
package com.renvozo.library.im.msgbody;

import android.text.TextUtils;

import com.renvozo.mtuploader.MtUploadCallback;

public abstract class FileMsgBody extends MsgBody {
    /**
     * 文件上传后的URL/KEY
     */
    protected String url;
    /**
     * 文件上传的签名
     */
    protected String secret;
    /**
     * 文件上传时的本地路径
     */
    protected String fileLocalPath;
    /**
     * 文件上传回调
     */
    protected MtUploadCallback callback;

    @Override
    public String toString() {
        // The callback is left out of this text.
        return "FileMsgBody{, url='" + url + '\'' +
            ", secret='" + secret + '\'' +
                ", fileLocalPath='" + fileLocalPath + '\'' +
                '}';
    }

    public String getUrl() {
        return url;
    }

    public FileMsgBody setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getSecret() {
        return secret;
    }

    public FileMsgBody setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public FileMsgBody setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
        return this;
    }

    public MtUploadCallback getCallback() {
        return callback;
    }

    public FileMsgBody setCallback(MtUploadCallback callback) {
        this.callback = callback;
        return this;
    }

    public boolean need2uploader() {
        // Example: url set but secret null gives true, and both non-empty gives false.
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(secret);
    }
}
