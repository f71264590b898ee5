/*
 * Checked exception carrying which file failed and the uploader's numeric code next to its
 * message.
 */
package com.renvozo.library.optimus.apm;

/**
 * Failure of one file upload: the file id, the error code and message the uploader reported.
 */
public class UploadException extends Exception {
    private final String file;
    private final int code;

    public UploadException(String file, int code, String msg) {
        super(msg);
        this.file = file;
        this.code = code;
    }

    public String getFile() {
        return file;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Prints all three fields, so a logged exception shows which file and code failed without
        // a stack trace.
        return "UploadException{file=" + file + ", code=" + code + ", msg=" + getMessage() + "}";
    }
}
