/*
 * Downloads an HTTP response body into a file at a fixed path, resuming from a byte offset kept
 * per URL in a record managed by PersistenceFileSQLiteHelper. handleResponse rejects unsuccessful
 * responses, works out the full file size from headers, and then either creates the record or
 * checks the existing one against that size before it seeks and streams. Each chunk that is
 * written updates the record and triggers onWirte. The record is deleted once its stored write
 * count reaches its stored size, and onWriteFinish fires only if no exception was caught. The
 * three length fields are shared with handleCancel, so a cancel reports the progress reached so
 * far.
 */
package com.renvozo.grace.http.callback;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.impl.AbsCallback;
import com.renvozo.grace.http.utils.FileUtils;
import com.renvozo.grace.http.utils.LogUtils;
import com.renvozo.grace.http.utils.PersistenceFileSQLiteHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 支持断点续传的文件下载回调<br>
 * <p>生命周期：</p>
 * 下载：
 * <ul>
 * <li> (1) 响应 {@link #onWriteStart(long, long)} 回调，完成文件下载准备工作
 * <li> (2) 响应 {@link #onWirte(long, long, long)} 回调，下载过程中
 * <li> (3) 响应 {@link #onWriteFinish(long, long, long)} 回调，下载完成
 * <li> (4) 监听中断请求，响应 {@link #onCancel(long, long, long)} 回调，下载中断
 * </ul>
 */
public abstract class FileResponseCallback extends AbsCallback {
    /**
     * 调试日志TAG
     */
    private static final String TAG = FileResponseCallback.class.getSimpleName();
    /**
     * 无效的文件大小
     */
    private static final long INVALD_FILE_SIZE = -1;
    /**
     * 默认缓冲区大小：256 << 10
     */
    private final static int BUFFER_SIZE = (256 << 10);// 256kb
    /**
     * 下载文件写入地址
     */
    private String mFileSavePath = "";
    /**
     * 设置读取和写入缓冲大小。默认：BUFFER_SIZE
     */
    private int mBufferSize = BUFFER_SIZE;

    /**
     * 文件实际长度
     */
    private long mFileRealLength = 0;
    /**
     * 服务器返回http的长度
     */
    private long mHttpContentLength = 0;
    /**
     * 本地文件写入长度
     */
    private long mFileWriteLength = 0;


    /**
     * 默认构造
     *
     * @param fileSavePath 下载文件写入地址
     */
    public FileResponseCallback(String fileSavePath) {
        this.mFileSavePath = fileSavePath;
        LogUtils.doggy.d(TAG, "fileSavePath: " + fileSavePath);
    }

    /**
     * 设置读取和写入缓冲大小<br>
     * 默认：BUFFER_SIZE
     */
    public void setBufferSize(int bufferSize) {
        // The value sizes the byte array allocated in each handleResponse call, which caps how
        // many bytes one read can return; it is read only when a response arrives, so set it
        // before then.
        this.mBufferSize = bufferSize;
    }

    /**
     * 获取读取和写入缓冲大小<br>
     * 默认：BUFFER_SIZE
     */
    public int getBufferSize() {
        return mBufferSize;
    }

    /**
     * 获取文件下载写入地址
     */
    public String getFileSavePath() {
        return mFileSavePath;
    }

    /**
     * Callback开始Write的回调方法
     *
     * @param fileRealLength 文件的真正大小
     * @param httpFileSize   Http的返回要写的文件大小
     */
    public abstract void onWriteStart(long fileRealLength, long httpFileSize);

    /**
     * Callback Write的回调方法
     *
     * @param fileRealLength 文件的真正大小
     * @param httpFileSize   服务器返回http的长度
     * @param writeLen       本地文件写入长度
     */
    public abstract void onWirte(long fileRealLength, long httpFileSize, long writeLen);

    /**
     * Callback Write 完成的回调方法
     *
     * @param fileRealLength 文件的真正大小
     * @param httpFileSize   服务器返回http的长度
     * @param writeLen       本地文件写入长度
     */
    public abstract void onWriteFinish(long fileRealLength, long httpFileSize, long writeLen);

    /**
     * Callback Write 异常返回的回调方法
     *
     * @param request    请求对象
     * @param statusCode HTTP状态码，无响应时为-1
     * @param e          异常信息
     */
    public abstract void onException(HttpRequest request, int statusCode, Exception e);

    /**
     * Callback Write 中断的回调方法
     *
     * @param fileRealLength 文件的真正大小
     * @param httpFileSize   服务器返回http的长度
     * @param writeLen       本地文件写入长度
     */
    public void onCancel(long fileRealLength, long httpFileSize, long writeLen) {

    }

    @Override
    public final void handleException(HttpRequest request, Exception e) {
        // The status code is -1 because this failure arrives without a response, and the request
        // passed on is the one from getRequest(), not the argument.
        this.onException(getRequest(), -1, e);
    }

    @Override
    public void handleCancel(HttpRequest request) {
        // Reports the lengths stored by the latest handleResponse; before any response arrives all
        // three are still 0.
        this.onCancel(mFileRealLength, mHttpContentLength, mFileWriteLength);
    }

    @Override
    public final void handleResponse(HttpResponse response) {

        okhttp3.Response okHttpResponse = response.okhttpRespone();

        // A non-2xx status ends the download before the record store is opened, so any stored
        // progress for this URL stays as it was.
        if (!okHttpResponse.isSuccessful()) {
            this._closeStream(okHttpResponse);
            this.onException(getRequest(), okHttpResponse.code(), new Exception("statusCode is : " + okHttpResponse.code()));
            return;
        }

        mFileRealLength = _calculateFileRealLength(okHttpResponse);
        // Unlike the real length, this is only the size of this body, and OkHttp gives -1 when it
        // is unknown; for a ranged reply of bytes 400-999/1000 the two values are 1000 and 600.
        mHttpContentLength = okHttpResponse.body().contentLength();
        LogUtils.doggy.d(TAG, "[mFileRealLength/mHttpContentLength][" + mFileRealLength + "/" + mHttpContentLength + "]");
        // 查询下载信息
        PersistenceFileSQLiteHelper helper = new PersistenceFileSQLiteHelper(getRequest().getRequestFileResumeFromBreakPointContext());
        // The helper is closed both on the record-error return and in the finally block after
        // writing.
        JSONObject downloadInfo = helper.queryFileDownloadInfo(response.url());

        // 设置开始写入的位置
        long recordOfWrite = 0;

        // 异常校验信息
        String exceptionMsg = null;
        // 没有下载信息的处理
        if (downloadInfo == null) {
            // With no record this is a fresh download: the record starts with the real size and a
            // write count of 0, and writing begins at offset 0.
            helper.insertFileDownloadInfo(response.url(), mFileRealLength, 0);
        } else {// 有下载记录信息，采用有记录信息的纠错和断点续传处理
            long recordOfFileSize = downloadInfo.optLong("filesize", 0);
            // Missing keys read as 0, so a record without a write count resumes from the start of
            // the file.
            recordOfWrite = downloadInfo.optLong("write", 0);

            LogUtils.doggy.d(TAG, "[recordOfFileSize/recordOfWrite][" + recordOfFileSize + "/" + recordOfWrite + "]");

            // 记录错误信息检查
            if (recordOfWrite > recordOfFileSize) {
                // The checks run in order and the first match wins; for example, a stored size of
                // 1000 against a server total of 1200 fails the second test, and the record is
                // dropped so that the next attempt starts again from offset 0.
                exceptionMsg = "recordOfWrite is Large than recordOfFileSize";
            } else if (recordOfFileSize != mFileRealLength) {
                exceptionMsg = "recordOfWrite is not equal httpFileSize";
            } else if (recordOfFileSize < 0) {
                exceptionMsg = "recordOfFileSize is invalid";
            } else if (mFileRealLength < 0) {
                exceptionMsg = "httpFileSize is invalid";
            }

            // 记录有问题，返回Exception
            if (!TextUtils.isEmpty(exceptionMsg)) {
                helper.deleteFileDownloadInfo(response.url());
                helper.closeFileResponseHelper();

                // On this path onWriteStart is never called; the response is closed before the
                // error is reported.
                this._closeStream(okHttpResponse);
                this.onException(getRequest(), okHttpResponse.code(), new Exception("FileCallBackException[" +
                        exceptionMsg +
                        "][mFileRealLength/mHttpContentLength/recordOfFileSize/recordOfWrite][" +
                        mFileRealLength + "/" +
                        mHttpContentLength + "/" +
                        recordOfFileSize + "/" +
                        recordOfWrite + "]"));
                return;
            }
        }

        // 开始写入文件数据;这里采用 okio/okhttp 断点续传
        byte[] buffer = new byte[this.getBufferSize()];
        RandomAccessFile file = null;
        // 记录文件写入的信息；捕获到异常时置为 false
        boolean isWriteFinish = true;
        try {
            if (!FileUtils.exists(this.getFileSavePath())) {
                FileUtils.createNewFile(this.getFileSavePath());
            }
            // Mode rw keeps existing content, so bytes from an earlier attempt before the seek
            // position survive and new data lands after them; the body is expected to start at
            // that stored offset.
            file = new RandomAccessFile(new File(this.getFileSavePath()), "rw");
            file.seek(recordOfWrite);
            LogUtils.doggy.d(TAG, "RandomAccessFile Seek to :" + recordOfWrite);
            this.onWriteStart(mFileRealLength, mHttpContentLength);
            int byteCount = 0;

            // read returns -1 at the end of the body, which ends the loop, and each chunk is at
            // most the buffer size.
            while ((byteCount = okHttpResponse.body().source().read(buffer)) > 0) {
                file.write(buffer, 0, byteCount);
                // mFileWriteLength counts only this response's bytes, while the record stores the
                // absolute count: resuming at 400 after writing 200 more, onWirte gets 200 and the
                // record gets 600.
                mFileWriteLength += byteCount;
                //更新文件下载信息
                helper.updataFileDownloadInfo(response.url(), mFileRealLength, mFileWriteLength + recordOfWrite);
                this.onWirte(mFileRealLength, mHttpContentLength, mFileWriteLength);
            }

        } catch (FileNotFoundException notFoundEx) {
            isWriteFinish = false;
            this.onException(getRequest(), okHttpResponse.code(), notFoundEx);
        } catch (IOException ioEx) {
            isWriteFinish = false;
            // An IOException after cancellation is treated as the cancel itself and reported
            // through onCancel with the progress so far, not as an error.
            if (getRequest().isCanceled()) {
                onCancel(mFileRealLength, mHttpContentLength, mFileWriteLength);
            } else {
                this.onException(getRequest(), okHttpResponse.code(), ioEx);
            }
        } finally {
            // The response is closed here whether the loop finished or threw.
            this._closeStream(okHttpResponse);
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                this.onException(getRequest(), okHttpResponse.code(), e);
                isWriteFinish = false;
            }
            // Completion is judged from the stored record, not from the loop; the defaults -1 and
            // -2 keep a missing key from ever counting as equal, while filesize 1000 with write
            // 1000 deletes the record.
            JSONObject downloadInfoAfterWrite = helper.queryFileDownloadInfo(response.url());
            // 判断下载信息是否下载完成
            if (downloadInfoAfterWrite != null && downloadInfoAfterWrite.optLong("filesize", -1) == downloadInfoAfterWrite.optLong("write", -2)) {
                LogUtils.doggy.d(TAG, "File Download Finish : " + response.url());
                // 下载完成后，直接删除记录
                helper.deleteFileDownloadInfo(response.url());
            }
            helper.closeFileResponseHelper();
            // 通知文件写入完成
            if (isWriteFinish) {
                // This depends only on no exception having been caught, so a body that ends early
                // still reports finish, with lengths showing how far it got.
                this.onWriteFinish(mFileRealLength, mHttpContentLength, mFileWriteLength);
            }
        }
    }

    private long _calculateFileRealLength(okhttp3.Response httpResponse) {

        // With no Range header sent, the whole body is the file and Content-Length is its size;
        // otherwise the total is the text after the slash in Content-Range, so bytes 400-999/1000
        // gives 1000.
        if (httpResponse.request().header("Range") == null) {
            String fl = httpResponse.header("Content-Length");
            if (fl != null) {
                return Long.valueOf(fl);
            } else {
                return INVALD_FILE_SIZE;
            }
        } else {
            String clr = httpResponse.header("Content-Range");
            if (clr != null && clr.contains("/")) {
                return Long.valueOf(clr.substring(clr.indexOf("/") + 1, clr.length()));
            } else {
                return INVALD_FILE_SIZE;
            }
        }
    }

    /**
     * Errors from close are swallowed so they cannot replace the callback that follows.
     */
    private void _closeStream(okhttp3.Response okHttpResponse) {
        try {
            if (okHttpResponse != null) {
                okHttpResponse.close();
            }
        } catch (Exception e) {
        }
    }
}
