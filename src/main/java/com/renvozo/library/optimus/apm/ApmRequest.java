/*
 * Describes one upload: the log type, optional payload bytes, optional files and whether
 * ApmImpl.upload should run it on a worker thread. Each request creates its own ApmRealCall in the
 * constructor, and cancel and isCanceled delegate to it, so cancelling the request affects the run
 * ApmImpl starts with that call. Builder collects the same fields and copies them into a new
 * request in build.
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.library.optimus.apm.File.ApmFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApmRequest implements ApmCall {

    public static class Builder {
        private String logType;
        private byte[] data;
        private List<ApmFile> files;
        private boolean isAsync;

        public Builder(String logType) {
            this.logType = logType;
        }

        public Builder setApmFiles(List<ApmFile> files) {
            this.files = files;
            return this;
        }

        /**
         * Creates the list on the first add; if a list was given to setApmFiles, the file is added
         * to that caller's list itself.
         */
        public Builder addApmFile(ApmFile file) {
            if (files == null) {
                files = new ArrayList<>();
            }
            files.add(file);
            return this;
        }

        /**
         * A null JSON object leaves any data set earlier unchanged; otherwise the JSON text is
         * encoded with the platform default charset.
         */
        public Builder setData(JSONObject data) {
            if (data == null) {
                return this;
            }
            return setData(data.toString().getBytes());
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setAsync(boolean isAsync) {
            this.isAsync = isAsync;
            return this;
        }

        public ApmRequest build() {
            ApmRequest request = new ApmRequest(logType);
            request.setData(data);
            request.setFiles(files);
            request.setAsync(isAsync);
            return request;
        }
    }

    /**
     * Package-private so ApmImpl can pass this same call into its runnables.
     */
    ApmRealCall mCall;
    private String logType;
    private List<ApmFile> files;
    private byte[] data;
    private boolean isAsync;

    public ApmRequest(String logType) {
        this.logType = logType;
        this.mCall = new ApmRealCall();
    }

    @Override
    public boolean isCanceled() {
        return mCall.isCanceled();
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public List<ApmFile> getFiles() {
        return files;
    }

    public void setFiles(List<ApmFile> files) {
        this.files = files;
    }

    public String getLogType() {
        return logType;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }
}
