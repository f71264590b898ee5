/*
 * Runs one or more HTTP requests in order, either on the caller's thread or on a fixed thread
 * pool, and reports connection, upload progress, per-request results, errors and completion
 * through an HttpHandlerCallBack. Each request is registered in the shared static httpTasks list
 * before it is sent and removed once it finishes, so shutdown can find and cancel it by session ID
 * or URL from a separate thread. Requests with a params map are sent as form bodies, as multipart
 * when a value is a File. Access to httpTasks is synchronized on the list itself.
 */
package com.renvozo.libmtsns.net.impl;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpClientParameters;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.impl.request.RequestBodyWithSkinEntity;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.net.i.HttpHandlerCallBack;
import com.renvozo.libmtsns.net.i.IHttpTool;
import com.renvozo.libmtsns.net.model.HttpRequestParams;
import com.renvozo.libmtsns.net.model.HttpRequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class HttpToolImpl implements IHttpTool {


    /**
     * Lazily created singleton; volatile so the double-checked lock in getInstance publishes a
     * fully built instance.
     */
    private static volatile HttpToolImpl httpClient;
    private HttpClient mClient;
    /**
     * Each asyncRequest call takes one pool thread and runs all of its requests one after another
     * on that thread.
     */
    private ExecutorService executorService;

    public static HttpToolImpl getInstance() {
        if (null == httpClient) {
            synchronized (HttpToolImpl.class) {
                if (null == httpClient) {
                    httpClient = new HttpToolImpl();
                }
            }
        }
        return httpClient;
    }

    private HttpToolImpl() {
        mClient = new HttpClient();
        HttpClientParameters parameters = new HttpClientParameters();
        parameters.setSocket_read_time_out(60 * 1000);
        parameters.setSocket_connect_time_out(20 * 1000);
        mClient.initializeHttpClientParameters(parameters);
        int cpuNums = Runtime.getRuntime().availableProcessors();
        SNSLog.i("cpuNums:" + cpuNums);
        // One thread per available processor, at least one, e.g. 4 cores give 4 threads, so at
        // most that many async batches run at once and later ones queue.
        executorService = Executors.newFixedThreadPool(Math.max(cpuNums, 1));
    }

    @Override
    public void syncRequest(HttpHandlerCallBack callBack, HttpRequestParams... httpRequestParams) {
        // Runs on the caller's thread and blocks until every request finishes or one of them stops
        // the batch.
        request(callBack, httpRequestParams);
    }

    @Override
    public void asyncRequest(final HttpHandlerCallBack callBack, final HttpRequestParams... httpRequestParams) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                request(callBack, httpRequestParams);
            }
        });
    }

    /**
     * 关闭sessionID对应的请求
     *
     * @param sessionID
     */
    @Override
    public void shutdown(long sessionID) {
        realShutdown(sessionID, null);
    }

    /**
     * 关闭url对应的请求
     *
     * @param url
     */
    @Override
    public void shutdown(String url) {
        realShutdown(0, url);
    }

    /**
     * Matching and cancelling happen on a new thread, so this returns before any request is
     * cancelled. A task matches when its session ID equals sessionID, or when url is non-empty and
     * equals the task URL or the task URL is "ALL". Matched tasks leave httpTasks before cancel,
     * which makes the request loop skip onError for them.
     */
    public void realShutdown(final long sessionID, final String url) {
        new Thread() {
            @Override
            public void run() {
                if (httpTasks == null) {
                    return;
                }
                synchronized (httpTasks) {
                    Iterator<HttpRequestTask> iterator = httpTasks.iterator();
                    HttpRequestTask task;
                    while (iterator.hasNext()) {
                        task = iterator.next();
                        if (task.sessionID == sessionID ||
                                //当url不为空时,匹配对应的url
                                (!TextUtils.isEmpty(url) && (url.equals(task.url) || "ALL".equals(task.url)))) {
                            iterator.remove();
                            if (task.httpRequestBase != null) {
                                task.httpRequestBase.cancel();
                            } else {
                                SNSLog.w("shutdown " + task.url + " not exist");
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Shared by every caller and instance; holds in-flight tasks, each added before its request is
     * sent.
     */
    static ArrayList<HttpRequestTask> httpTasks = new ArrayList<>();

    /**
     * Sends the requests in array order and stops at the first failure or when taskCallback
     * returns false; only a full run ends with onComplete. Entries with an empty URL are logged
     * and skipped. An empty array logs and returns without any callback.
     */
    private void request(HttpHandlerCallBack callBack, HttpRequestParams... httpRequestParams) {

        int requestCount = httpRequestParams.length;
        if (requestCount <= 0) {
            SNSLog.e("Http Params error!");
            return;
        }
        for (int i = 0; i < requestCount; i++) {
            final HttpRequestParams requestParams = httpRequestParams[i];
            if (TextUtils.isEmpty(requestParams.url)) {
                SNSLog.e("request url is empty!");
                continue;
            }
            SNSLog.i("request url=" + requestParams.url);
            // The session ID is the current time in milliseconds; onConnected, onProgress,
            // taskCallback and onError report it, and shutdown(long) matches on it.
            long sessionID = System.currentTimeMillis();
            HttpRequest httpRequestBase = new HttpRequest();
            httpRequestBase.url(requestParams.url);
            if (requestParams.params != null) {
                final long finalSessionID = sessionID;
                final int totalSize = requestCount;
                final int finalIndex = i;
                httpRequestBase.addRequestBodyOutputStreamLinstener(new RequestBodyWithSkinEntity.RequestBodyOnWriteLinstener() {
                    private int lastTotalProcess = -1;

                    @Override
                    public void onWriteLinstener(long process, long total) {
                        // Maps this request's upload progress into its share of the batch: each
                        // request owns 100/totalSize points, offset by its index. E.g. totalSize
                        // 2, index 1, 50 of 100 bytes written gives 50 + 25 = 75.
                        int current = (int) (1d / totalSize * finalIndex * 100 + 1d / totalSize
                                * (int) (process * 100d / total));
                        // Fires onProgress only when the whole percentage changes, not on every
                        // write.
                        if (current != lastTotalProcess) {
                            if (callBack != null)
                                callBack.onProgress(requestParams.url, finalSessionID, current);
                            lastTotalProcess = current;
                        }
                    }
                });
                setPostRequest(httpRequestBase, requestParams, callBack);
            }
            HttpRequestTask task = new HttpRequestTask(sessionID, requestParams.url, httpRequestBase);
            if (httpTasks == null) {
                httpTasks = new ArrayList<>();
            }
            // Registered before sending so a shutdown during the request can find and cancel it.
            synchronized (httpTasks) {
                httpTasks.add(task);
                if (callBack != null) {
                    callBack.onConnected(requestParams.url, sessionID);
                }
            }

            HttpResult result = executeRequestWithTextResponse(httpRequestBase);
            // A non-empty body counts as success even with a non-200 status and goes to
            // taskCallback; an exception leaves status 0 and an empty body, so it takes the error
            // branch.
            if (result.statusCode == 200 || !TextUtils.isEmpty(result.response)) {
                synchronized (httpTasks) {
                    httpTasks.remove(task);
                }
                if (callBack != null) {
                    // A false return ends the batch without onComplete.
                    if (!callBack.taskCallback(requestParams.url, sessionID, result.response)) {
                        return;
                    }
                }
            } else {
                if (httpTasks != null)
                    synchronized (httpTasks) {
                        // If shutdown already removed the task, the failure is treated as a cancel
                        // and no onError is sent.
                        if (httpTasks.contains(task)) {
                            SNSLog.i("httpTasks.contains(task)");
                            httpTasks.remove(task);
                            if (callBack != null)
                                callBack.onError(requestParams.url, sessionID, result.statusCode, result.exception);
                        } else {
                            SNSLog.i("httpTasks no contains(task)");
                        }
                    }
                return;
            }

            // In a batch of more than one request the thread waits one second after each
            // successful request, including the last.
            if (requestCount > 1) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    SNSLog.e(e.toString());
                }
            }
        }
        if (callBack != null) {
            callBack.onComplete();
        }
    }

    /**
     * Outcome of one request; statusCode stays 0 and response stays empty when the call throws
     * before they are set.
     */
    private class HttpResult {
        public int statusCode;
        public String response = "";
        public Exception exception;
    }

    private HttpResult executeRequestWithTextResponse(HttpRequest httpRequest) {
        HttpResult httpResult = new HttpResult();
        try {
            // Blocking call; any exception is caught and stored, so request decides on status and
            // body alone.
            HttpResponse response = mClient.requestSync(httpRequest);
            httpResult.statusCode = response.code();
            httpResult.response = response.bodyString();
        } catch (Exception e) {
            httpResult.exception = e;
            SNSLog.e(e.toString());
        }
        return httpResult;
    }

    /**
     * 拼接HttpPost的参数
     *
     * @param request       请求
     * @param requestParams 请求参数
     * @return 请求对象
     */
    private HttpRequest setPostRequest(HttpRequest request, HttpRequestParams requestParams,
                                       HttpHandlerCallBack callBack) {
        // When any value is a File, Files go through addFile, Strings through addForm, and values
        // of other types are dropped. Without files, every non-null value becomes a plain form
        // field.
        if (requestParams.params != null) {
            if (hasFile(requestParams.params)) {
                Set<String> keys = requestParams.params.keySet();
                Object valueObject;
                for (String key : keys) {
                    valueObject = requestParams.params.get(key);
                    if (valueObject == null) {
                        continue;
                    }
                    if (valueObject instanceof File) {
                        request.addFile(key, (File) valueObject);

                    } else if (valueObject instanceof String) {
                        request.addForm(key, (String) valueObject);
                    }
                }
            } else {
                HashMap<String, Object> parms = requestParams.params;
                if (parms != null) {
                    for (String key : parms.keySet()) {
                        // Without files, every value is sent through toString(). A null value
                        // is skipped.
                        if (parms.get(key) == null) {
                            continue;
                        }
                        request.addForm(key, parms.get(key).toString());
                    }
                }
            }
        }
        return request;
    }

    /**
     * Returns true at the first File value; an empty map gives false.
     */
    private boolean hasFile(HashMap<String, Object> params) {
        Set<String> keys = params.keySet();
        for (String key : keys) {
            if (params.get(key) instanceof File) {
                return true;
            }
        }
        return false;
    }
}
