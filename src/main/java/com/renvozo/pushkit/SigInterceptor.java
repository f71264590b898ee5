/*
 * Adds the fields sig, sig_time and sig_version to outgoing OkHttp requests: as query parameters
 * on GET, or as extra fields on a form-encoded POST. intercept gets the three values from
 * sigEntity. It passes the request on unchanged when sigEntity returns null or an array whose
 * length is not 3. Requests with other methods, such as PUT, also go through unchanged.
 */
package com.renvozo.pushkit;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SigInterceptor implements Interceptor
{
    public static final String SIG = "sig";
    public static final String SIG_TIME = "sig_time";
    public static final String SIG_VERSION = "sig_version";

    public SigInterceptor() {}

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        String[] sigEntity = sigEntity(request);
        if (sigEntity == null || sigEntity.length != 3) {
            return chain.proceed(requestBuilder.build());
        }

        String method = request.method();
        if ("GET".equals(method)) {
            //get添加sig
            HttpUrl url = request.url();
            // The values are added as already-encoded parameters, so they go into the query as
            // given, without further escaping.
            url = url.newBuilder()
                    .addEncodedQueryParameter(SIG, sigEntity[0])
                    .addEncodedQueryParameter(SIG_TIME, sigEntity[1])
                    .addEncodedQueryParameter(SIG_VERSION, sigEntity[2])
                    .build();
            requestBuilder.url(url);
        } else if ("POST".equals(method) && request.body() instanceof FormBody) {
            // A FormBody cannot be changed in place, so its fields are copied in order into a new
            // builder and the signature fields are appended after them.
            FormBody.Builder builder = new FormBody.Builder();
            // Only a form body takes the signature fields; any other POST body is sent on unchanged.
            FormBody relativeBody = (FormBody) request.body();
            int size = relativeBody.size();
            String name;
            String value;
            for (int i = 0; i < size; i++) {
                name = relativeBody.name(i);
                value = relativeBody.value(i);
                builder.add(name, value);
            }
            builder.add(SIG, sigEntity[0])
                    .add(SIG_TIME, sigEntity[1])
                    .add(SIG_VERSION, sigEntity[2]);
            requestBuilder.post(builder.build());
        }
        return chain.proceed(requestBuilder.build());
    }

    /**
     * With signing turned off in InnerConfig, the result is {"false", "0", "0"}, and the
     * interceptor still attaches these values. When signing is on, or the request is null, the
     * method returns null and no fields are added.
     */
    private String[] sigEntity(Request request)
    {
        if (request == null) {
            return null;
        }
        if (!InnerConfig.config().isUseHttpSig()) {
            return new String[] {"false", "0", "0"};
        }
        //TODO 进行签名
        return null;
    }
}
