/*
 * Holder for one row of the thread table: the byte range one thread handles for a download, with
 * how much of it is finished. ThreadInfoDao builds it from cursors and writes it back. Tag, thread
 * id, package and version together pick the row to update. Package, version and status are kept on
 * every row so all threads of one download can be found or changed together.
 */
package com.renvozo.mtcpdownload.db;

/**
 * One download thread's byte range of a download (tag = download URL) and how far it got.
 */
public class ThreadInfo {

    private String tag;
    /**
     * Tells apart the ranges of one tag; it is part of the filter ThreadInfoDao.update uses to
     * reach one row.
     */
    private int threadId;
    private long start;
    private long end;
    private long finished;
    private String packageName;
    private int versionCode;
    /**
     * Stored on each thread row, so ThreadInfoDao.updateStatus can set it for all threads of a
     * download at once.
     */
    private int status;

    public ThreadInfo() {
    }

    public ThreadInfo(String tag, int threadId, long start, long end, long finished,
            String packageName, int versionCode, int status) {
        this.tag = tag;
        this.threadId = threadId;
        this.start = start;
        this.end = end;
        this.finished = finished;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.status = status;
    }

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public int getThreadId() { return threadId; }
    public void setThreadId(int threadId) { this.threadId = threadId; }
    public long getStart() { return start; }
    public void setStart(long start) { this.start = start; }
    public long getEnd() { return end; }
    public void setEnd(long end) { this.end = end; }
    public long getFinished() { return finished; }
    public void setFinished(long finished) { this.finished = finished; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    @Override
    public String toString() {
        return "ThreadInfo{tag=" + tag + ", threadId=" + threadId + ", start=" + start + ", end=" + end
                + ", finished=" + finished + ", packageName=" + packageName + ", versionCode="
                + versionCode + ", status=" + status + "}";
    }
}
