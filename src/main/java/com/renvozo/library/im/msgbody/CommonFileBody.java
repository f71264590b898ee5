/*
 * File body that adds a file name and an ext string to FileMsgBody and serves as the base for the
 * image and video bodies. Its fields are public and also have chaining setters.
 */
package com.renvozo.library.im.msgbody;

public class CommonFileBody extends FileMsgBody {
    /**
     * 文件名
     */
    public String fileName;

    /**
     * 扩展字段
     */
    public String ext;

    public String getFileName() {
        return fileName;
    }

    public CommonFileBody setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public CommonFileBody setExt(String ext) {
        this.ext = ext;
        return this;
    }

    @Override
    public String toString() {
        // The FileMsgBody text follows fileName directly, with no separator.
        return "CommonFileBody{" +
                "fileName='" + fileName + '\'' +
                super.toString() +
                ", ext='" + ext + '\'' +
                '}';
    }

}
