/*
 * Process-wide OkHttp wrapper: getInstance lazily creates one HttpClient, whose constructor sets
 * default timeouts, redirects, retries and four interceptors on a shared OkHttpClient.
 * initializeHttpClientParameters replaces that shared client with one derived from it. The
 * overloads that take HttpClientParameters instead derive a client for that call alone and leave
 * the shared one as it is. Requests run synchronously through executeCall or asynchronously
 * through enqueueCall, after processRequestBindCallback binds the callback to the request and, for
 * resumable file downloads, records the save path with the range-modifying interceptor.
 * Cancellation works on the shared client's dispatcher, either for all calls or by request tag.
 */
package com.renvozo.grace.http;

import android.text.TextUtils;

import com.renvozo.grace.http.callback.FileResponseCallback;
import com.renvozo.grace.http.impl.AbsCallback;
import com.renvozo.grace.http.impl.Watcher;
import com.renvozo.grace.http.utils.Interceptor.InterceptorAbcode;
import com.renvozo.grace.http.utils.Interceptor.InterceptorAddress;
import com.renvozo.grace.http.utils.Interceptor.InterceptorResumeRequestRangeModify;
import com.renvozo.grace.http.utils.Interceptor.InterceptorTimeLine;
import com.renvozo.grace.http.utils.LogUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SuperHttpClient
 * OkHttp3 extend
 */
public class HttpClient {
    private static final String TAG=HttpClient.class.getSimpleName();
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile HttpClient instance;
    /**
     * Replaced as a whole by initializeHttpClientParameters. The interceptor fields below keep
     * pointing at the same objects, because newBuilder carries the interceptor lists over into the
     * rebuilt client.
     */
    private OkHttpClient okHttpClient;
    private InterceptorTimeLine mInterceptorTimeLine;
    private InterceptorResumeRequestRangeModify mInterceptorResumeRequestRangeModify;
    private InterceptorAddress mInterceptorAddress;

    /**
     * Only the timeline and address interceptors get the watcher; the resume-range interceptor
     * gets none. Because rebuilt clients share these interceptor objects, the watcher reaches them
     * too.
     */
    public void setWatcher(Watcher watcher) {
        if (mInterceptorTimeLine != null) {
            mInterceptorTimeLine.setWacher(watcher);
        }
        if (mInterceptorAddress != null) {
            mInterceptorAddress.setWacher(watcher);
        }
    }

    /**
     * The unsynchronized check avoids the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each building a client.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null)
                    instance = new HttpClient();
            }
        }
        return instance;
    }

    private OkHttpClient getOkHttpClient() {
    	return okHttpClient;
    }
    
    /**
     * 
     * @return OkHttpClient's Instance
     */
    public static OkHttpClient getDefaultOkhttpClient() {
    	return getInstance().getOkHttpClient();
    }

    /**
     * Public, so a caller can also build a separate client with its own interceptors outside the
     * singleton.
     */
    public HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Defaults are read from HttpClientParameters' static fields as they stand when this runs:
        // 10 000 ms each unless they were changed earlier.
        builder.connectTimeout(HttpClientParameters.SOCKET_CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
        builder.readTimeout(HttpClientParameters.SOCKET_READ_TIME_OUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(HttpClientParameters.SOCKET_WRITE_TIME_OUT, TimeUnit.MILLISECONDS);
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        builder.retryOnConnectionFailure(true);
        /**add common interceptors**/
        mInterceptorTimeLine = new InterceptorTimeLine();
        mInterceptorResumeRequestRangeModify = new InterceptorResumeRequestRangeModify();
        mInterceptorAddress = new InterceptorAddress();
        //app-interceptor : 一般只调用一次的拦截器, 拦截对应的是RealInterceptorChain#proceed, 一般只运行一次
        builder.addInterceptor(new InterceptorAbcode());
        builder.addInterceptor(mInterceptorTimeLine);
        builder.addInterceptor(mInterceptorResumeRequestRangeModify);
        // As a network interceptor, unlike the three above, it runs again for each network
        // attempt, so redirects and retries pass through it once more.
        builder.addNetworkInterceptor(mInterceptorAddress);
        okHttpClient = builder.build();
    }
    
    /**
     * 如果默认设置不能满足项目需求，请重新设置HttpClientParameters参数，像SocketTimeout等
     * <pre>
     * {@code
     * HttpClientParameters ps = new HttpClientParameters();
     * ps.setTrustAllSSLCertificate(true);
     * ps.setSocket_connect_time_out(30*1000);
     * ...
     * HttpClient.getInstance().initializeHttpClientParameters(ps);
     * }
     * </pre>
     * 
     * @param parameters
     */
    public void initializeHttpClientParameters(HttpClientParameters parameters) {
        // Both checks throw before anything changes, so a failed call leaves the current shared
        // client in place.
        if (okHttpClient == null) {
            throw new NullPointerException("okhttpclient instance is null.");
        }
        if (parameters  == null) {
            throw new NullPointerException("parameters is null.");
        }
        // Calls made after this use the new client; calls already started keep the client they
        // were created on.
        okHttpClient = reBuildOkHttpClientFromExist(parameters);
    }
    
    private OkHttpClient reBuildOkHttpClientFromExist(HttpClientParameters parameters) {
        if (okHttpClient == null) {
            throw new NullPointerException("okhttpclient instance is null.");
        }
        // Starting from the current shared client keeps its interceptors and its redirect and
        // retry settings. Only the timeouts, the DNS and, optionally, TLS are overwritten.
        OkHttpClient existedClient = okHttpClient;
        OkHttpClient.Builder builder = existedClient.newBuilder();
        //更新超时时间
        builder.connectTimeout(parameters.getSocket_connect_time_out(), TimeUnit.MILLISECONDS);
        builder.readTimeout(parameters.getSocket_read_time_out(), TimeUnit.MILLISECONDS);
        builder.writeTimeout(parameters.getSocket_write_time_out(), TimeUnit.MILLISECONDS);
        //添加DNS,如需
        builder.dns(parameters.getDns() != null ? parameters.getDns() : Dns.SYSTEM);
        //使用系统默认的SSL证书校验,如需
        if (parameters.isTrustAllSSLCertificate()) {
            X509TrustManager trustManager = null;
            SSLSocketFactory sslSocketFactory;
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                        break;
                    }
                }
                if (trustManager != null) {
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, new TrustManager[]{trustManager}, null);
                    sslSocketFactory = sslContext.getSocketFactory();
                    if (sslSocketFactory != null) {
                        builder.sslSocketFactory(sslSocketFactory, trustManager);
                        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                LogUtils.doggy.w(e);
            } catch (KeyStoreException e) {
                LogUtils.doggy.w(e);
            } catch (KeyManagementException e) {
                LogUtils.doggy.w(e);
            }
        }
        return builder.build();
    }

    /**
     * call Request sync
     * @param request
     * @return
     * @throws IOException
     */
    private final Response executeCall(HttpRequest request, OkHttpClient client) throws IOException {
        // The Call is stored on the request before execute() blocks, so the request holds a handle
        // to the call while it runs.
        Call call= client.newCall(request.build());
        request.setCallAfterNewCall(call);
        return call.execute();
    }

    /**
     * call Request Async
     * @param request
     * @param callback
     */
    private final void enqueueCall(HttpRequest request, AbsCallback callback, OkHttpClient client) {
        Request buildRequest;
        // If building the request fails, nothing is enqueued. The callback's OkHttp Callback gets
        // onFailure with a null Call and the message wrapped in an IOException, or the failure is
        // only logged when there is no callback.
        try {
            buildRequest = request.build();
        } catch (Exception e) {
            if (callback == null) {
            	LogUtils.doggy.w(TAG, "not set callback . use default callback onFailure " + e.getMessage());
    		} else {
    			callback.callback().onFailure(null, new IOException(e.getMessage()));
    		}
            return;
        }
    	Call call = client.newCall(buildRequest);
        request.setCallAfterNewCall(call);
    	if (callback == null) {
    		// Without a callback the response is still closed, which OkHttp needs in order to
    		// release the connection.
    		call.enqueue(new Callback() {
				@Override
                public void onFailure(Call call, IOException e) {
					LogUtils.doggy.w(TAG, "not set callback . use default callback onFailure " + e.getMessage());
				}
            
				@Override
                public void onResponse(Call call, Response response) throws IOException {
					LogUtils.doggy.d(TAG, "not set callback . use default callback onResponse");
                    response.close();
                }
    		});
    	} else {
    		call.enqueue(callback.callback());
    	}
    }

    //============================================================================================================================

    /**
     * sync request
     * @param request
     * @return
     * @throws Exception
     */
    public HttpResponse requestSync(HttpRequest request) throws Exception {
        // Uses the shared client; exceptions from building or executing the request go straight to
        // the caller.
        Response response = executeCall(request, okHttpClient);
        return new HttpResponse(request, response);
    }

    /**
     * sync request
     * @param request
     * @return
     * @throws Exception
     */
    public HttpResponse requestSync(HttpRequest request, HttpClientParameters parameters) throws Exception {
        // A non-null parameters object builds a fresh client from the shared one for this call
        // only; the shared client is not replaced.
        Response response = executeCall(request, parameters == null ? okHttpClient : reBuildOkHttpClientFromExist(parameters));
        return new HttpResponse(request, response);
    }

    /**
     * Every outcome goes to the callback: handleResponse on success, handleCancel when an
     * exception occurs on a request marked as canceled, otherwise handleException. The callback is
     * used with no null check, so it must be supplied.
     */
    public void requestSync(HttpRequest request, AbsCallback callback) {
        try {
            processRequestBindCallback(request, callback);
            Response response = executeCall(request, okHttpClient);
            callback.handleResponse(new HttpResponse(request, response));
        } catch (Exception e) {
            // OkHttp reports a cancel as an exception, so the request's own flag decides whether
            // this counts as a cancel or a failure.
            if (request.isCanceled()) {
                callback.handleCancel(request);
            } else {
                callback.handleException(request, e);
            }
        }
    }

    public void requestSync(HttpRequest request, AbsCallback callback, HttpClientParameters parameters) {
        try {
            processRequestBindCallback(request, callback);
            Response response = executeCall(request, parameters == null ? okHttpClient : reBuildOkHttpClientFromExist(parameters));
            callback.handleResponse(new HttpResponse(request, response));
        } catch (Exception e) {
            if (request.isCanceled()) {
                callback.handleCancel(request);
            } else {
                callback.handleException(request, e);
            }
        }
    }

    /**
     * Async request
     * @param httpRequest
     * @param callback
     */
    public void requestAsync(HttpRequest httpRequest, AbsCallback callback) {
        // Binding comes before enqueueing, so the callback already holds its request before any
        // result can arrive on OkHttp's thread.
        processRequestBindCallback(httpRequest, callback);
        enqueueCall(httpRequest, callback, okHttpClient);
    }

    public void requestAsync(HttpRequest httpRequest, AbsCallback callback, HttpClientParameters parameters) {
        processRequestBindCallback(httpRequest, callback);
        enqueueCall(httpRequest, callback, parameters == null ? okHttpClient : reBuildOkHttpClientFromExist(parameters) );
    }

    //============================================================================================================================
    /**
     * cancel request
     */
    public synchronized void cancelAll() {
        // Cancels both queued and running calls on the shared client's dispatcher.
        okHttpClient.dispatcher().cancelAll();
    }

    /**
     * Both cancel methods lock this instance, so they run one at a time with respect to each
     * other.
     */
    public synchronized void cancelByTag(Object tag) {
        // Tags are compared with equals, and a call without a tag never matches. Queued calls are
        // cancelled before they start; running ones are cancelled while in flight.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            Object tagObject = call.request().tag();
            if (tagObject != null && tagObject.equals(tag)) {
                LogUtils.doggy.d(TAG,"cancelByTag in queuedCalls: " + call.request().url().toString());
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            Object tagObject = call.request().tag();
            if (tagObject != null&&  tagObject.equals(tag)) {
                LogUtils.doggy.d(TAG, "cancelByTag in runningCalls: " + call.request().url().toString());
                call.cancel();
            }
        }
    }


    //============================================================================================================================
    /**
     * 绑定Request,Callback供结果出栈时更新结果请求信息
     * @param request
     * @param callback
     */
    private void processRequestBindCallback(HttpRequest request, AbsCallback callback) {
        // With a null request or callback nothing is bound, but requestAsync still goes on to
        // enqueueCall.
        if (request == null || callback == null) {
            return;
        }
        callback.setRequest(request);
        // The save path is registered only for FileResponseCallback requests that carry a
        // resume-from-break-point context and a non-empty path. The range-modifying interceptor
        // then maps that request to the path.
        if (callback instanceof FileResponseCallback && request.getRequestFileResumeFromBreakPointContext() != null) {
            FileResponseCallback fileCallback = (FileResponseCallback)callback;
            if (!TextUtils.isEmpty(fileCallback.getFileSavePath()) && mInterceptorAddress != null) {
                mInterceptorResumeRequestRangeModify.put(request, fileCallback.getFileSavePath());
            }
        }
    }

}
