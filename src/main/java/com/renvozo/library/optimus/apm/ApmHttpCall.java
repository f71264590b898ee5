/*
 * Sends one APM upload as a blocking HTTP POST that another thread can cancel. call returns null
 * when the real call is already canceled; otherwise it builds a POST to the context's URL, hands
 * itself to realCall.callStart, posts through HttpPostTool and then calls callFinish. cancel sets
 * the flag only once and cancels the in-flight request, if any.
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.optimus.apm.http.HttpPostTool;
import com.renvozo.library.optimus.apm.http.IApmProxyClient;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.List;

import org.json.JSONObject;

/**
 * ApmHttpCall对象，可以是阻塞状态发送，也可以是所在的线程由别的线程接手取消
 */
public class ApmHttpCall implements ApmCall {
    private IApmProxyClient mApmHttpClient;
    private HttpRequest httpRequest;
    private volatile boolean isCanceled;

    public ApmHttpCall(IApmProxyClient httpClient) {
        isCanceled = false;
        mApmHttpClient = httpClient;
    }

    public ApmResponse call(ApmContext apmContext, ApmRealCall realCall, byte[] data, List<JSONObject> responseContainer, Apm.ApmStateListener apmStateListener) {
        if (realCall.isCanceled()) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("apmHttpCall isCanceled. return.");
            }
            // null here means nothing was sent at all.
            return null;
        }
        httpRequest = new HttpRequest("POST");
        httpRequest.url(apmContext.getUrl());
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apmHttpCall callStart");
        }
        // Handed over before the blocking post, so realCall has this object in hand while the
        // request is running.
        realCall.callStart(this);
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apmHttpCall start 2 post");
        }
        // Failures are recorded into realCall's exception list, and parsed responses go into
        // responseContainer.
        ApmResponse response = HttpPostTool.post(mApmHttpClient, httpRequest, data
                , responseContainer, realCall.getExceptionsList(), apmStateListener);
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apmHttpCall post end");
        }
        realCall.callFinish();
        return response;
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    @Override
    public void cancel() {
        if (isCanceled) {//已经取消就跳过，避免因为多线程重复cancel
            return;
        }
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apmHttpCall cancel!");
        }
        isCanceled = true;
        // A local copy ensures the null check and the cancel act on the same request object, even
        // if call replaces the field meanwhile.
        HttpRequest httpRequest = this.httpRequest;
        if (httpRequest != null) {
            httpRequest.cancel();
        }
    }
}
