/*
 * Plain holder for one row of the record table. RecordInfoDao fills it from a cursor and turns it
 * back into column values on insert and update. Tag, package name and version code together pick
 * the row to update. File path, total size and status are the data stored for it.
 */
package com.renvozo.mtcpdownload.db;

/**
 * One download as a whole: its tag (download URL), the app it brings and where it is saved.
 */
public class RecordInfo {

    private String tag;
    private String packageName;
    private int versionCode;
    private String filePath;
    /**
     * Stored as the total_size column; DownloadScript creates its records with 0 here.
     */
    private long totalSize;
    /**
     * A plain int as far as this class goes; DownloadScript starts its records at 0.
     */
    private int status;

    public RecordInfo() {
    }

    public RecordInfo(String tag, String packageName, int versionCode, String filePath, long totalSize, int status) {
        this.tag = tag;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.filePath = filePath;
        this.totalSize = totalSize;
        this.status = status;
    }

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public long getTotalSize() { return totalSize; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
