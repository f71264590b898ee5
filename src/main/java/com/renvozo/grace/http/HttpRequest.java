/*
 * Collects a request's URL query, header, form, text, file and byte parameters in separate
 * concurrent maps, then build() turns them into one OkHttp Request. Callers fill the maps through
 * the constructors and the add methods, optionally set a method, a write listener and a tag, and
 * then call build(). build() joins the URL and query, applies the headers, and picks GET or POST
 * from the stored method or, if none is set, from whether any body map has entries. One
 * Request.Builder is kept and reused across calls, so its URL, headers, tag and body carry over
 * between builds. cancel() and isCanceled() only work once the OkHttp Call has been handed back
 * through setCallAfterNewCall.
 */
package com.renvozo.grace.http;

import android.content.Context;

import com.renvozo.grace.http.impl.IRequest;
import com.renvozo.grace.http.impl.request.RequestBodyWithSkinEntity;
import com.renvozo.grace.http.utils.LogUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 描述：基于ok3 请求封装
 *
 */
public class HttpRequest implements IRequest {

    private static final String TAG = HttpRequest.class.getSimpleName();

    //GET or POST
    private String method = null;
    //url ( 不包含参数 )
    private String url = "";
    //支持请求断点传输时使用的context
    private Context context;
    // OutputStream writing progress
    private RequestBodyWithSkinEntity.RequestBodyOnWriteLinstener
            requestBodyOnWriteLinstener;

    // 参数列表
    private ConcurrentHashMap<String, String> paramUrl = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, String> paramHeader = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, String> paramForm = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, String> paramText = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, File> paramFile = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, byte[]> paramBytes = new ConcurrentHashMap<>();

    private Request.Builder builder = new Request.Builder();

    private Call call = null;

    private Object tag = null;

    /**
     * Constructor
     * 传入的HttpUrl有问题时，生成的HttpRequest在执行build()时也会有问题, 需要上层代码保证
     *
     * @param m request method
     * @param u url
     * @param hp request header
     * @param fp form
     */
    public HttpRequest(String m, String u, Map<String, String> hp, Map<String,
            String> fp) {
        // Only GET or POST, in any case and with surrounding spaces, is kept, and it is stored
        // untrimmed, so " post " stays " post " and build() trims it again. Any other verb, such
        // as "PUT", leaves method null, and build() then chooses the method from the body.
        if (m != null && m.length() > 0) {
            if (m.trim().equalsIgnoreCase("GET") || m.trim().equalsIgnoreCase
                    ("POST"))
                method = m;
        }

        // url() rewrites an address it cannot parse to "", so a bad address only fails later, when
        // build() hands it to the builder.
        if (u != null && u.length() > 0) {
            url(u);
        }

        // Entries go through addHeader, so any entry with a null key or value is skipped without
        // notice.
        if (hp != null && !hp.isEmpty()) {
            for (Map.Entry<String, String> entry : hp.entrySet()) {
                addHeader(entry.getKey(), entry.getValue());
            }
        }

        if (fp != null && !fp.isEmpty()) {
            for (Map.Entry<String, String> entry : fp.entrySet()) {
                addForm(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Constructor
     * 传入的HttpUrl有问题时，生成的HttpRequest在执行build()时也会有问题, 需要上层代码保证
     *
     * @param m method
     * @param u url
     * @param hp request header
     */
    public HttpRequest(String m, String u, Map<String, String> hp) {
        this(m, u, hp, null);
    }

    /**
     * Constructor
     * 传入的HttpUrl有问题时，生成的HttpRequest在执行build()时也会有问题, 需要上层代码保证
     *
     * @param m method
     * @param u url
     */
    public HttpRequest(String m, String u) {
        this(m, u, null);
    }

    /**
     * Constructor
     *
     * @param m the request method
     */
    public HttpRequest(String m) {
        this(m, null);
    }

    /**
     * Constructor
     */
    public HttpRequest() {
    }

    /**
     * 构建请求；未指定方法时，body为空则为GET，否则为POST
     *
     * @return Request
     */
    protected Request build() {
        // The URL and headers are rebuilt from the maps on every call, so map changes made since
        // the last build are picked up here.
        builder.url(_buildSubPartOfUrl());
        // builder.headers() replaces every header the builder held, so headers set straight on the
        // builder would not survive this call.
        builder.headers(_buildSubPartOfHeaders());

        // An explicit method wins over the body maps: with method "GET", any form, text, file or
        // byte entries are silently left out of the request.
        if (method != null) {
            if (method.trim().equalsIgnoreCase("GET")) {
                return _buildRequestGET();
            } else if (method.trim().equalsIgnoreCase("POST")) {
                return _buildRequestPOST();
            }
        }

        // With no method set, any body entry turns the request into a POST. Query parameters and
        // headers alone still give a GET.
        if (isBodyEmpty()) {
            return _buildRequestGET();
        } else {
            return _buildRequestPOST();
        }
    }

    /**
     * 生成url部分
     * urlString和urlParam合并之后, 即返回http://host.example/test?name1=value1
     *
     * @return url string
     */
    private String _buildSubPartOfUrl() {
        // With no query parameters, the stored url is returned as it is, including "" after a
        // rejected address.
        if (paramUrl == null || paramUrl.isEmpty()) {
            return url;
        }

        HttpUrl urlHttpUrl = HttpUrl.parse(url);
        // When url does not parse, for example because it is "", the query parameters are dropped
        // rather than appended.
        if (urlHttpUrl == null) {
            return url;
        }

        HttpUrl.Builder urlHttpUrlBuilder = urlHttpUrl.newBuilder();

        // addQueryParameter percent-encodes each key and value and adds it after any query the url
        // already has. The order follows ConcurrentHashMap iteration, not insertion order.
        for (Map.Entry<String, String> entry : paramUrl.entrySet()) {
            urlHttpUrlBuilder.addQueryParameter(entry.getKey(),
                    entry.getValue());
        }

        return urlHttpUrlBuilder.build().toString();
    }

    /**
     * 生成头部
     *
     * @return 头部
     */
    private Headers _buildSubPartOfHeaders() {
        return Headers.of(paramHeader);
    }

    /**
     * 构建GET请求
     * 注意: 当前的GET请求并没有Body部分
     *
     * @return Request
     */
    private Request _buildRequestGET() {
        // The builder's method is never set here, so it is GET on a fresh builder but stays POST
        // if an earlier build on this object already called post().
        return builder.build();
    }

    /**
     * 构建POST请求
     * 按已添加的参数类型选择请求体: 仅表单、仅文本、仅文件、仅字节流，或混合时使用multipart/form-data
     *
     * @return Request
     */
    private Request _buildRequestPOST() {
        // Empty POST request
        if (isBodyEmpty()) {
            // A POST with no parameters sends a zero-length octet-stream body. That body is not
            // wrapped, so a write listener sees nothing.
            MediaType textMediaType = MediaType.parse("application/octet-stream");
            RequestBody body = RequestBody.create(textMediaType, "");
            builder.post(body);
            return builder.build();
        }

        // Only form
        if (!paramForm.isEmpty() && paramText.isEmpty() && paramFile.isEmpty()
                && paramBytes.isEmpty()) {
            // Form-only data becomes an application/x-www-form-urlencoded body, with each map
            // entry added as one encoded field.
            FormBody.Builder b = new FormBody.Builder();

            for (Map.Entry<String, String> entry : paramForm.entrySet()) {
                b.add(entry.getKey(), entry.getValue());
            }

            builder.post(_buildRequestBodyWithSkinEntity(b.build()));
            return builder.build();
        }

        // Only text
        if (paramForm.isEmpty() && !paramText.isEmpty() && paramFile
                .isEmpty() && paramBytes.isEmpty()) {
            // Multiple text
            if (paramText.size() > 1) {
                // With two or more text entries, each key is used as a multipart field name and
                // its value as the field content.
                MultipartBody.Builder b = new MultipartBody.Builder();
                b.setType(MultipartBody.FORM);

                for (Map.Entry<String, String> entry : paramText.entrySet())
                    b.addFormDataPart(entry.getKey(), entry.getValue());

                builder.post(_buildRequestBodyWithSkinEntity(b.build()));
                return builder.build();
            }
            // Only one text: key is the content type, value is the body
            else {
                // A single text entry is sent raw: addText("application/json", "{\"a\":1}") gives
                // a JSON body. A key that MediaType.parse rejects yields a null content type.
                Iterator<Map.Entry<String, String>> iterator = paramText.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    RequestBody body = RequestBody.create(MediaType.parse
                            (entry.getKey()), entry.getValue());
                    builder.post(_buildRequestBodyWithSkinEntity(body));
                }
                return builder.build();
            }
        }

        // Only file
        if (paramForm.isEmpty() && paramText.isEmpty() && !paramFile
                .isEmpty() && paramBytes.isEmpty()) {
            // Multiple files
            if (paramFile.size() > 1) {
                // Each file becomes a multipart part named by its key, with the file's own name as
                // the filename and octet-stream as its type. The file is read only when the body
                // is written.
                MultipartBody.Builder b = new MultipartBody.Builder();
                b.setType(MultipartBody.FORM);

                for (Map.Entry<String, File> entry : paramFile.entrySet
                        ()) {
                    File file = entry.getValue();

                    b.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse
                                            ("application/octet-stream"),
                                    file));
                }

                builder.post(_buildRequestBodyWithSkinEntity(b.build()));
                return builder.build();
            }
            // Only one file
            else {
                // A single file is sent as the whole raw body with octet-stream type, and its map
                // key is not sent at all.
                Iterator<Map.Entry<String, File>> iterator = paramFile.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, File> entry = iterator.next();
                    RequestBody body = RequestBody.create(MediaType.parse
                                    ("application/octet-stream"),
                            entry.getValue());

                    builder.post(_buildRequestBodyWithSkinEntity(body));
                }
                return builder.build();
            }
        }

        // Only byte stream
        if (paramForm.isEmpty() && paramText.isEmpty() && paramFile
                .isEmpty() && !paramBytes.isEmpty()) {
            // Multiple byte stream
            if (paramBytes.size() > 1) {
                // With several byte arrays, each key serves as both the part name and the
                // filename.
                MultipartBody.Builder b = new MultipartBody.Builder();
                b.setType(MultipartBody.FORM);

                for (Map.Entry<String, byte[]> entry : paramBytes
                        .entrySet()) {
                    String k = entry.getKey();
                    byte[] v = entry.getValue();

                    b.addFormDataPart(entry.getKey(), k, RequestBody.create
                            (MediaType.parse("application/octet-stream"),
                                    v));
                }

                builder.post(_buildRequestBodyWithSkinEntity(b.build()));
                return builder.build();
            }
            // Only one
            else {
                // A single byte array becomes the whole raw body, and its key is not used.
                Iterator<Map.Entry<String, byte[]>> iterator = paramBytes.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, byte[]> entry = iterator.next();
                    RequestBody body = RequestBody.create(MediaType.parse
                            ("application/octet-stream"), entry.getValue());
                    builder.post(_buildRequestBodyWithSkinEntity(body));
                }
                return builder.build();
            }
        }

        // Multiple types of data mixed together
        MultipartBody.Builder b = new MultipartBody.Builder();
        b.setType(MultipartBody.FORM);

        if (!paramForm.isEmpty()) {
            for (Map.Entry<String, String> entry : paramForm.entrySet()) {
                b.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        // Here text keys are plain field names, not content types as in the single-text case
        // above.
        if (!paramText.isEmpty())
            for (Map.Entry<String, String> entry : paramText.entrySet())
                b.addFormDataPart(entry.getKey(), entry.getValue());

        if (!paramFile.isEmpty()) {
            for (Map.Entry<String, File> entry : paramFile.entrySet
                    ()) {
                File file = entry.getValue();

                b.addFormDataPart(entry.getKey(),
                        file.getName(), RequestBody.create(MediaType.parse
                                        ("application/octet-stream"),
                                file));
            }
        }

        if (!paramBytes.isEmpty()) {
            for (Map.Entry<String, byte[]> entry : paramBytes.entrySet
                    ()) {
                String k = entry.getKey();
                byte[] v = entry.getValue();

                // Byte parts reuse their key as the filename, matching the byte-only multipart
                // branch.
                b.addFormDataPart(k, k, RequestBody.create(MediaType.parse
                        ("application/octet-stream"), v));
            }
        }

        builder.post(_buildRequestBodyWithSkinEntity(b.build()));
        return builder.build();
    }

    /**
     * Every non-empty body passes through this wrapper, so the listener set at that moment is the
     * one reported to while the body is written.
     */
    private RequestBody _buildRequestBodyWithSkinEntity(RequestBody formRequest) {
        return new RequestBodyWithSkinEntity(formRequest,
                requestBodyOnWriteLinstener);
    }

    /**
     * add RequestBodyWithSkinEntity.RequestBodyOnWriteLinstener for Write
     * listening
     *
     * @param requestBodyOnWriteLinstener
     */
    public void addRequestBodyOutputStreamLinstener(RequestBodyWithSkinEntity
                                                            .RequestBodyOnWriteLinstener
                                                            requestBodyOnWriteLinstener) {
        // The listener is read only when build() wraps a body, so it must be set before build() to
        // take effect.
        this.requestBodyOnWriteLinstener = requestBodyOnWriteLinstener;
    }

    //开启请求断点传输支持
    //需要入参为当前的context
    public void setRequestSupportFileResumeFromBreakPoint(Context context) {
        // The marker is stored with the other headers, so it goes out on the next build(). The
        // context is only held here for later retrieval.
        this.addHeader("RFBP", "enable");
        this.context = context;
    }

    public Context getRequestFileResumeFromBreakPointContext() {
        return this.context;
    }

    /**
     * cancel() and isCanceled() act on this Call, so it has to be set after the Call is created
     * from the built Request.
     */
    public void setCallAfterNewCall(Call call) {
        this.call = call;
    }

    /**
     * body是否为空
     * ( multipart/form-data, application/x-www-form-urlencoded, text/xxx,
     * application/octet-stream )
     *
     * @return true是;反之false
     */
    private boolean isBodyEmpty() {
        // Query parameters and headers do not count as body, so a request with only those is
        // treated as empty.
        return paramForm.isEmpty() && paramText.isEmpty() && paramFile
                .isEmpty() && paramBytes.isEmpty();
    }

    @Override
    public void url(String u) {
        HttpUrl urlHttpUrl = null;

        try {
            urlHttpUrl = HttpUrl.parse(u); // 拆分Url
        } catch (Exception e) {
            e.printStackTrace();
        }

        // URL不合规 置空
        if (urlHttpUrl == null) {
            // A rejected address replaces any earlier url with "" rather than keeping the previous
            // value.
            url = "";
        }
        // URL合规 拼装
        else {
            url = urlHttpUrl.toString();
        }
    }

    public String getUrl() {return url;}

    @Override
    public void addUrlParam(String k, String v) {
        // A null key or value is ignored, and a repeated key replaces the earlier value, so a
        // parameter cannot be sent twice.
        if (k != null && v != null) paramUrl.put(k, v);
    }

    /**
     * Each primitive overload stores String.valueOf of its value, so true becomes "true" and 1.5f
     * becomes "1.5". Only a null key is rejected.
     */
    @Override
    public void addUrlParam(String k, char v) {
        if (k != null)
            paramUrl.put(k, String.valueOf(v));
    }

    @Override
    public void addUrlParam(String k, boolean v) {
        if (k != null)
            paramUrl.put(k, String.valueOf(v));
    }

    @Override
    public void addUrlParam(String k, byte v) {
        if (k != null)
            paramUrl.put(k, String.valueOf(v));
    }

    @Override
    public void addUrlParam(String k, short v) {
        if (k != null)
            paramUrl.put(k, String.valueOf(v));
    }

    @Override
    public void addUrlParam(String k, int v) {
        if (k != null)
            paramUrl.put(k, String.valueOf(v));
    }

    @Override
    public void addUrlParam(String k, long v) {
        if (k != null)
            paramUrl.put(k, String.valueOf(v));
    }

    @Override
    public void addUrlParam(String k, float v) {
        if (k != null)
            paramUrl.put(k, String.valueOf(v));
    }

    @Override
    public void addUrlParam(String k, double v) {
        if (k != null)
            paramUrl.put(k, String.valueOf(v));
    }

    @Override
    public void addHeader(String k, String v) {
        // Header keys are matched exactly, so "Accept" and "accept" are kept as two separate
        // headers. The same exact key overwrites the earlier value.
        if (k != null && v != null) paramHeader.put(k, v);
    }

    @Override
    public void addHeader(String k, char v) {
        if (k != null)
            paramHeader.put(k, String.valueOf(v));
    }

    @Override
    public void addHeader(String k, boolean v) {
        if (k != null)
            paramHeader.put(k, String.valueOf(v));
    }

    @Override
    public void addHeader(String k, byte v) {
        if (k != null)
            paramHeader.put(k, String.valueOf(v));
    }

    @Override
    public void addHeader(String k, short v) {
        if (k != null)
            paramHeader.put(k, String.valueOf(v));
    }

    @Override
    public void addHeader(String k, int v) {
        if (k != null)
            paramHeader.put(k, String.valueOf(v));
    }

    @Override
    public void addHeader(String k, long v) {
        if (k != null)
            paramHeader.put(k, String.valueOf(v));
    }

    @Override
    public void addHeader(String k, float v) {
        if (k != null)
            paramHeader.put(k, String.valueOf(v));
    }

    @Override
    public void addHeader(String k, double v) {
        if (k != null)
            paramHeader.put(k, String.valueOf(v));
    }

    @Override
    public void addForm(String k, String v) {
        // Form values stay in the form-only body or in the mixed multipart body, and are never
        // added to the URL.
        if (k != null && v != null) paramForm.put(k, v);
    }

    @Override
    public void addForm(String k, char v) {
        if (k != null)
            paramForm.put(k, String.valueOf(v));
    }

    @Override
    public void addForm(String k, boolean v) {
        if (k != null)
            paramForm.put(k, String.valueOf(v));
    }

    @Override
    public void addForm(String k, byte v) {
        if (k != null)
            paramForm.put(k, String.valueOf(v));
    }

    @Override
    public void addForm(String k, short v) {
        if (k != null)
            paramForm.put(k, String.valueOf(v));
    }

    @Override
    public void addForm(String k, int v) {
        if (k != null)
            paramForm.put(k, String.valueOf(v));
    }

    @Override
    public void addForm(String k, long v) {
        if (k != null)
            paramForm.put(k, String.valueOf(v));
    }

    @Override
    public void addForm(String k, float v) {
        if (k != null)
            paramForm.put(k, String.valueOf(v));
    }

    @Override
    public void addForm(String k, double v) {
        if (k != null)
            paramForm.put(k, String.valueOf(v));
    }

    @Override
    public void addText(String k, String v) {
        // The key acts as a content type when this is the only body entry, and as a field name
        // otherwise.
        if (k != null && v != null) paramText.put(k, v);
    }

    @Override
    public void addFile(String k, File v) {
        // Only the reference is stored, and the file is not checked to exist until the body is
        // written.
        if (k != null && v != null) paramFile.put(k, v);
    }

    @Override
    public void addBytes(String k, byte[] v) {
        // The array is stored by reference, so changes made to it before the body is written show
        // up in what is sent.
        if (k != null && v != null) paramBytes.put(k, v);
    }

    /**
     * Each accessor returns the live map as a raw type, so entries written through it bypass the
     * null checks and affect the next build().
     */
    public ConcurrentHashMap paramUrl() {
        return paramUrl;
    }

    public ConcurrentHashMap paramHeader() {
        return paramHeader;
    }

    public ConcurrentHashMap paramForm() {
        return paramForm;
    }

    public ConcurrentHashMap paramText() {
        return paramText;
    }

    public ConcurrentHashMap paramFile() {
        return paramFile;
    }

    public ConcurrentHashMap paramBytes() {
        return paramBytes;
    }

    //取消
    @Override
    public void cancel() {
        // This does nothing until setCallAfterNewCall has stored a Call. Before cancelling, it
        // logs the URL.
        if (this.call != null) {
            LogUtils.doggy.d(TAG, "Cancel in HttpRequest :\u3000" + url);
            this.call.cancel();
        }
    }

    //是否已被取消
    public boolean isCanceled() {
        // The field is read once into a local variable, so a concurrent setCallAfterNewCall cannot
        // swap the Call between the null check and its use.
        Call call = this.call;
        if (call != null) {
            return call.isCanceled();
        }
        return false;
    }

    public void addTag(Object tag) {
        this.tag = tag;
        // The tag is also put on the shared builder, so it goes on every Request built after this
        // call until another addTag replaces it.
        builder.tag(tag);
    }

    public Object getTag() {
        return tag;
    }

}
