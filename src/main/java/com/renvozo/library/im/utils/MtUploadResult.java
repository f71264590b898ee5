/*
 * Holds an upload result in public fields; getSecret returns the sig field, while getData and
 * getType return their fields directly.
 */
package com.renvozo.library.im.utils;

/**
 * 上传结果
 *
 */
public class MtUploadResult {
    public String data;
    public String type;
    public String storage;
    public String etag;
    public long fsize;
    public long sigTime;
    public String mimeType;
    public String sig;

    public String getData() {
        return data;
    }

    public String getSecret() {
        return sig;
    }

    public String getType() {
        return type;
    }
}
