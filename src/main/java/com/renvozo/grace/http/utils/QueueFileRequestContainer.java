/*
 * Download queue that caps how many file requests run at once. add stores a request in the ready
 * list with its save path. start calls strike, which moves ready requests into the running list
 * and starts each through HttpClient with a FileResponseCallback for that path. Each finish,
 * failure or cancel frees its slot via strike(request), which starts the next ready request, and
 * then forwards the event to the abstract onOut hooks a subclass implements. The public methods
 * and strike are synchronized on the instance, so callback threads and callers share the lists
 * under one lock.
 */
package com.renvozo.grace.http.utils;

import android.content.Context;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.FileResponseCallback;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 文件下载请求队列 [一个对外接口一个执行队列 ]
 */
public abstract class QueueFileRequestContainer {
    private static final String TAG = QueueFileRequestContainer.class.getSimpleName();
    private Context context;
    /**
     * Only a default; the constructor always overwrites it.
     */
    private int maxRequests = 1;
    private LinkedList<HttpRequest> readyRequests;
    private LinkedList<HttpRequest> runningRequests;
    /**
     * Adding the same request twice lists it twice in readyRequests but keeps a single path, the
     * later one.
     */
    private LinkedHashMap<HttpRequest, String> reqeustFilePath;

    public QueueFileRequestContainer(Context context, int maxRequests) {
        readyRequests = new LinkedList<HttpRequest>();
        runningRequests = new LinkedList<HttpRequest>();
        reqeustFilePath = new LinkedHashMap<HttpRequest, String>();
        this.context = context;
        this.maxRequests = maxRequests;
    }

    /**
     * 向外提供 写开始
     * 
     * @param request
     *            该request
     */
    public abstract void onOutWriteStart(HttpRequest request, long start, long offset);

    /**
     * 向外提供 写进度
     * 
     * @param request
     *            该request
     */
    public abstract void onOutWirte(HttpRequest request, long start, long offset, long length);

    /**
     * 向外提供 写完成
     * 
     * @param request
     *            该request
     * @param offset
     *            请求偏移
     * @param length
     *            最终写入的长度
     */
    public abstract void onOutWriteFinish(HttpRequest request, long offset, long length, long filesize);

    /**
     * 向外提供该下载请求失败
     * 
     * @param errorCode
     *            错误码【连接错误 ，连接超时，文件错误】
     */
    public abstract void onOutException(HttpRequest request, int errorCode,Exception e);

    /**
     * Does nothing by default; subclasses override it to learn of a cancelled download.
     */
    public void onOutCancel(HttpRequest request, long offset, long length, long filesize) {

    }

    /**
     * 向队列中添加一个下载的请求
     * 
     * @param request
     *            请求设置
     * @param filePath
     *            保存文件路径
     */
    public synchronized void add(HttpRequest request, String filePath) {
        readyRequests.add(request);
        reqeustFilePath.put(request, filePath);
    }

    /**
     * 从队列中移除该请求
     */
    public synchronized void remove(HttpRequest request) {
        // stop puts a request that was running back into the ready list, and the line below then
        // takes it out, so afterwards the request is in neither list.
        stop(request);
        readyRequests.remove(request);
    }

    /**
     * 清空队列
     */
    public synchronized void clear() {
        // Running requests are cancelled first; then both lists are emptied, so nothing is left to
        // restart.
        stop();
        readyRequests.clear();
        runningRequests.clear();
    }

    /**
     * 开始请求
     */
    public synchronized void start() {
        // add only queues a request; nothing runs until start or a later strike.
        strike();
    }

    /**
     * 停止请求该request
     */
    public synchronized void stop(HttpRequest request) {
        if (readyRequests.contains(request)) {
            readyRequests.remove(request);
        }

        // A running request is cancelled and, once the freed slot is filled, put back at the end of
        // the ready list, so it can run again on a later strike.
        boolean wasRunning = runningRequests.contains(request);
        if (wasRunning) {
            request.cancel();
            runningRequests.remove(request);
        }

        strike();
        if (wasRunning) {
            readyRequests.add(request);
        }
    }

    /**
     * 停止正在请求的
     */
    public synchronized void stop() {
        // Unlike stop(request), no strike follows, so the cancelled requests wait in the ready
        // list until the next start.
        Iterator<HttpRequest> iter = runningRequests.iterator();
        while (iter.hasNext()) {
            HttpRequest hr = iter.next();
            hr.cancel();
            // Appending keeps the cancelled requests in their running order, behind any already
            // waiting.
            readyRequests.add(hr);
            iter.remove();
        }
    }

    private synchronized void strike() {
        if (runningRequests.size() > maxRequests) {
            LogUtils.doggy.d(TAG,"strike running list : " + runningRequests.size());
            return;
        }
        if (readyRequests.isEmpty()) {
            LogUtils.doggy.d(TAG,"ready list is empty.");
            return;
        }

        // The ready list is walked in insertion order. Each started request is removed through the
        // iterator, the only change made to the list during the loop.
        Iterator<HttpRequest> iter = readyRequests.iterator();
        while (iter.hasNext()) {
            HttpRequest hr = iter.next();
            String filePath = reqeustFilePath.get(hr);
            if (filePath == null || "".equals(filePath)) {
                // 没有保存路径的请求直接移除
                iter.remove();
                continue;
            }
            if (runningRequests.size() <= maxRequests) {
                runningRequests.add(hr);
                excuteHttpRequest(hr, filePath);
                iter.remove();
            }
        }
    }

    /**
     * Called from the download callbacks: it frees the finished request's slot, then tries to
     * start the next ready one.
     */
    private synchronized void strike(HttpRequest request) {
        runningRequests.remove(request);
        strike();
    }

    private void excuteHttpRequest(final HttpRequest request, String filePath) {
        // Bookkeeping and hooks use the captured request rather than the callback's failedRequest
        // argument.
        FileResponseCallback httpRequestCallback = new FileResponseCallback(filePath) {
            @Override
            public void onException(HttpRequest failedRequest, int errorCode, Exception e) {
                // The slot is freed before the hook runs, so a hook that adds and starts another
                // download finds room.
                strike(request);
                onOutException(request, errorCode, e);
            }

            @Override
            public void onWriteStart(long start, long offset) {
                onOutWriteStart(request, start, offset);
            }

            @Override
            public void onWirte(long start, long offset, long length) {
                onOutWirte(request, start, offset, length);
            }

            @Override
            public void onWriteFinish(long start, long offset, long length) {
                strike(request);
                onOutWriteFinish(request, start, offset, length);
            }

            @Override
            public void onCancel(long start, long offset, long length) {
                // After stop(request), the request is already gone from runningRequests; this
                // removal finds nothing and only strikes again.
                strike(request);
                onOutCancel(request, start, offset, length);
            }
        };

        HttpClient.getInstance().requestAsync(request,httpRequestCallback);
    }

}
