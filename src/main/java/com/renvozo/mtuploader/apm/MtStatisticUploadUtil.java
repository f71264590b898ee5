/*
 * Serializes an upload's statistics bean into a JSON string under fixed key names, and maps
 * exceptions from an upload attempt to Qiniu ResponseInfo status codes. It also reads a file's
 * length for the size figure. getAPMUploadInfo copies every figure from the bean as-is, except
 * that the domain list becomes a JSON array and the progress key carries a byte count.
 * getErrorCodeByException classifies by exception type and, in one case, by message prefix. All
 * members are static and keep no state.
 */
package com.renvozo.mtuploader.apm;

import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.util.Logger;
import com.qiniu.android.http.CancellationHandler;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for APM monitoring data
 */
public class MtStatisticUploadUtil {
    /**
     * These values are the JSON field names written by getAPMUploadInfo; changing one changes the
     * emitted output.
     */
    public static final String APM_FILE_SIZE = "file_size";
    public static final String APM_CHUNK_SIZE = "chunk_size";
    public static final String APM_CLIENT_ERROR_CODE = "client_error_code";
    public static final String APM_MODE = "mode";
    public static final String APM_START_TIME = "start_time";
    public static final String APM_END_TIME = "end_time";
    public static final String APM_UPLOAD_TIME = "upload_time";
    public static final String APM_RESULT = "result";
    public static final String APM_DOMAIN = "domain";
    public static final String APM_TOKEN_APP = "token_app";
    public static final String APM_TOKEN_START_TIME = "token_start_time";
    public static final String APM_TOKEN_END_TIME = "token_end_time";
    public static final String APM_PROGRESS = "progress";
    public static final String APM_FILE_TYPE = "fileType";

    private static final String TAG = "MtStatisticUploadUtil";

    /**
     * A missing file gives 0 after a debug log, the same value as an existing empty file.
     */
    public static long getFileSize(File file) {
        if (file.exists()) {
            return file.length();
        } else {
            Logger.d(TAG, "The file does not exist");
        }
        return 0;
    }

    /**
     * Any JSONException is logged and turns the whole result into null instead of a partial
     * object.
     */
    public static String getAPMUploadInfo(MtUploadBean mtUploadBean) {
        JSONObject result = new JSONObject();
        MtStatisticUploadBean mtStatisticUploadBean = mtUploadBean.getStatisticUploadBean();
        try {
            result.put(APM_FILE_SIZE, mtStatisticUploadBean.getFileSize());
            result.put(APM_CHUNK_SIZE, mtStatisticUploadBean.getChunkSize());
            result.put(APM_MODE, mtStatisticUploadBean.getMode());
            result.put(APM_START_TIME, mtStatisticUploadBean.getStartTime());
            result.put(APM_END_TIME, mtStatisticUploadBean.getEndTime());
            result.put(APM_UPLOAD_TIME, mtStatisticUploadBean.getUploadTime());
            result.put(APM_RESULT, mtStatisticUploadBean.getResult());
            JSONArray domain = new JSONArray();
            for (String eachDomain : mtStatisticUploadBean.getDomains()) {
                // Array order follows the order in which hosts were recorded, ending with the most
                // recent one.
                domain.put(eachDomain);//多host地址数组的形式呈现
            }
            result.put(APM_DOMAIN, domain);
            // org.json's put removes the key for a null value, so a bean with no token app
            // produces JSON without a token_app field.
            result.put(APM_TOKEN_APP, mtStatisticUploadBean.getTokenApp());
            result.put(APM_TOKEN_START_TIME, mtStatisticUploadBean.getTokenStartTimeMillis());
            result.put(APM_TOKEN_END_TIME, mtStatisticUploadBean.getTokenEndTimeMillis());
            // The progress field is the uploaded byte count from setUploadProgress, not a
            // percentage.
            result.put(APM_PROGRESS, mtStatisticUploadBean.getUploadedSize());
            result.put(APM_FILE_TYPE, mtStatisticUploadBean.getFileType());
            result.put(APM_CLIENT_ERROR_CODE, mtStatisticUploadBean.getErrorCode());
        } catch (JSONException e) {
            Logger.d(TAG, e.getMessage());
            return null;
        }
        return result.toString();
    }

    /**
     * 由异常获取状态码，未识别的异常返回 -1
     */
    public static int getErrorCodeByException(Exception e) {
        // Starts at NetworkError, which is kept for a null argument and for any exception no
        // branch matches.
        int statusCode = ResponseInfo.NetworkError;
        if (e != null) {
            String msg = e.getMessage();
            // Branch order decides ties: cancellation wins first, and a message starting with
            // "Broken pipe" (indexOf at position 0, a prefix match) is checked before the timeout
            // and connect types, so such a timeout maps to NetworkConnectionLost.
            if (e instanceof CancellationHandler.CancellationException) {
                statusCode = ResponseInfo.Cancelled;
            } else if (e instanceof UnknownHostException) {
                statusCode = ResponseInfo.UnknownHost;
            } else if (msg != null && msg.indexOf("Broken pipe") == 0) {
                statusCode = ResponseInfo.NetworkConnectionLost;
            } else if (e instanceof SocketTimeoutException) {
                statusCode = ResponseInfo.TimedOut;
            } else if (e instanceof ConnectException) {
                statusCode = ResponseInfo.CannotConnectToHost;
            }
        }
        return statusCode;
    }
}
