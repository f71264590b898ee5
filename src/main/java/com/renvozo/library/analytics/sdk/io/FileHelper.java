/*
 * Wraps one small file for whole-file byte and text reads, overwriting or appending writes,
 * copying another file over it, and debounced change notification. The constructor creates any
 * missing parent directory and the file, then records the file's modification time in
 * mLastModified. Each write path here refreshes mLastModified afterwards. Because the observer and
 * the delayed runnable compare that value with the file's current time, they report only changes
 * this object did not make.
 */
package com.renvozo.library.analytics.sdk.io;

import android.os.FileObserver;

import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.renvozo.library.analytics.base.utils.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * 针对小文件的帮助类
 */
public class FileHelper {
    private static final String TAG = "FileHelper";
    private final File mFile;
    private static final String DEFAULT_CHARSET = "UTF-8";

    public FileHelper(String path) {
        this(new File(path));
    }

    public FileHelper(File dir, String filename) {
        this(new File(dir, filename));
    }

    /**
     * Creation failures are only logged, so the object is still built and later reads or writes
     * may throw IOException.
     */
    public FileHelper(File file) {
        mFile = file;
        if (!file.exists()) {
            File parent = mFile.getParentFile();
            if (!parent.exists() && !parent.mkdirs()) {
                TeemoLog.e(TAG, "Failed mkdirs:" + parent.getAbsolutePath());
            }
            try {
                if (!mFile.createNewFile()) {
                    TeemoLog.e(TAG, "Failed createNewFile:" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                TeemoLog.e(TAG, "Failed createNewFile io error:%s %s", file.getAbsolutePath(), e.getMessage());
            }
        }
        mLastModified = file.lastModified();
    }

    public String getAbsolutePath() {
        return mFile.getAbsolutePath();
    }

    /**
     * Modification time last seen or produced by this object; comparing it with File.lastModified
     * tells an outside change from this object's own writes.
     */
    private long mLastModified;

    public long getLastModified() {
        return mLastModified;
    }

    /**
     * 文件变更通知接口
     */
    public interface OnFileChangedListener {
        void onFileChanged(FileHelper file);
    }

    private OnFileChangedListener mOnFileChangedListener;

    /**
     * 延迟时间
     */
    private static final int WATCH_DELAY = 3 * 1000;

    /**
     * Runs WATCH_DELAY after the last modify event. It re-checks the time because a write through
     * this object in the meantime has already updated mLastModified. It stores the new time before
     * calling the listener so that one change is reported only once.
     */
    private final Runnable mOnFileChangeDelayRunnable = new Runnable() {
        @Override
        public void run() {
            OnFileChangedListener listener = mOnFileChangedListener;
            if (listener != null) {
                if (mFile.lastModified() != mLastModified) {
                    mLastModified = mFile.lastModified();
                    listener.onFileChanged(FileHelper.this);
                }
            }
        }
    };

    /**
     * 注册文件变更观察者
     */
    public void registerWatchChange(OnFileChangedListener listener) {
        // mFileObserver serves as the registered flag: only the first call installs a listener,
        // and later calls are ignored even when they pass a different listener.
        if (mFileObserver != null) {
            return;
        }
        mOnFileChangedListener = listener;
        FileObserver observer = new FileObserver(mFile.getAbsolutePath(), FileObserver.MODIFY) {

            @Override
            public void onEvent(int event, String path) {
                // Each remove-then-post restarts the 3000 ms wait, so events at 0, 1000 and 2000
                // ms lead to one run at about 5000 ms.
                if (mLastModified != mFile.lastModified()) {
                    /*
                     * 保存文件的过程中，可能会多次进入这个方法。
                     * 这里取最后的一次。
                     */
                    JobEngine.scheduler().remove(mOnFileChangeDelayRunnable);
                    JobEngine.scheduler().post(mOnFileChangeDelayRunnable, WATCH_DELAY);
                }
            }
        };
        observer.startWatching();
        mFileObserver = observer;
    }

    private FileObserver mFileObserver;

    public byte[] readBytes() throws IOException {
        return readAllBytesAndClose(new FileInputStream(mFile));
    }

    public void writeBytes(byte[] data) throws IOException {
        // The file is opened without append, so it is truncated and replaced by data;
        // mLastModified is refreshed even if the write fails.
        OutputStream os = new FileOutputStream(mFile);
        try {
            os.write(data);
        } finally {
            IoUtil.close(os);
            mLastModified = mFile.lastModified();
        }
    }

    public String readUtf8() throws IOException {
        return readChars(DEFAULT_CHARSET);
    }

    public String readChars(String charset) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(mFile), charset);
        return readAllCharsAndClose(reader);
    }

    public void writeUtf8(CharSequence chars) throws IOException {
        writeChars(DEFAULT_CHARSET, chars, false);
    }

    public void appendUtf8(CharSequence chars) throws IOException {
        writeChars(DEFAULT_CHARSET, chars, true);
    }

    public void writeChars(String charset, CharSequence chars, boolean append) throws IOException {
        try {
            // append true adds the text after the existing content, false replaces the content.
            Writer writer = new OutputStreamWriter(new FileOutputStream(mFile, append), charset);
            writeAllCharsAndClose(writer, chars);
        } finally {
            mLastModified = mFile.lastModified();
        }
    }

    /**
     * Returns an appending UTF-8 writer that auto-flushes on println, or null if it cannot be
     * opened, and the caller must close it. Text written through it does not update mLastModified,
     * so the observer reports it as a change.
     */
    public PrintWriter getPrintWriter() {
        try {
            FileOutputStream fos = new FileOutputStream(mFile, true);
            OutputStreamWriter out = new OutputStreamWriter(fos, DEFAULT_CHARSET);
            return new PrintWriter(out, true);
        } catch (FileNotFoundException e) {
            TeemoLog.w(TAG, "Can't save to file：" + mFile.getAbsolutePath());
        } catch (UnsupportedEncodingException e) {
            TeemoLog.w(TAG, "Encoding error, Can't save to file：" + mFile.getAbsolutePath());
        }
        return null;
    }

    /**
     * Replaces this file's bytes with the other file's; mLastModified is updated only when the
     * copy completes, and both streams are closed either way.
     */
    public void overlay(FileHelper file) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(file.mFile);
            fos = new FileOutputStream(mFile);
            IoUtil.copy(fis, fos);
            mLastModified = mFile.lastModified();
        } finally {
            IoUtil.close(fis, fos);
        }
    }

    /**
     * 内部方式，读取所有的字符串
     */
    private String readAllChars(Reader reader) throws IOException {
        // Reads 4096-char chunks until read returns -1; an empty file yields an empty string.
        char[] chars = new char[4096];
        int readChar;
        StringBuilder builder = new StringBuilder();
        while ((readChar = reader.read(chars)) != -1) {
            builder.append(chars, 0, readChar);
        }
        return builder.toString();
    }

    private void writeAllCharsAndClose(Writer writer, CharSequence chars) throws IOException {
        try {
            writer.append(chars);
        } finally {
            IoUtil.close(writer);
        }
    }

    private String readAllCharsAndClose(Reader reader) throws IOException {
        try {
            return readAllChars(reader);
        } finally {
            IoUtil.close(reader);
        }
    }

    private byte[] readAllBytesAndClose(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtil.copy(in, out);
            return out.toByteArray();
        } finally {
            IoUtil.close(in);
        }
    }
}
