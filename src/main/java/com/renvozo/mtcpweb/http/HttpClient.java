/*
 * Wraps one OkHttpClient as a process-wide singleton, created on first getInstance with connect,
 * read and write timeouts from HttpParams and with redirects and connection retry on.
 * rebuildOkHttpClient replaces that client with a copy that uses a single timeout, system DNS and
 * TLS checking delegated to the platform trust store. doRequest and doRequestSync turn an
 * HttpRequest into an OkHttp call on whichever client the field holds at that moment, so calls
 * made after a rebuild use the new settings while calls already started keep the old ones.
 */
package com.renvozo.mtcpweb.http;

import com.renvozo.mtcpweb.constants.HttpParams;
import com.renvozo.mtcpweb.http.callback.HttpCallBack;
import com.renvozo.mtcpweb.http.request.HttpRequest;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpClient {
    private OkHttpClient okHttpClient;

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation runs
     * once, so concurrent first callers all get the same instance.
     */
    private static class Holder {
        static final HttpClient instance = new HttpClient();
    }

    public static HttpClient getInstance() {
        return Holder.instance;
    }

    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(HttpParams.SOCKET_CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
        builder.readTimeout(HttpParams.SOCKET_READ_TIME_OUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(HttpParams.SOCKET_WRITE_TIME_OUT, TimeUnit.MILLISECONDS);
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        builder.retryOnConnectionFailure(true);
        okHttpClient = builder.build();
    }

    /**
     * 重建 client：设置连接与读取超时，使用系统 DNS，并使用系统默认的证书与域名校验
     *
     * @param timeout 超时时间设置（毫秒）
     * @return 当前对象
     */
    public HttpClient rebuildOkHttpClient(int timeout) {
        // The constructor always assigns the field, so this throw is not reached through
        // getInstance.
        if (okHttpClient == null) {
            throw new NullPointerException("okhttpclient instance is null.");
        }
        // newBuilder copies the current settings, so the write timeout, redirect and retry options
        // stay as the constructor set them.
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.dns(Dns.SYSTEM);
        X509TrustManager trustManager = new X509TrustManagerInstance();
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            if (sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory, trustManager);
                // Reuses the current hostname verifier, so only the socket factory and trust
                // manager change.
                builder.hostnameVerifier(okHttpClient.hostnameVerifier());
            }
        } catch (NoSuchAlgorithmException | KeyManagementException ignore) {
            // 无法创建 SSLContext 时沿用默认的 SSL 配置
        } finally {
            // Building in finally means the new timeouts and DNS are applied even when the SSL
            // setup throws; a runtime exception still propagates after the field is replaced.
            okHttpClient = builder.build();
        }
        return this;
    }

    /** 委托系统默认证书校验的 TrustManager */
    private static class X509TrustManagerInstance implements X509TrustManager {
        /**
         * Resolved once when the instance is created; null if the platform trust manager could not
         * be found.
         */
        private final X509TrustManager delegate = systemTrustManager();

        private static X509TrustManager systemTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore makes the factory load the platform default trust store;
                // the first X509TrustManager it offers is used.
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException ignore) {
                // 无法获取系统 TrustManager 时拒绝所有证书
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // With no delegate every chain is rejected.
            if (delegate == null) {
                throw new CertificateException("system trust manager unavailable");
            }
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("system trust manager unavailable");
            }
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array means no issuer is advertised when the delegate is missing.
            return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
        }
    }

    /**
     * 异步请求
     *
     * @param request  封装后的请求体
     * @param callBack 回调
     */
    public void doRequest(HttpRequest request, HttpCallBack callBack) {
        try {
            // request.build() runs before enqueue, so an error while building is caught here
            // instead of reaching the callback through OkHttp.
            okHttpClient.newCall(request.build()).enqueue(callBack);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                // Both arguments are null, so HttpCallBack implementations must handle a failure
                // with no call and no exception.
                callBack.onFailure(null, null);
            }
        }
    }

    /**
     * 同步请求
     *
     * @param request 封装后的请求体
     * @return 请求后的 string
     */
    public String doRequestSync(HttpRequest request) {
        // Returns the empty string both for a missing body and after an IOException, and returns
        // the body of any status code unchanged, so callers cannot tell an empty reply from a
        // failure.
        String result = "";
        try {
            Response response = okHttpClient.newCall(request.build()).execute();
            if (response.body() != null) {
                result = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
