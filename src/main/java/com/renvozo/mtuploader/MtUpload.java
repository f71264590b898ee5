/*
 * Client-side entry point that forwards upload requests to an upload service bound over Android
 * Messenger IPC, and routes the service's replies back to each upload's callback. startUpload
 * validates and fills in a bean. It then either queues the bean while the service is binding or
 * dispatches it at once through doUpload. On connect, UploadServiceConn registers the client and
 * replays queued clear-record requests, the retry count, the backup flag and pending uploads.
 * IncomingHandler maps each reply to the stored bean by building a temporary bean from upload key
 * and id. Most changes to the messenger, the bind flag, the state manager and the clear-record
 * list happen under mLock.
 */
package com.renvozo.mtuploader;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * MtUpload 上传对外接口，跨进程调用上传服务
 */
public class MtUpload {

    private static final String TAG = "MtUpload";
    /**
     * Set only by init; supplies the user id for beans without one and the statistics callback,
     * and both uses are skipped while it is still null.
     */
    private static AbsMtUploadConfigFactory mFactory;

    /**
     * Single lock serialising the messenger, bind flag, state manager and clear-record list across
     * caller threads, the main-thread handler and the service connection callbacks.
     */
    private static final Object mLock = new Object();

    /**
     * Tracks beans by an integer state; lookups pass a temporary bean built from upload key and
     * id, so stored beans are found by those fields rather than by instance, and the found bean is
     * the one holding the callback.
     */
    private static final UploadBeanStateManager
            mUploadBeanStateManager = new UploadBeanStateManager();

    /**
     * Null until onServiceConnected and again after close or disconnect; every send helper checks
     * it first and does nothing when it is null.
     */
    private static Messenger mMessenger = null;

    /**
     * Clear-record requests made while unbound; sent in one batch with the register message and
     * emptied only after that send succeeds.
     */
    private static final ArrayList<MtUploadBean> mRecordClearList = new ArrayList<>();

    /**
     * Replayed on connect; it is only written while unbound, because with a live messenger the
     * enable and disable calls send a message instead of changing it.
     */
    private static volatile boolean mEnableBackupUpload = true;

    /**
     * Global default key, used when a bean or query has no key and sent as the message field of
     * the register message.
     */
    private static volatile String mUploadKey = null;

    /**
     * Once set it is never cleared in this class; it selects the token server and adds keyCode 1
     * to the register message.
     */
    private static volatile boolean mIsTest = false;

    /**
     * Sent as an intent extra when binding and pushed again by applyGlobalConfig while bound.
     */
    private static GlobalConfig mGlobalConfig =
            new GlobalConfig.Builder().build();

    /**
     * Source of the client id written onto every bean by checkAutoFillParam and onto register and
     * unregister messages by putExtraBase.
     */
    private static UploadClientConfig mUploadClientConfig =
            new UploadClientConfig.Builder("main").build();

    /**
     * Reply messenger set as replyTo on outgoing messages; its handler runs on the main looper, so
     * every callback triggered from IncomingHandler runs on the main thread.
     */
    private static final Messenger cMessenger =
            new Messenger(new MtUpload.IncomingHandler(Looper.getMainLooper()));

    /**
     * Zero means unset; setRetryCount accepts only positive values, and the count is replayed on
     * connect only when positive.
     */
    private static volatile int mRetryCount = 0;

    /**
     * Terminal replies (token failure, success, failure) go through onUploadEndThroughFile, which
     * removes the bean before its callback fires and then reports statistics. Start, progress and
     * retry replies only look the bean up and are dropped while it is marked as cancelling.
     */
    private static class IncomingHandler extends Handler {

        public IncomingHandler() {
        }

        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, "msg:" + msg.what);
            switch (msg.what) {
                //获取token失败
                case MsgTypes.FROM_SERVICE_MSG_TOKEN_FAIL: {
                    Bundle bundle = msg.getData();
                    String uploadKey = bundle.getString("uploadKey");
                    String uploadId = bundle.getString("uploadId");
                    int code = bundle.getInt("keyCode");
                    String errorMsg = null;
                    if (bundle.containsKey("message")) {
                        errorMsg = bundle.getString("message");
                    }

                    // A null result means the bean was not tracked or was re-dispatched by state 2
                    // handling; then neither the callback nor statistics run.
                    MtUploadBean upload = onUploadEndThroughFile(uploadKey, uploadId);
                    if (upload != null) {
                        upload.getCallback().onGetTokenError(uploadId, code, errorMsg);
                        String apmUploadInfo = bundle.getString("apmuploadinfo");
                        statisticUpload(apmUploadInfo, uploadId, uploadKey);
                    }

                    break;
                }
                //开始上传
                case MsgTypes.FROM_SERVICE_MSG_START_UPLOAD: {
                    Bundle bundle = msg.getData();
                    String uploadKey = bundle.getString("uploadKey");
                    String uploadId = bundle.getString("uploadId");
                    // Lookup only; the bean stays tracked until a terminal reply arrives.
                    MtUploadBean upload = getUploadingBeanThroughFile(uploadKey, uploadId);
                    if (upload != null) {
                        upload.getCallback().onStart(uploadId);
                    }
                    break;
                }
                //上传进度
                case MsgTypes.FROM_SERVICE_MSG_PROGRESS: {
                    Bundle bundle = msg.getData();
                    String uploadId = bundle.getString("uploadId");
                    int progress = bundle.getInt("progress");
                    String uploadKey = bundle.getString("uploadKey");
                    MtUploadBean upload = getUploadingBeanThroughFile(uploadKey, uploadId);
                    if (upload != null) {
                        upload.getCallback().onProgress(uploadId, progress);
                    }
                    break;
                }
                //上传成功
                case MsgTypes.FROM_SERVICE_MSG_UPLOAD_SUCCESS: {
                    Bundle bundle = msg.getData();
                    String uploadId = bundle.getString("uploadId");
                    String uploadMessage = bundle.getString("message");
                    String uploadKey = bundle.getString("uploadKey");

                    // Removed before onSuccess, so a callback that immediately restarts the same
                    // id finds it in state 0 and is not rejected as a duplicate.
                    MtUploadBean upload = onUploadEndThroughFile(uploadKey, uploadId);
                    if (upload != null) {
                        upload.getCallback().onSuccess(uploadId, uploadMessage);
                        String apmUploadInfo = bundle.getString("apmuploadinfo");
                        statisticUpload(apmUploadInfo, uploadId, uploadKey);
                    }

                    break;
                }
                //上传失败
                case MsgTypes.FROM_SERVICE_MSG_UPLOAD_FAIL: {
                    Bundle bundle = msg.getData();
                    String uploadId = bundle.getString("uploadId");
                    int code = bundle.getInt("keyCode");
                    String errorMsg = bundle.getString("message");
                    String uploadKey = bundle.getString("uploadKey");

                    MtUploadBean upload = onUploadEndThroughFile(uploadKey, uploadId);
                    if (upload != null) {
                        upload.getCallback().onFail(uploadId, code, errorMsg);
                        String apmUploadInfo = bundle.getString("apmuploadinfo");
                        statisticUpload(apmUploadInfo, uploadId, uploadKey);
                    }

                    break;
                }
                //重试
                case MsgTypes.FROM_SERVICE_MSG_RETRY: {
                    Bundle bundle = msg.getData();
                    String uploadId = bundle.getString("uploadId");
                    // The retry count travels under keyCode, the same key that carries the error
                    // code in failure replies.
                    int retryCount = bundle.getInt("keyCode");
                    String uploadKey = bundle.getString("uploadKey");

                    MtUploadBean upload = getUploadingBeanThroughFile(uploadKey, uploadId);
                    if (upload != null) {
                        upload.getCallback().onRetry(uploadId, retryCount);
                    }
                    break;
                }
                default: {
                    super.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Passes the service's apm info string to the factory's statistics callback; the handler calls
     * it only for terminal replies, and it is skipped when init has not run or no callback is
     * provided.
     */
    private static void statisticUpload(String apmUploadInfo, String uploadId, String uploadKey) {
        if (mFactory != null && mFactory.getMtUploadStatisticCallback() != null) {
            mFactory.getMtUploadStatisticCallback().onUpload(apmUploadInfo, uploadId, uploadKey);
        }
    }

    /**
     * 获取默认上传的服务器地址
     *
     * @return string
     */
    @SuppressWarnings("unused")
    public static String getDefaultTokenRequestServer() {
        // Chosen by mIsTest alone; nothing in this class reads the result.
        if (mIsTest) {
            return "http://prestrategy.upload.example/";
        } else {
            return "https://strategy.upload.example/";
        }
    }

    /**
     * 设置全局默认的上传AK
     *
     * @param uploadKey 上传的AK
     */
    @Deprecated
    public static void setDefaultUploadKey(String uploadKey) {
        // Not synchronised; the volatile write is seen by later startUpload calls, but a client
        // registered earlier was sent the previous key.
        mUploadKey = uploadKey;
    }

    @SuppressWarnings("unused")
    public static String getDefaultUploadKey() {
        return mUploadKey;
    }

    /**
     * 上传是否是测试环境
     * 最终上传地址由 {@link MtUpload#getDefaultTokenRequestServer()} 决定
     */
    @Deprecated
    public static void setIsTest() {
        mIsTest = true;
    }

    /**
     * Adds the current client id under uploadClientId; used by register and unregister messages.
     */
    private static void putExtraBase(Bundle data) {
        data.putString("uploadClientId", getClientId());
    }

    private static String getClientId() {
        return mUploadClientConfig.getClientId();
    }

    /**
     * 开始上传
     */
    public static void startUpload(MtUploadBean upload) {
        Logger.d(TAG, "startUpload");
        // Without a callback there is nowhere to report, so the request is dropped after logging.
        if (upload.getCallback() == null) {
            Logger.d(TAG, "MtUploadCallback is null");
            return;
        }

        // Validation failures pass a null id, since the id may not have been filled in yet.
        if (TextUtils.isEmpty(upload.getFile())) {
            upload.getCallback().onFail(null,
                    -20002,
                    "file path is null");
            return;
        }

        // Falls back to the global key; if that is empty too, the upload fails with -20002 before
        // anything is tracked.
        if (TextUtils.isEmpty(upload.getUploadKey())) {
            Logger.d(TAG, "Use the global default upload key");
            if (TextUtils.isEmpty(mUploadKey)) {
                upload.getCallback().onFail(null,
                        -20002,
                        "default uploadKey is null");
                return;
            }
            upload.setUploadKey(mUploadKey);
        }

        // uid is filled from the factory only after init has run.
        if (TextUtils.isEmpty(upload.getUid()) && mFactory != null) {
            upload.setUid(mFactory.getUserId());
        }

        // Must run before any state lookup, since beans are matched by key and id and an empty id
        // is replaced by the file path, e.g. a bean with file /sdcard/a.jpg and no id gets id
        // /sdcard/a.jpg.
        checkAutoFillParam(upload);

        // While unbound, the bean waits in the pending set and a second request with the same key
        // and id fails with -101. Only the first such call binds, because mStartingServer stays
        // true until the connection resolves.
        synchronized (mLock) {
            if (mMessenger == null) {
                Logger.d(TAG, "mMessenger is null mStartingServer:" + mStartingServer);
                if (!mUploadBeanStateManager.isInPendingUploadState(upload)) {
                    Logger.d(TAG, "add pending upload");
                    mUploadBeanStateManager.onlyAddPendingUploadIgnoreState(upload);
                } else {
                    Logger.d(TAG, "upload is in cache");
                    MtUploadCallback callback = upload.getCallback();
                    if (callback != null) {
                        callback.onFail(upload.getId(),
                                -101,
                                "file " + upload.getId() + " is already uploading");
                    }
                }

                if (!mStartingServer) {
                    mStartingServer = true;
                    // Global config and log flag go as intent extras, so they travel with the bind
                    // request before any register message is sent.
                    Application application = BaseApplication.getApplication();
                    Intent intent = new Intent(application, MtUploadService.class);
                    intent.putExtra("apply_global_params", mGlobalConfig);
                    intent.putExtra("logger_enable", Logger.getEnableLog());
                    application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            } else {
                Logger.d(TAG, "do upload");
                // Bound already: the bean's current state decides whether it is rejected, queued
                // or sent.
                doUpload(upload);
            }
        }

    }

    /**
     * Fills the bean in place and is shared by real uploads and lookup beans so both carry
     * matching fields; the client id is overwritten unconditionally with the current config's id.
     */
    private static void checkAutoFillParam(MtUploadBean upload) {
        if (TextUtils.isEmpty(upload.getUploadKey())) {
            Logger.d(TAG, "Use the global default upload key");
            upload.setUploadKey(mUploadKey);
        }

        upload.setClientId(getClientId());

        // ID为空时使用文件路径作为ID
        if (TextUtils.isEmpty(upload.getId())) {
            String customFilename = upload.getFile();
            Logger.d(TAG, "id is empty, set file id:" + customFilename);
            upload.setId(customFilename);
        }
    }

    /**
     * Every caller here holds mLock. States 1 and 2 fail with -101; state 3 adds the bean to
     * pending without sending. State 0 records it as uploading and sends it. Any other value sends
     * without recording.
     */
    private static void doUpload(MtUploadBean upload) {
        int state = mUploadBeanStateManager.getUploadBeanState(upload);
        Logger.d(TAG, "doUpload state " + state);
        boolean repeated;
        switch (state) {
            case 1:
            case 2: {
                repeated = true;
                break;
            }
            case 3: {
                mUploadBeanStateManager.onlyAddPendingUploadIgnoreState(upload);
                return;
            }
            case 0: {
                repeated = false;
                mUploadBeanStateManager.onlyAddToUploadingIgnoreState(upload);
                break;
            }
            default:
                repeated = false;
                break;
        }
        if (repeated) {
            upload.getCallback().onFail(upload.getId(),
                    -101,
                    "file " + upload.getId() + " is already uploading");
        } else {
            sendNewUpload(upload);
        }
    }

    /**
     * Ends tracking for a finished upload and returns the bean to notify. States 1 and 3 remove
     * and return it. State 2 removes it and dispatches it again through doUpload, returning null
     * so this finish is not reported to it. State 0 or any other value returns null.
     */
    private static MtUploadBean onUploadEndThroughFile(String uploadKey, String uploadId) {
        Logger.d(TAG, "onUploadEndThroughFile");
        // Built outside the lock; it touches only the new bean plus the volatile key and the
        // client config.
        MtUploadBean upload = createTempUploadBeanKey(uploadKey, uploadId);
        synchronized (mLock) {
            int state = mUploadBeanStateManager.getUploadBeanState(upload);
            Logger.d(TAG, "upload state " + state);
            switch (state) {
                case 1: {
                    return mUploadBeanStateManager.removeBeanByState(upload, state);
                }
                case 3: {
                    return mUploadBeanStateManager.removeBeanByState(upload, state);
                }
                case 2: {
                    MtUploadBean cancelUpload = mUploadBeanStateManager.removeBeanByState(upload,
                            state);
                    if (cancelUpload == null) {
                        Logger.e(TAG, "get state but update error!");
                        return null;
                    }
                    doUpload(cancelUpload);
                    return null;
                }
                case 0:
                default:
                    return null;
            }
        }
    }

    /**
     * Lookup bean carrying only upload key, id and client id; an empty key falls back to the
     * global one, so a key-less reply still matches beans that startUpload filled with that global
     * key.
     */
    private static MtUploadBean createTempUploadBeanKey(String uploadKey, String uploadId) {
        MtUploadBean bean = new MtUploadBean();
        if (TextUtils.isEmpty(uploadKey)) {
            bean.setUploadKey(mUploadKey);
        } else {
            bean.setUploadKey(uploadKey);
        }
        bean.setId(uploadId);

        checkAutoFillParam(bean);
        return bean;
    }

    /**
     * For non-terminal replies; returns null while the bean is marked as cancelling, so a stopped
     * upload stops receiving start, progress and retry callbacks.
     */
    private static MtUploadBean getUploadingBeanThroughFile(String uploadKey, String uuid) {
        MtUploadBean key = createTempUploadBeanKey(uploadKey, uuid);
        synchronized (mLock) {
            if (mUploadBeanStateManager.isInUploadCancelingIgnoreState(key)) {
                return null;
            }
            return mUploadBeanStateManager.getInUploadingIgnoreState(key);
        }
    }

    /**
     * 停止这个上传任务
     *
     * @param uploadKey 上传凭证
     * @param uploadId  上传的文件ID
     */
    public static void stopUpload(String uploadKey, String uploadId) {
        // State 2 beans are removed and failed with -2 at once. State 1 beans are failed with -2
        // and passed to addCancelUploadBean, which makes later non-terminal replies for them be
        // dropped. The stop message goes out only when bound and both id and resolved key are
        // non-empty.
        Logger.d(TAG, "stopUpload");
        synchronized (mLock) {
            MtUploadBean upload = createTempUploadBeanKey(uploadKey, uploadId);
            int state = mUploadBeanStateManager.getUploadBeanState(upload);
            Logger.d(TAG, "state: " + state);
            switch (state) {
                case 2: {
                    MtUploadBean bean = mUploadBeanStateManager.removePendingUploadIgnoreState(
                            upload
                    );
                    if (bean != null && bean.getCallback() != null) {
                        bean.getCallback().onFail(bean.getId(),
                                -2,
                                "user cancel upload");
                    }
                    break;
                }
                case 1: {
                    MtUploadBean bean = mUploadBeanStateManager.getInUploadingIgnoreState(upload);
                    if (bean != null && bean.getCallback() != null) {
                        bean.getCallback().onFail(bean.getId(),
                                -2,
                                "user cancel upload");
                    }
                    mUploadBeanStateManager.addCancelUploadBean(bean);
                    break;
                }
                case 0:
                default:
                    break;
            }

            if (mMessenger != null) {
                // Uses the lookup bean's key, which already fell back to the global key when
                // uploadKey was empty.
                if (!TextUtils.isEmpty(uploadId) && !TextUtils.isEmpty(upload.getUploadKey())) {
                    sendStopUpload(upload.getUploadKey(), uploadId);
                }
            }
        }
    }

    /**
     * 清除这个已经上传成功的文件任务记录
     *
     * @param uploadId 上传的文件ID
     */
    public static void clearUploadRecord(String uploadId) {
        // Reads the global key as it stands at call time.
        clearUploadRecord(mUploadKey, uploadId);
    }

    /**
     * 清除这个已经上传成功的文件任务记录
     *
     * @param uploadKey 上传的凭证
     * @param uploadId  上传的文件ID
     */
    public static void clearUploadRecord(String uploadKey, String uploadId) {
        // Empty ids are ignored; otherwise the request is sent now or queued in mRecordClearList
        // until the next connection.
        if (!TextUtils.isEmpty(uploadId)) {
            sendClearRecord(uploadKey, uploadId);
        }
    }

    @SuppressWarnings("unused")
    public static void closeUploadService() {
        // Only acts when bound: it unregisters, unbinds and drops every tracked bean, then fails
        // the collected ones with -2 after releasing the lock, so callbacks that call back into
        // this class run without mLock held.
        List<MtUploadBean> needNotifyFailed = null;
        synchronized (mLock) {
            if (mMessenger != null) {
                try {
                    Message msg = Message.obtain(null, MsgTypes.FROM_CLIENT_MSG_UNREGISTER_CLIENT);
                    msg.replyTo = cMessenger;
                    Bundle data = new Bundle();
                    putExtraBase(data);
                    msg.setData(data);
                    mMessenger.send(msg);
                } catch (RemoteException e) {
                    Logger.e(TAG, e);
                }
                // Both flags are reset so the next startUpload binds again.
                Application application = BaseApplication.getApplication();
                application.unbindService(serviceConnection);
                mMessenger = null;
                mStartingServer = false;

                // Collected before clearAll, which would otherwise discard them without
                // notification.
                needNotifyFailed = getWaitAndUploadingBean();
                clearAll();
                if (needNotifyFailed.isEmpty()) {
                    Logger.d(TAG, "needNotifyFailed is empty");
                    return;
                }
            }
        }
        //释放锁之后再回调
        if (needNotifyFailed != null && !needNotifyFailed.isEmpty()) {
            for (MtUploadBean upload : needNotifyFailed) {
                if (upload != null) {
                    MtUploadCallback callback = upload.getCallback();
                    if (callback != null) {
                        callback.onFail(upload.getId(),
                                -2,
                                "close remote service cancelled by user!");
                    }
                }
            }
        }

    }

    /**
     * 开启上传容灾功能
     */
    public static void enableBackupUpload() {
        synchronized (mLock) {
            if (mMessenger == null) {
                mEnableBackupUpload = true;
            } else {
                sendEnableBackupUpload();
            }
        }
    }

    /**
     * 关闭上传容灾功能
     */
    public static void disableBackupUpload() {
        synchronized (mLock) {
            if (mMessenger == null) {
                mEnableBackupUpload = false;
            } else {
                sendDisableBackupUpload();
            }
        }
    }

    /**
     * Non-positive values and repeats of the current value are ignored; a new value is stored,
     * sent now if bound and replayed on the next connection.
     */
    public static void setRetryCount(int retryCount) {
        synchronized (mLock) {
            if (retryCount > 0 && mRetryCount != retryCount) {
                mRetryCount = retryCount;
                sendRetryCount();
            }
        }
    }

    /**
     * Shared bind callbacks: connection drains everything queued while unbound, and disconnection
     * fails whatever was tracked.
     */
    private static class UploadServiceConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG, "onServiceConnected");
            synchronized (mLock) {
                // Set first, since the send helpers and doUpload below do nothing while it is
                // null.
                mMessenger = new Messenger(service);

                try {
                    // Register message carries the global key under message, the client id,
                    // keyCode 1 in test mode and any queued clear records.
                    Message msg = Message.obtain(null, MsgTypes.FROM_CLIENT_MSG_REGISTER_CLIENT);
                    msg.replyTo = cMessenger;
                    Bundle data = new Bundle();
                    data.putString("message", mUploadKey);
                    putExtraBase(data);
                    if (mIsTest) {
                        data.putInt("keyCode", 1);
                    }
                    if (!mRecordClearList.isEmpty()) {
                        data.putParcelableArrayList("clearRecord", mRecordClearList);
                    }
                    msg.setData(data);
                    mMessenger.send(msg);
                    // Reached only when the send succeeded; after a RemoteException the records
                    // stay queued for the next connection.
                    if (!mRecordClearList.isEmpty()) {
                        mRecordClearList.clear();
                    }

                    if (mRetryCount > 0) {
                        sendRetryCount();
                    }

                    // Only the enabled state is replayed; when the flag is false nothing is sent.
                    if (mEnableBackupUpload) {
                        sendEnableBackupUpload();
                    }

                    // Each pending bean is removed from the map before doUpload, which checks its
                    // state again and may reject it as a duplicate.
                    HashMap<MtUploadBean, MtUploadBean> pendingUpload = mUploadBeanStateManager.getPendingUploadsIgnoreState();
                    Logger.d(TAG, "mPendingUpload size:" + pendingUpload.size());
                    Iterator<Map.Entry<MtUploadBean, MtUploadBean>> iterator = pendingUpload.entrySet().iterator();
                    while (iterator.hasNext()) {
                        MtUploadBean upload = iterator.next().getValue();
                        iterator.remove();
                        doUpload(upload);
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Reset whether or not registration succeeded; mMessenger stays set, so later
                // startUpload calls go straight to doUpload.
                mStartingServer = false;
            }
        }

        /**
         * Same cleanup as closeUploadService without unbinding; the collected beans are failed
         * with -20001 after the lock is released.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            List<MtUploadBean> needNotifyFailed;
            synchronized (mLock) {
                mMessenger = null;
                mStartingServer = false;
                Logger.d(TAG, "onServiceDisconnected threadName:" + Thread.currentThread().getName());
                needNotifyFailed = getWaitAndUploadingBean();
                clearAll();
                if (needNotifyFailed.isEmpty()) {
                    Logger.d(TAG, "needNotifyFailed is empty");
                    return;
                }
            }

            //释放锁之后再回调
            for (MtUploadBean upload : needNotifyFailed) {
                if (upload == null) {
                    continue;
                }
                MtUploadCallback callback = upload.getCallback();
                if (callback != null) {
                    callback.onFail(upload.getId(),
                            -20001,
                            "upload server was disconnected!");
                }
            }
        }
    }

    /**
     * True from bindService until onServiceConnected, close or disconnect; blocks a second
     * bindService while a bind is in flight.
     */
    private static volatile boolean mStartingServer = false;

    /**
     * Single instance, so unbindService receives the same object that bindService was given.
     */
    private static final UploadServiceConn serviceConnection = new UploadServiceConn();

    /**
     * Reads state without taking mLock; only states 1 and 2 count as existing, so state 3 and any
     * other value report false. As a side effect, an empty upload key on the caller's bean is
     * replaced with the global one.
     */
    public static boolean isTaskExist(MtUploadBean bean) {
        if (TextUtils.isEmpty(bean.getUploadKey())) {
            bean.setUploadKey(getDefaultUploadKey());
        }
        int state = mUploadBeanStateManager.getUploadBeanState(bean);
        boolean isExist;
        switch (state) {
            case 1:
            case 2: {
                isExist = true;
                break;
            }
            case 0:
            default:
                isExist = false;
                break;
        }
        return isExist;
    }

    /**
     * 判断任务是否存在
     *
     * @param fileId    文件id
     * @param uploadKey uploadKey
     * @return 是否存在
     */
    public static boolean isTaskExist(String uploadKey, String fileId) {
        // The query bean gets the same key and id filling as stored beans, so the lookup can match
        // them.
        MtUploadBean queryBean = createTempUploadBeanKey(uploadKey, fileId);
        return isTaskExist(queryBean);
    }

    /**
     * 修改全局配置类，修改后立即生效
     *
     * @param globalConfig 全局配置类
     */
    @SuppressWarnings("WeakerAccess")
    @Deprecated
    public static void applyGlobalConfig(GlobalConfig globalConfig) {
        // Stored for later binds and pushed to a live service immediately; while unbound it
        // reaches the service only as the bind extra.
        synchronized (mLock) {
            mGlobalConfig = globalConfig;
            if (mMessenger != null) {
                try {
                    Message msg = Message.obtain(null, MsgTypes.FROM_CLIENT_MSG_APPLY_GLOBAL_CONFIG);
                    msg.replyTo = cMessenger;
                    Bundle data = new Bundle();
                    data.putSerializable("apply_global_params", mGlobalConfig);
                    msg.setData(data);
                    mMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 修改客户端配置类
     *
     * @param clientConfig 当前客户端配置项
     */
    @SuppressWarnings("WeakerAccess")
    @Deprecated
    public static void applyClientConfig(UploadClientConfig clientConfig) {
        // Not sent to the service and not locked; it only changes the client id that later beans
        // and messages receive.
        mUploadClientConfig = clientConfig;
    }

    /**
     * 初始化，此方法会自动读取配置项
     *
     * @param factory MtUpload 配置初始化类
     */
    public static void init(AbsMtUploadConfigFactory factory) {
        // Key and test flag are set before the logger and configs; the logger and global config
        // are pushed to the service only if one is already bound.
        if (factory == null) {
            throw new IllegalArgumentException("factory is null, init error!");
        }
        mFactory = factory;
        setDefaultUploadKey(mFactory.getDefaultUploadKey());
        if (mFactory.getRunEnvIsTest()) {
            setIsTest();
        }
        setEnableLogger(mFactory.getEnableLogger());
        applyGlobalConfig(mFactory.createGlobalConfig());
        applyClientConfig(mFactory.createUploadClientConfig());
    }

    /**
     * 过时，请通过 {@link AbsMtUploadConfigFactory#getEnableLogger()}
     *
     * @param enable enable
     */
    @Deprecated
    @SuppressWarnings("DeprecatedIsStillUsed")
    public static void setEnableLogger(boolean enable) {
        synchronized (mLock) {
            // The local flag changes at once; the service is told only when bound, otherwise it
            // receives the flag as a bind extra.
            Logger.setEnableLog(enable);
            if (mMessenger != null) {
                try {
                    Message msg = Message.obtain(null, MsgTypes.FROM_CLIENT_MSG_LOGGER_ENABLE);
                    msg.replyTo = cMessenger;
                    Bundle data = new Bundle();
                    data.putBoolean("logger_enable", enable);
                    msg.setData(data);
                    mMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callers hold mLock and have already checked the messenger; the null check guards the call
     * from onServiceConnected.
     */
    private static void sendEnableBackupUpload() {
        if (mMessenger != null) {
            try {
                Message msg =
                        Message.obtain(null, MsgTypes.FROM_CLIENT_MSG_ENABLE_BACKUP_UPLOAD);
                msg.replyTo = cMessenger;
                mMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private static void sendDisableBackupUpload() {
        if (mMessenger != null) {
            try {
                Message msg =
                        Message.obtain(null, MsgTypes.FROM_CLIENT_MSG_DISABLE_BACKUP_UPLOAD);
                msg.replyTo = cMessenger;
                mMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the bean as a Parcelable; the service's replies carry upload key and id, which the
     * handler maps back to the tracked bean holding the callback.
     */
    private static void sendNewUpload(MtUploadBean upload) {
        if (mMessenger != null) {
            try {
                Logger.d(TAG, "send doUpload Message " + upload.getFile());
                Message msg = Message.obtain(null, MsgTypes.FROM_CLIENT_MSG_NEW_UPLOAD);
                msg.replyTo = cMessenger;
                Bundle data = new Bundle();
                data.putParcelable("uploadBean", upload);
                msg.setData(data);
                mMessenger.send(msg);
            } catch (RemoteException e) {
                Logger.e(TAG, e);
            }
        }
    }

    @SuppressWarnings("SameParameterValue")
    private static void sendStopUpload(String uploadKey, String uploadId) {
        sendStopUpload(createTempUploadBeanKey(uploadKey, uploadId));
    }

    /**
     * The message carries the lookup bean with only key, id and client id set.
     */
    private static void sendStopUpload(MtUploadBean upload) {
        Logger.d(TAG, "sendStopUpload:" + upload.getId());
        if (mMessenger != null) {
            try {
                Message msg = Message.obtain(null, MsgTypes.FROM_CLIENT_MSG_STOP_UPLOAD);
                msg.replyTo = cMessenger;
                Bundle data = new Bundle();
                data.putParcelable("uploadBean", upload);
                msg.setData(data);
                mMessenger.send(msg);
            } catch (RemoteException e) {
                Logger.e(TAG, e);
            }
        }
    }

    /**
     * The lookup bean is built before locking; while unbound it is queued and later sent with the
     * register message instead of being dropped.
     */
    private static void sendClearRecord(String uploadKey, String uploadId) {
        MtUploadBean upload = createTempUploadBeanKey(uploadKey, uploadId);
        synchronized (mLock) {
            if (mMessenger != null) {
                try {
                    Message msg = Message.obtain(null, MsgTypes.FROM_CLIENT_MSG_CLEAR_RECORD);
                    msg.replyTo = cMessenger;
                    Bundle data = new Bundle();
                    data.putParcelable("uploadBean", upload);
                    msg.setData(data);
                    mMessenger.send(msg);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                mRecordClearList.add(upload);
            }

        }
    }

    /**
     * The count goes in both arg1 and arg2 and the message has no Bundle.
     */
    private static void sendRetryCount() {
        if (mMessenger != null) {
            try {
                Message msg = Message.obtain(null,
                        MsgTypes.FROM_CLIENT_MSG_SET_RETRY_COUNT, mRetryCount, mRetryCount);
                msg.replyTo = cMessenger;
                mMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caller holds mLock. Collects every pending bean plus uploading beans not marked as
     * cancelling; cancelled ones already got their -2 failure from stopUpload, so they are not
     * failed twice.
     */
    private static List<MtUploadBean> getWaitAndUploadingBean() {
        List<MtUploadBean> needNotifyFailed = new LinkedList<>();
        HashMap<MtUploadBean, MtUploadBean> pendingUploads = mUploadBeanStateManager.getPendingUploadsIgnoreState();
        if (!pendingUploads.isEmpty()) {
            for (Map.Entry<MtUploadBean, MtUploadBean> entry : pendingUploads.entrySet()) {
                Logger.d(TAG, "mPendingUpload is not empty");
                needNotifyFailed.add(entry.getValue());
            }
        }

        HashMap<MtUploadBean, MtUploadBean> uploadingBeans = mUploadBeanStateManager.getUploadingBeansIgnoreState();
        if (!uploadingBeans.isEmpty()) {
            Logger.d(TAG, "mUploadingList is not empty");
            for (Map.Entry<MtUploadBean, MtUploadBean> entry : uploadingBeans.entrySet()) {
                MtUploadBean bean = entry.getValue();
                if (!mUploadBeanStateManager.isInUploadCancelingIgnoreState(bean)) {
                    needNotifyFailed.add(bean);
                }
            }
        }
        return needNotifyFailed;
    }

    /**
     * Drops every state the manager tracks; callers collect beans to notify before calling this.
     */
    private static void clearAll() {
        mUploadBeanStateManager.clearAll();
    }

}
