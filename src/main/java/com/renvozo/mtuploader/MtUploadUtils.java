/*
 * Holds a process-wide cancel list of upload beans behind one lock, a lazily created Qiniu
 * FileRecorder for resumable-upload records, and checks that sort fail codes. Stop requests add
 * beans to the list, new uploads remove them, and each attempt consumes the mark through
 * isCurrUploadNeedCancel. Clearing a record deletes the keys derived for a bean under two store
 * prefixes.
 */
package com.renvozo.mtuploader;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.util.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MtUploadUtils {
    private static final String TAG = "MtUploadUtils";

    private static final Object mCancelFileLock = new Object();
    /**
     * Membership follows MtUploadBean.equals through contains and remove; duplicates are never
     * added.
     */
    private static final List<MtUploadBean> cancelFiles = new ArrayList<>();

    /**
     * 上传失败，错误代码是token失效
     */
    private static final int TOKEN_INVALIDATE = 401;

    private static volatile Recorder recorder;
    private static final Object mRecorderInitLock = new Object();

    public static void addCancelFile(MtUploadBean uploadBean) {
        synchronized (mCancelFileLock) {
            if (!cancelFiles.contains(uploadBean)) {
                cancelFiles.add(uploadBean);
            }
        }
    }

    /**
     * The lock is held for the whole loop, so another thread's check sees either none or all of
     * the batch.
     */
    public static void addCancelFile(List<MtUploadBean> uploadBeans) {
        synchronized (mCancelFileLock) {
            for (MtUploadBean uploadBean : uploadBeans) {
                if (!cancelFiles.contains(uploadBean)) {
                    cancelFiles.add(uploadBean);
                }
            }
        }
    }

    /**
     * 判断是否需要取消当前的上传任务
     *
     * @param currUploadBean 当前的上传文件
     * @return currBean是否被取消 true:cancel
     */
    public static boolean isCurrUploadNeedCancel(MtUploadBean currUploadBean) {
        synchronized (mCancelFileLock) {
            boolean isContain = false;
            if (!cancelFiles.isEmpty()) {
                // Removing consumes the mark, so this returns true at most once per add. A later
                // retry of the same bean then proceeds unless it is cancelled again.
                isContain = cancelFiles.remove(currUploadBean);
            }
            return isContain;
        }
    }

    /**
     * 从取消列表中删除上传文件
     *
     * @param uploadBean
     */
    public static void removeCancelFiles(MtUploadBean uploadBean) {
        synchronized (mCancelFileLock) {
            if (!cancelFiles.isEmpty()) {
                cancelFiles.remove(uploadBean);
            }
        }
    }


    /**
     * 获取保存上传记录的FileRecorder(根路径为应用files目录下的QiniuAndroid)
     *
     * @return FileRecorder
     */
    public static Recorder getRecorder() {
        // Double-checked locking on a volatile field. If FileRecorder throws IOException, the
        // field stays null and the next call tries again, so callers must handle null.
        if (recorder == null) {
            synchronized (mRecorderInitLock) {
                if (recorder == null) {
                    try {
                        String recorderDir = BaseApplication.getBaseApplication().getFilesDir() + "/QiniuAndroid";
                        Logger.d(TAG, "recorderDir:" + recorderDir);
                        recorder = new FileRecorder(recorderDir);
                    } catch (IOException e) {
                        Logger.e(TAG, e);
                    }
                }
            }
        }
        return recorder;
    }

    static void clearUploadRecord(MtUploadBean uploadBean) {
        // If the recorder cannot be created, clearing is skipped without any error.
        if (recorder == null) {
            getRecorder();
        }

        if (recorder != null) {
            String qiniuRecordKey = UploadIdKeyGenerator.getUploadBeanStoreKey("qiniu", uploadBean);
            recorder.del(qiniuRecordKey);

            String meituRecordKey = UploadIdKeyGenerator.getUploadBeanStoreKey("meitu", uploadBean);
            recorder.del(meituRecordKey);
        }

    }

    static void clearUploadRecord(List<MtUploadBean> uploadBeans) {
        if (uploadBeans != null && !uploadBeans.isEmpty()) {
            for (MtUploadBean uploadBean : uploadBeans) {
                clearUploadRecord(uploadBean);
            }
        }
    }

    /**
     * Only network-level transport errors count as retryable; all other codes end the upload
     * unless they mean an expired token.
     */
    public static boolean hasRetryCode(int code) {
        return code == ResponseInfo.NetworkError || code == ResponseInfo.TimedOut || code == ResponseInfo.UnknownHost
                || code == ResponseInfo.CannotConnectToHost || code == ResponseInfo.NetworkConnectionLost;
    }

    public static boolean isTokenInvalidate(int code) {
        return code == TOKEN_INVALIDATE;
    }
}
