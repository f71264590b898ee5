/*
 * Holds the result of one upload: server code and extCode parsed from a JSON reply by decode, the
 * raw reply, and optional error text, exceptions and file results filled in by the upload code.
 * Both codes start at -1, so a response counts as successful only once a reply sets both to 0.
 * getErrorInfo turns the codes into a message when no explicit text was set.
 */
package com.renvozo.library.optimus.apm;

import android.text.TextUtils;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApmResponse {
    private static final String EXT_CODE_1 = "获取requestbody发生不可预知的异常";
    private static final String EXT_CODE_2 = "协议解析失败 ";
    private static final String EXT_CODE_3 = "协议可能被篡改 ";
    private static final String EXT_CODE_4 = "协议后续处理失败 ";
    private static final String EXT_CODE_5 = "其它原因";
    private static final String REQUEST_FAILED = "请求失败";

    private static final String KEY_CODE = "code";
    private static final String KEY_EXTCODE = "extCode";

    public static final int ONLY_UPLOAD_FILE_SUCCESS = 1000;

    private int code = -1;
    private int extCode = -1;
    private String response = null;
    private String errorInfo;
    private List<UploadException> exceptionsList;
    private List<JSONObject> fileUploadResult;

    public boolean isSuccess() {
        return code == 0 && extCode == 0;
    }

    /**
     * Order matters: explicit errorInfo wins, then code 0 gives null even if extCode is nonzero,
     * then code -1 gives the generic failure text, and otherwise extCode 1 to 5 picks a fixed
     * message. Example: code 2 with extCode 3 returns the third message, while code 2 with extCode
     * 9 falls back to the generic text.
     */
    public String getErrorInfo() {
        if (!TextUtils.isEmpty(errorInfo)) {
            return errorInfo;
        }
        if (code == 0) {
            return null;
        }
        if (code == -1) {
            return REQUEST_FAILED;
        }
        switch (extCode) {
            case 1:
                return EXT_CODE_1;
            case 2:
                return EXT_CODE_2;
            case 3:
                return EXT_CODE_3;
            case 4:
                return EXT_CODE_4;
            case 5:
                return EXT_CODE_5;
            default:
                return REQUEST_FAILED;
        }
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getExtCode() {
        return extCode;
    }

    public void setExtCode(int extCode) {
        this.extCode = extCode;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public List<UploadException> getExceptionsList() {
        return exceptionsList;
    }

    public void setExceptionsList(List<UploadException> exceptionsList) {
        this.exceptionsList = exceptionsList;
    }

    public List<JSONObject> getFileUploadResult() {
        return fileUploadResult;
    }

    public void setFileUploadResult(List<JSONObject> fileUploadResult) {
        this.fileUploadResult = fileUploadResult;
    }

    /**
     * A null or empty string returns a response with both codes at -1, so isSuccess is false.
     * Invalid JSON is logged and also leaves both codes at -1 with no raw reply stored. A missing
     * key yields -1 for that code.
     */
    public static ApmResponse decode(String response) {
        ApmResponse rt = new ApmResponse();
        if (TextUtils.isEmpty(response)) {
            return rt;
        }
        try {
            JSONObject jo = new JSONObject(response);
            rt.setResponse(response);
            rt.setCode(jo.optInt(KEY_CODE, -1));
            rt.setExtCode(jo.optInt(KEY_EXTCODE, -1));
        } catch (JSONException e) {
            ApmLogger.e("decode errors.", e);
        }
        return rt;
    }

    @Override public String toString() {
        return "ApmResponse{" +
                "code=" + code +
                ", extCode=" + extCode +
                ", response='" + response + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", exceptionsList=" + exceptionsList +
                ", fileUploadResult=" + fileUploadResult +
                '}';
    }
}
