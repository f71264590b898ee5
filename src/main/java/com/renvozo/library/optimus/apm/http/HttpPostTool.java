/*
 * Sends one monitoring payload through a caller-supplied IApmProxyClient and turns the outcome
 * into an ApmResponse. The payload bytes are attached to the request and the reply body is
 * decoded. The caller's exception list and file upload results are then attached before the
 * listener hears whether the upload succeeded. Any exception along the way produces a fresh
 * ApmResponse that carries the exception message and is reported as a failure.
 */
package com.renvozo.library.optimus.apm.http;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.library.optimus.apm.ApmResponse;
import com.renvozo.library.optimus.apm.UploadException;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.List;

import org.json.JSONObject;

public class HttpPostTool {
    public static ApmResponse post(final IApmProxyClient proxyClient, final HttpRequest request, final byte[] params, final List<JSONObject> resultList, final List<UploadException> exceptionsList, final Apm.ApmStateListener listener) {
        // The payload goes under the key "Apm"; the logged length counts a null payload as 0.
        request.addBytes("Apm", params);
        if(ApmLogger.isLogOpen()) {
            ApmLogger.d("apm post byte.len=" + (params == null ? 0 : params.length));
        }

        try {
            HttpResponse response = proxyClient.request(request);
            // A null response leaves the body null, and that null is passed to ApmResponse.decode
            // as is.
            String result = response == null ? null : response.bodyString();

            ApmResponse apmResponse = ApmResponse.decode(result);
            apmResponse.setExceptionsList(exceptionsList);
            apmResponse.setFileUploadResult(resultList);

            boolean isSuccess = apmResponse.isSuccess();

            if (listener != null) {
                listener.onComplete(isSuccess, apmResponse);
            }

            String errorInfo = apmResponse.getErrorInfo();
            String apmResult = apmResponse.getResponse();

            if(ApmLogger.isLogOpen()) {
                ApmLogger.d("apm post response:" + apmResult + ", error: " + errorInfo);
            }

            return apmResponse;
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("apm post error.", e);
            }
            ApmResponse apmResponse = new ApmResponse();
            apmResponse.setErrorInfo(e.getMessage());
            apmResponse.setExceptionsList(exceptionsList);
            apmResponse.setFileUploadResult(resultList);

            if (listener != null) {
                listener.onComplete(false, apmResponse);
            }

            return apmResponse;
        }
    }
}
