/*
 * Runs one file pre-upload job for a call and stores its outcome in mResponse, which getResponse
 * reads after run returns. It checks cancellation and the GDPR flag, compresses the files, hands a
 * FileUploader to the call, uploads, and reports through the optional listener's onStart,
 * onPreUploadFile and onComplete. Cancellation is checked again after compression and after
 * callStart, so a cancel arriving then stops the job before the upload begins.
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.library.optimus.apm.File.FileUploader;
import com.renvozo.library.optimus.apm.utils.CompressUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class PreUploadRunnable implements Runnable {
    private ApmImpl mApm;
    private List<ApmFile> files;
    private ApmRealCall call;
    private Apm.ApmStateListener apmStateListener;
    private ApmResponse mResponse;

    PreUploadRunnable(ApmImpl apm, ApmRealCall call, List<ApmFile> files, Apm.ApmStateListener listener) {
        mApm = apm;
        this.call = call;
        this.files = files;
        this.apmStateListener = listener;
    }

    @Override
    public void run() {
        // Cancelled before starting: the response is set, but the listener receives neither
        // onStart nor onComplete.
        if (call.isCanceled()) {
            mResponse = ErrorResponseFactory.callCanceled();
            return;
        }

        if (this.apmStateListener != null) {
            this.apmStateListener.onStart();
        }

        // Checked after onStart, so the listener sees onStart followed by onComplete(false), with
        // no compression or upload.
        if (mApm.mApmContext.isGDPR()) {
            mResponse = ErrorResponseFactory.callCanceledByGDPR();

            if (this.apmStateListener != null) {
                this.apmStateListener.onComplete(false, mResponse);
            }

            return;
        }

        if (files != null && files.size() != 0) {
            // The result may be null; both delete loops below check for that before iterating.
            List<File> compressFiles = CompressUtil.compressApmFileIfNeeded(files, true, call);

            // Cancelled after compression: calls onComplete(false) and deletes the compressed
            // temp files.
            if (call.isCanceled()) {
                mResponse = ErrorResponseFactory.callCanceled();
                if (this.apmStateListener != null) {
                    this.apmStateListener.onComplete(false, mResponse);
                }
                if (compressFiles != null) {
                    for (int i = 0; i < compressFiles.size(); ++i) {
                        compressFiles.get(i).delete();
                    }
                }
                return;
            }

            if (this.apmStateListener != null) {
                this.apmStateListener.onPreUploadFile(files);
            }

            FileUploader fileUploader = new FileUploader(files,mApm.getUploadKey());
            // Gives the call the uploader; the check that follows catches a cancel that arrived
            // before the upload starts.
            call.callStart(fileUploader);

            if (call.isCanceled()) {
                mResponse = ErrorResponseFactory.callCanceled();
                if (this.apmStateListener != null) {
                    this.apmStateListener.onComplete(false, mResponse);
                }

                return;
            }

            ArrayList<JSONObject> uploadInfoList = fileUploader.startUpload(mApm.mUploadResultCache,mApm.mOnlyUploadFileInWifi,
                    call.getExceptionsList());
            // callFinish is reached only after startUpload returns; the cancelled paths above
            // return without it.
            call.callFinish();

            mResponse = new ApmResponse();
            // Code 1000 marks that the upload step ran; per-file results and collected exceptions
            // are carried in the two lists.
            mResponse.setCode(1000);
            mResponse.setFileUploadResult(uploadInfoList);
            mResponse.setExceptionsList(call.getExceptionsList());

            if (this.apmStateListener != null) {
                this.apmStateListener.onComplete(true, mResponse);
            }

            // Compressed temporary files are deleted only after onComplete has returned.
            if (compressFiles != null) {
                for (int i = 0; i < compressFiles.size(); ++i) {
                    compressFiles.get(i).delete();
                }
            }

        } else {
            // Null or empty file list: onStart has already been called, then onComplete(false)
            // follows, and no code is set on the response.
            mResponse = new ApmResponse();
            mResponse.setErrorInfo("pre upload failed: no files");

            if (this.apmStateListener != null) {
                this.apmStateListener.onComplete(false, mResponse);
            }
        }
    }

    /**
     * Null until run reaches one of its return paths, so read it only after run has finished.
     */
    public ApmResponse getResponse() {
        return mResponse;
    }

}
