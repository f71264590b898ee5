/*
 * Adds an HTTP Range to resumable downloads. Callers register an HttpRequest and save path with
 * put. intercept matches the outgoing OkHttp request to a registration by URL string. If the
 * request carries the RFBP marker and no Range, it reads the stored download record, checks it
 * against the partial file, and replaces the marker with "Range: bytes=<written>-". Any matched
 * registration is removed after one pass, so each put affects a single call. All access to the
 * shared map is synchronized on the instance.
 */
package com.renvozo.grace.http.utils.Interceptor;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.utils.FileUtils;
import com.renvozo.grace.http.utils.LogUtils;
import com.renvozo.grace.http.utils.PersistenceFileSQLiteHelper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 断点下载拦截器
 */
public class InterceptorResumeRequestRangeModify implements Interceptor {
    public static final String HTTP_HEADER_RANGE = "Range";
    public static final String HTTP_HEADER_GRACE_RFBP = "RFBP";
    private static final String TAG = InterceptorResumeRequestRangeModify.class.getSimpleName();
    /**
     * Insertion order means that when several registrations share a URL, the lookup returns the
     * earliest one.
     */
    private LinkedHashMap<HttpRequest, String> mModifyMap = new LinkedHashMap<HttpRequest, String>();

    public InterceptorResumeRequestRangeModify() {
    }

    /**
     * Must run before the request enters the chain; otherwise intercept finds no entry and the
     * request goes out untouched.
     */
    public synchronized void put(HttpRequest request, String savePath) {
        mModifyMap.put(request, savePath);
    }

    private synchronized void romove(HttpRequest request) {
        mModifyMap.remove(request);
    }

    private synchronized HttpRequest getHttpRequest(Request req) {
        HttpRequest modifyRequest = null;
        for (Map.Entry<HttpRequest, String> entry : mModifyMap.entrySet()) {
            HttpRequest key = entry.getKey();
            if (req.url().toString().equals(key.getUrl())) {
                modifyRequest = key;
                break;
            }
        }
        return modifyRequest;
    }

    private synchronized String getSavePath(HttpRequest request) {
        String savePath = "";
        // Yields null for an unregistered request; tryModifyRequestRangeHeader treats null like an
        // empty path.
        savePath = mModifyMap.get(request);
        return savePath;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        Request request = chain.request();
        HttpRequest hr = getHttpRequest(request);

        if (hr == null) {
            //不是断点下载请求，直接返回chain.proceed(request)
            LogUtils.doggy.d(TAG, LogUtils.logThread() + "Chain no task in map: " + request.url());
            response = chain.proceed(request);
            return response;

        }
        //如果没有RFBP，将不处理请求设置，直接返回response
        if (TextUtils.isEmpty(request.header(InterceptorResumeRequestRangeModify.HTTP_HEADER_GRACE_RFBP))) {
            LogUtils.doggy.d(TAG, LogUtils.logThread() + "Chain arrive a NO-RFBP request : " + request.url());
            // The registration is dropped even though nothing changed, so a retry needs a new put.
            romove(hr);
            response = chain.proceed(request);
            return response;
        }

        //如果原有Range，RFBP不再做其他处理，直接返回response
        if (!TextUtils.isEmpty(request.header(InterceptorResumeRequestRangeModify.HTTP_HEADER_RANGE))) {
            LogUtils.doggy.d(TAG, LogUtils.logThread() + "Chain arrive a RFBP request but Range has value :" +
                    request.url() + "  Range:" + request.header(InterceptorResumeRequestRangeModify.HTTP_HEADER_RANGE));
            romove(hr);
            response = chain.proceed(request);
            return response;
        }

        //尝试修改RANGHeader，如果无法修改直接返回
        String range = tryModifyRequestRangeHeader(hr, getSavePath(hr));
        if (TextUtils.isEmpty(range)) {
            LogUtils.doggy.d(TAG, LogUtils.logThread() + "Chain arrive a RFBP request but Range modify nothing :" + request.url());
            romove(hr);
            response = chain.proceed(request);
            return response;
        }

        // newBuilder copies the request; the marker is removed so that only the standard Range
        // header reaches the server.
        Request.Builder builder = request.newBuilder();
        builder.removeHeader(HTTP_HEADER_GRACE_RFBP);//删除标记
        builder.addHeader(HTTP_HEADER_RANGE, range);
        request = builder.build();
        romove(hr);
        LogUtils.doggy.d(TAG, LogUtils.logThread() + "Chain a RFBP request success : " + request.url());
        response = chain.proceed(request);
        return response;
    }

    /**
     * 根据已下载的长度来修改下载参数
     *
     * @param request  请求
     * @param filePath 文件路径
     * @return 返回请求的Range Header.如果Header 为空字符串，表示不需要修改 [1.没有下载记录 2.下载记录有误或文件错误]
     */
    private String tryModifyRequestRangeHeader(HttpRequest request, String filePath) {
        if (request == null ||
                TextUtils.isEmpty(request.getUrl()) ||
                TextUtils.isEmpty(filePath)) {
            LogUtils.doggy.d(TAG, LogUtils.logThread() + "tryModifyRequestRangeHeader no helper request is not breakpoint resume");
            return "";
        }

        // A new helper is built on every call, using the context carried by the request.
        PersistenceFileSQLiteHelper helper = new PersistenceFileSQLiteHelper(request.getRequestFileResumeFromBreakPointContext());

        JSONObject jo = helper.queryFileDownloadInfo(request.getUrl());
        // Without both fields a partial file cannot be trusted, so it is deleted and the download
        // starts from zero.
        if (jo == null || !jo.has("filesize") || !jo.has("write")) {
            //-- 删除上次下载的文件
            FileUtils.delete(filePath);
            LogUtils.doggy.d(TAG, LogUtils.logThread() + "tryModifyRequestRangeHeader no record request is not breakpoint resume");
            return "";
        }


        long fileSize = jo.optLong("filesize", 0);
        long write = jo.optLong("write", 0);
        LogUtils.doggy.d(TAG, LogUtils.logThread() + "tryModifyRequestRangeHeader query in record [FileSize/Write][" + fileSize + "/" + write + "]");
        // Example: filesize 1000, write 400 and a 400-byte file give "bytes=400-". A 350-byte
        // file, a record of 1000/1000, or a missing filesize (optLong gives 0) instead clears the
        // record and the file.
        if (!(fileSize > write && fileSize > 0 && FileUtils.length(filePath) == write)) {
            //记录有误或本地文件长度与记录不符
            helper.deleteFileDownloadInfo(request.getUrl());//清除记录
            FileUtils.delete(filePath);
            LogUtils.doggy.w(TAG, LogUtils.logThread() + "tryModifyRequestRangeHeader find the record error or file error, delete it : " + request.getUrl());
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // The open-ended form asks the server for everything from byte write to the end.
        sb.append("bytes=").append(String.valueOf(write)).append("-");
        String range = sb.toString();
        LogUtils.doggy.d(TAG, LogUtils.logThread() + "tryModifyRequestRangeHeader url : " + request.getUrl() + " the header is : " + range);
        return range;
    }
}
