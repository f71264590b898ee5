/*
 * Pairs a file with its type label for the APM uploader, with fixed upload options read through
 * getters.
 */
package com.renvozo.library.optimus.apm.File;

import com.renvozo.mtuploader.bean.MtUploadRequestTokenBean;

import java.io.File;

/**
 * One file to upload with an APM log: its type and the file. It is sent as it is (no compress,
 * no trim), its upload-cache id is its path, and the uploader's default token request applies.
 */
public class ApmFile {
    private final String type;
    private final File file;

    public ApmFile(String type, File file) {
        this.type = type;
        this.file = file;
    }

    public String getType() {
        return type;
    }

    public File getFile() {
        return file;
    }

    public String getUploadId() {
        // The absolute path gives one cache id per file however it was named; a null file gives a
        // null id.
        return file == null ? null : file.getAbsolutePath();
    }

    public long getTrimSize() {
        return 0;
    }

    public boolean needCompress() {
        return false;
    }

    public boolean isAllowLoadFromCache() {
        return true;
    }

    public MtUploadRequestTokenBean getRequestTokenBean() {
        return null;
    }
}
