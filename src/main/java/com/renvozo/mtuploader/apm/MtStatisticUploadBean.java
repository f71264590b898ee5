/*
 * Collects per-upload monitoring figures (sizes, mode, timestamps, result code, hosts used and
 * client error codes) through plain setters and getters, read back by
 * MtStatisticUploadUtil.getAPMUploadInfo. Domains and error codes accumulate in insertion order.
 * QnUploadManager reads the last domain and appends the completing host when it differs. Recording
 * an error code also stamps the end time with the current clock. Progress is kept as a byte count
 * derived from the file size, so setFileSize has to come before setUploadProgress.
 */
package com.renvozo.mtuploader.apm;

import java.util.LinkedList;
import java.util.List;

/**
 * This apm monitoring data bean class
 */
public class MtStatisticUploadBean {

    /**
     * Order matters: the last entry is what the completion handler compares the actual host
     * against.
     */
    private List<String> mDomainList = new LinkedList<>();

    private String mTokenApp;
    private int mResult;//回复码
    private long mFileSize;
    private int mChunkSize;
    private int mMode;
    private long mStartTime;//上传开始时间
    private long mEndTime;//上传结束时间
    private long mUploadTime;//上传总耗时
    private long mTokenStartTimeMillis;//token 请求接口开始时间
    private long mTokenEndTimeMillis;//token 请求结束时间
    /**
     * Bytes, not percent; only written by setUploadProgress.
     */
    private long mUploadedSize;
    private String mFileType = "";
    /**
     * Joined into one comma-separated string by getErrorCode.
     */
    private List<String> mClientErrorCodes = new LinkedList<>();

    public MtStatisticUploadBean() {

    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public int getChunkSize() {
        return mChunkSize;
    }

    public void setChunkSize(int chunkSize) {
        mChunkSize = chunkSize;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public long getUploadTime() {
        return mUploadTime;
    }

    public void setTokenStartTimeMillis(long tokenStartTimeMillis) {
        mTokenStartTimeMillis = tokenStartTimeMillis;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
    }

    public void setTokenEndTimeMillis(long tokenEndTimeMillis) {
        mTokenEndTimeMillis = tokenEndTimeMillis;
    }

    public void setUploadTime(long uploadTime) {
        mUploadTime = uploadTime;
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int result) {
        mResult = result;
    }

    public List<String> getDomains() {
        return mDomainList;
    }

    public void addDomain(String domain) {
        mDomainList.add(domain);
    }

    public String getTokenApp() {
        return mTokenApp;
    }

    public long getTokenStartTimeMillis() {
        return mTokenStartTimeMillis;
    }

    public long getTokenEndTimeMillis() {
        return mTokenEndTimeMillis;
    }

    public void setTokenApp(String tokenApp) {
        mTokenApp = tokenApp;
    }

    public long getUploadedSize() {
        return mUploadedSize;
    }

    public void setUploadProgress(int percent) {
        // The product is formed in long arithmetic before the float division, e.g. size 1000 and
        // percent 45 give 45000 / 100f = 450; zero or negative gives 0, and values above 100 are
        // not capped.
        mUploadedSize = percent <= 0 ? 0 : (long) (mFileSize * percent / 100f);
    }

    public String getFileType() {
        return mFileType;
    }

    /**
     * Joins the codes with commas and drops the trailing one, e.g. ["a","b"] gives "a,b"; with no
     * codes the result is an empty string.
     */
    public String getErrorCode() {
        StringBuilder result = new StringBuilder();
        for (String errorCode : mClientErrorCodes) {
            result.append(errorCode).append(',');
        }
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    public void addClientErrorCode(String errorCode) {
        // Each recorded error moves the end time forward, so it ends up at the time of the latest
        // error.
        mClientErrorCodes.add(errorCode);
        setEndTime(System.currentTimeMillis());
    }
}
