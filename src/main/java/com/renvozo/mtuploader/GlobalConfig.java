/*
 * Holds uploader-wide settings: timeouts for the upload cloud, timeouts for the token HTTP
 * request, chunk size and chunking threshold for uploads, and a fast-DNS switch. Instances come
 * only from the nested Builder, whose setters write straight into one GlobalConfig created with
 * the builder. The token timeouts are read by MtTokenUtil when it builds its HTTP client
 * parameters.
 */
package com.renvozo.mtuploader;

import com.renvozo.grace.http.HttpClientParameters;

import java.io.Serializable;

/**
 * 全局级别的属性，涉及 {@link MtUploadService} 的工作运行情况。
 */
public class GlobalConfig implements Serializable{

    public static final boolean DEFAULT_BACKUP_ENABLED = true;
    //up loader server -> cloud or self
    public static final int UPLOAD_CLOUD_CONNECT_TIMEOUT = 10;
    public static final int UPLOAD_CLOUD_RESPONSE_TIMEOUT = 60;

    /**
     * 256 * 1024 = 262144 bytes per chunk.
     */
    private static final int DEFAULT_CHUNK_SIZE = 256 * 1024;
    /**
     * 512 * 1024 = 524288 bytes; with the defaults a file is cut into 256 KiB chunks once chunking
     * applies.
     */
    private static final int DEFAULT_CHUNKED_PUT_THRESHOLD = 512 * 1024;


    private int uploadCloudConnectTimeout = UPLOAD_CLOUD_CONNECT_TIMEOUT;//client -> uploadcloud 连接时间
    private int uploadCloudResponseTimeout = UPLOAD_CLOUD_RESPONSE_TIMEOUT; //respone Timeout

    /**
     * Token timeouts default to the HTTP client's own socket defaults, so they differ from the
     * upload cloud values only when a builder sets them.
     */
    private long tokenConnectTimeOut = HttpClientParameters.SOCKET_CONNECT_TIME_OUT; //连接 时间
    private long tokenSocketReadTimeOut  = HttpClientParameters.SOCKET_READ_TIME_OUT; //读取时间
    private long tokenSocketWriteTimeOut = HttpClientParameters.SOCKET_WRITE_TIME_OUT;//发送时间

    //七牛分块上传的每块大小
    private int chunkSize = DEFAULT_CHUNK_SIZE;
    //七牛每次上传的最大值,超过的话，分块
    private int chunkedPutThreshold = DEFAULT_CHUNKED_PUT_THRESHOLD;

    //是否使用Fastdns
    private boolean isFastdnsEnabled = false;

    /**
     * Private so that a config can only be obtained through Builder.
     */
    private GlobalConfig() {/**/}

    /**
     * The only public setter, so the fast-DNS flag can still be changed on an already built
     * config; the other setters are package-private.
     */
    public void setFastdnsEnabled(boolean isFastdnsEnabled) {
        this.isFastdnsEnabled = isFastdnsEnabled;
    }

    boolean isFastdnsEnabled(){
        return isFastdnsEnabled;
    }

    void setUploadCloudConnectTimeout(int uploadCloudConnectTimeout){
        this.uploadCloudConnectTimeout = uploadCloudConnectTimeout;
    }

    public int getUploadCloudConnectTimeout() {
        return uploadCloudConnectTimeout;
    }

    void setUploadCloudResponseTimeout(int uploadCloudResponseTimeout) {
        this.uploadCloudResponseTimeout = uploadCloudResponseTimeout;
    }

    public int getUploadCloudResponseTimeout() {
        return uploadCloudResponseTimeout;
    }

    public long getTokenConnectTimeOut() {
        return tokenConnectTimeOut;
    }

    void setTokenConnectTimeOut(long tokenConnectTimeOut) {
        this.tokenConnectTimeOut = tokenConnectTimeOut;
    }

    public long getTokenSocketReadTimeOut() {
        return tokenSocketReadTimeOut;
    }

    void setTokenSocketReadTimeOut(long tokenSocketReadTimeOut) {
        this.tokenSocketReadTimeOut = tokenSocketReadTimeOut;
    }

    public long getTokenSocketWriteTimeOut() {
        return tokenSocketWriteTimeOut;
    }

    void setTokenSocketWriteTimeOut(long tokenSocketWriteTimeOut) {
        this.tokenSocketWriteTimeOut = tokenSocketWriteTimeOut;
    }


    public int getChunkSize() {
        return chunkSize;
    }

    void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getChunkedPutThreshold() {
        return chunkedPutThreshold;
    }

    void setChunkedPutThreshold(int chunkedPutThreshold) {
        this.chunkedPutThreshold = chunkedPutThreshold;
    }


    public static class Builder {

        /**
         * One instance per builder: build returns this same object every time, so calling a
         * builder setter after build also changes the config already handed out.
         */
        private GlobalConfig mGlobalConfig = new GlobalConfig();

        public Builder() {/**/}

        //client -> uploadcloud time
        public Builder setUploadCloudResponseTimeout(int uploadCloudResponseTimeout){
            mGlobalConfig.setUploadCloudResponseTimeout(uploadCloudResponseTimeout);
            return this;
        }

        public Builder setUploadCloudConnectTimeout(int uploadCloudConnectTimeout){
            mGlobalConfig.setUploadCloudConnectTimeout(uploadCloudConnectTimeout);
            return this;
        }

        public Builder setTokenConnectTimeOut(long tokenConnectTimeOut){
            mGlobalConfig.setTokenConnectTimeOut(tokenConnectTimeOut);
            return this;
        }

        public Builder setTokenSocketReadTimeOut(long tokenSocketReadTimeOut){
            mGlobalConfig.setTokenSocketReadTimeOut(tokenSocketReadTimeOut);
            return this;
        }

        public Builder setTokenSocketWriteTimeOut(long tokenSocketWriteTimeOut){
            mGlobalConfig.setTokenSocketWriteTimeOut(tokenSocketWriteTimeOut);
            return this;
        }

        public Builder setChunkSize(int chunkSize) {
            mGlobalConfig.setChunkSize(chunkSize);
            return this;
        }

        public Builder setChunkedPutThreshold(int chunkedPutThreshold) {
            mGlobalConfig.setChunkedPutThreshold(chunkedPutThreshold);
            return this;
        }

        public Builder setIsFastdnsEnabled(boolean isFastdnsEnabled){
            // Writes the field directly instead of going through the public setter; the effect is
            // the same.
            mGlobalConfig.isFastdnsEnabled = isFastdnsEnabled;
            return this;
        }

        public GlobalConfig build() {
            return mGlobalConfig;
        }

    }

}
