/*
 * Runs a bound Android service that takes upload commands from clients through a Messenger, tracks
 * each client's in-flight upload beans in a ClientManager, and reports start, progress, retry,
 * success, failure and token errors to the client's reply Messenger. For a new upload, it first
 * fetches a token on a worker thread if the bean has none. It then picks a backend from the
 * token's order list, builds an uploader for it and starts the transfer. Failures come back
 * through a callback installed on the bean, which either re-enters startUpload (one token refresh,
 * or network retries bounded by the retry count and backup count) or sends a final failure.
 * Stopping is cooperative: stop requests only add beans to a shared cancel list, which runUpload
 * checks before each attempt.
 */
package com.renvozo.mtuploader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.renvozo.mtuploader.apm.MtStatisticUploadBean;
import com.renvozo.mtuploader.apm.MtStatisticUploadUtil;
import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.config.MtUploadStatisticConstant;
import com.renvozo.mtuploader.remote.ClientManager;
import com.renvozo.mtuploader.util.Logger;
import com.renvozo.mtuploader.util.MTUploadThreadManager;
import com.qiniu.android.storage.Configuration;

import java.io.File;
import java.util.List;

public class MtUploadService extends Service {

    private static final String TAG = "MtUploadService";
    /**
     * Application context captured in onCreate and exposed through getContext. It stays null until
     * the service has been created.
     */
    private static Context sContext;
    /**
     * token失效后重试的次数
     */
    private final int MAX_RETRY_COUNT_TOKEN_INVALIDATE = 1;
    /**
     * Holds the uploader most recently built by initUploader. Each bean also keeps its own
     * reference through setMtUploader, which runUpload uses to start the transfer.
     */
    private MtUploader mtUploader;

    private final ClientManager mClientManager = new ClientManager();
    /**
     * Set from msg.arg1 of a TO_SERVICE_SET_RETRY_COUNT message and 0 until then. It bounds
     * network retries, and getCurrentType switches to the second backend once a bean's fail count
     * exceeds it.
     */
    private int mRetryCount = 0;
    /**
     * When true, the network-retry limit is mRetryCount times the number of backends in the token
     * order, but never below 1. When false, the limit is plain mRetryCount. Messages 8 and 11
     * switch it on and off.
     */
    private boolean mEnableBackupUpload = true;
    /**
     * 全局配置
     */
    private static GlobalConfig mGlobalConfig = new GlobalConfig.Builder().build();

    /**
     * Bundle key holding the client id in register and unregister messages; callbacks are routed
     * by this id.
     */
    public static final String KEY_UPLOAD_CLIENT_ID = "uploadClientId";

    // 发送给MTUploadService的状态代码
    private static final int TO_SERVICE_REGIST_CLIENT = 1;
    private static final int TO_SERVICE_UNREGIST_CLIENT = 2;
    private static final int TO_SERVICE_SET_RETRY_COUNT = 3;
    private static final int TO_SERVICE_START_NEW_UPLOAD = 4;
    private static final int TO_SERVICE_STOP_UPLOAD = 5;
    private static final int TO_SERVICE_CLEAR_UPLOAD_RECORD = 6;
    private static final int TO_SERVICE_RESET_BACKUP_UPLOAD = 8;
    private static final int TO_SERVICE_SET_GLOBAL_CONFIG = 9;
    private static final int TO_SERVICE_SET_LOGGER_ENABLE = 10;
    private static final int TO_SERVICE_STOP_BACKUP_UPLOAD=11;

    public static final String KEY_LOGGER_ENABLE = "logger_enable";
    /**
     * 配置参数 参数名
     */
    public static final String KEY_APPLY_GLOBAL_CONFIG = "apply_global_params";

    public static final String EXTRA_KEY_CLEAR_RECORD = "clearRecord";
    public static final String EXTRA_KEY_CODE = "keyCode";
    public static final String EXTRA_KEY_PROGRESS = "progress";
    public static final String EXTRA_KEY_MSG = "message";
    public static final String EXTRA_KEY_UPLOAD_BEAN = "uploadBean";

    public static final String EXTRA_KEY_UPLOAD_ID = "uploadId";
    public static final String EXTRA_KEY_UPLOAD_KEY = "uploadKey";


    /**
     * SMessenger
     */
    private final Messenger mSMessenger = new Messenger(new IncomingHandler());

    /**
     * Handles client messages one at a time on its looper, so the settings it writes, such as the
     * retry count and the backup flag, change in arrival order.
     */
    private class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, "msg:" + msg.what);
            switch (msg.what) {
                // Registration stores msg.replyTo under the client id; every later callback for
                // that client's beans is sent to this Messenger.
                case TO_SERVICE_REGIST_CLIENT:
                    Messenger cMessenger = msg.replyTo;
                    Bundle data = msg.getData();
                    // The Bundle must unmarshal this module's Parcelable beans, so it is given
                    // this class's loader before any getParcelable call.
                    data.setClassLoader(getClass().getClassLoader());
                    // Only the presence of the key matters; any value under EXTRA_KEY_CODE
                    // switches token requests into test mode.
                    if (data.containsKey(EXTRA_KEY_CODE)) {
                        MtTokenUtil.setIsTest(true);
                    }
                    // Deletes stored resumable-upload records for each listed bean before the
                    // client is added.
                    if (data.containsKey(EXTRA_KEY_CLEAR_RECORD)) {
                        MtUploadUtils.clearUploadRecord(data.getParcelableArrayList(EXTRA_KEY_CLEAR_RECORD));
                    }
                    // Runs on every registration, whatever the bundle contains.
                    MtRecorderManager.clearRecorders(true);
                    String clientId = data.getString(KEY_UPLOAD_CLIENT_ID);
                    mClientManager.addClientInfo(clientId, cMessenger);
                    break;
                case TO_SERVICE_UNREGIST_CLIENT:
                    Logger.d(TAG, "FROM_CLIENT_MSG_UNREGISTER_CLIENT");
                    // The client's uploading beans are looked up and marked cancelled before its
                    // entry is removed, while they can still be found under its id.
                    String cId = msg.getData().getString(KEY_UPLOAD_CLIENT_ID);
                    List<MtUploadBean> uploadingBeans = mClientManager.getUploadingBeans(cId);
                    stopUpload(uploadingBeans);
                    mClientManager.removeClientInfo(cId);
                    Logger.d(TAG, "unregister clientId:" + cId);
                    break;
                case TO_SERVICE_SET_RETRY_COUNT:
                    // arg1 is taken as-is, with no range check.
                    mRetryCount = msg.arg1;
                    Logger.d(TAG, "get retry count " + mRetryCount);
                    break;
                case TO_SERVICE_RESET_BACKUP_UPLOAD:
                    mEnableBackupUpload=true;
                    break;
                case TO_SERVICE_STOP_BACKUP_UPLOAD:
                    mEnableBackupUpload=false;
                    break;
                // Callbacks are routed by the bean's own clientId, not by a bundle key.
                case TO_SERVICE_START_NEW_UPLOAD: {
                    data = msg.getData();
                    data.setClassLoader(getClass().getClassLoader());
                    final MtUploadBean uploadBean = data.getParcelable(EXTRA_KEY_UPLOAD_BEAN);
                    clientId = uploadBean.getClientId();
                    Logger.d(TAG, "FROM_CLIENT_MSG_NEW_UPLOAD uploadId " + uploadBean.getFile() + " clientId:" + clientId);
                    // A fresh statistics bean is attached before startNewUpload, because
                    // startUpload and every callback dereference getStatisticUploadBean without a
                    // null check.
                    MtStatisticUploadBean statisticUploadBean = new MtStatisticUploadBean();
                    statisticUploadBean.setFileSize(MtStatisticUploadUtil.getFileSize(new File(uploadBean.getFile())));
                    statisticUploadBean.setStartTime(System.currentTimeMillis());
                    statisticUploadBean.setTokenApp(uploadBean.getUploadKey());
                    uploadBean.setStatisticUploadBean(statisticUploadBean);
                    startNewUpload(uploadBean);
                }
                break;
                // Stopping only marks the bean as cancelled. The mark takes effect the next time
                // runUpload sees this bean, for example on a retry.
                case TO_SERVICE_STOP_UPLOAD:
                    data = msg.getData();
                    data.setClassLoader(getClass().getClassLoader());
                    MtUploadBean uploadBean = data.getParcelable(EXTRA_KEY_UPLOAD_BEAN);
                    stopUpload(uploadBean);
                    break;
                case TO_SERVICE_SET_GLOBAL_CONFIG:
                    handleGlobalConfig(msg.getData());
                    break;
                case TO_SERVICE_CLEAR_UPLOAD_RECORD:
                    data = msg.getData();
                    data.setClassLoader(getClass().getClassLoader());
                    MtUploadUtils.clearUploadRecord((MtUploadBean) data.getParcelable(EXTRA_KEY_UPLOAD_BEAN));
                    break;
                case TO_SERVICE_SET_LOGGER_ENABLE:
                    data = msg.getData();
                    // A message without data is ignored here instead of reaching
                    // handleLoggerEnable with null.
                    if (data != null) {
                        handleLoggerEnable(data);
                    }
                    break;
                default:
                    // Unknown codes fall through to the default Handler behaviour.
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate");
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
         // Forgets all registered clients when the service is destroyed.
         mClientManager.clearClientInfo();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "onBind");
        // Applies any global config and logger flag carried in the binding intent's extras, so
        // they hold before the first message arrives; null extras are ignored.
        handleGlobalConfig(intent.getExtras());
        Message.obtain(null, 1, "sdf");
        // Clients get the Messenger's binder, so all further communication is by messages to
        // IncomingHandler.
        return mSMessenger.getBinder();
    }

    private void handleGlobalConfig(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The static config is replaced only when the bundle carries a non-null GlobalConfig; the
        // logger flag is applied either way.
        GlobalConfig globalConfig = (GlobalConfig) bundle.getSerializable(KEY_APPLY_GLOBAL_CONFIG);
        if (globalConfig != null) {
            mGlobalConfig = globalConfig;
        }
        handleLoggerEnable(bundle);
    }

    private void handleLoggerEnable(Bundle data) {
        // The default is the current setting, so a bundle without KEY_LOGGER_ENABLE leaves logging
        // unchanged.
        Logger.setEnableLog(data.getBoolean(KEY_LOGGER_ENABLE, Logger.getEnableLog()));
    }

    /**
     * Until a client supplies one, this returns the config built from default builder settings.
     */
    static GlobalConfig getGlobalConfig() {
        return mGlobalConfig;
    }

    /**
     * 开始上传
     *
     * @param uploadBean 上传文件信息
     */
    public void startNewUpload(MtUploadBean uploadBean) {
        // The bean is registered under its client first, and its old cancel mark is cleared
        // second. This stops a stale stop request for an equal bean from aborting the new upload
        // at runUpload's check.
        onStartNewUpload(uploadBean);
        MtUploadUtils.removeCancelFiles(uploadBean);
        startUpload(uploadBean);
    }

    /**
     * Also re-entered from onFail for retries and token refresh. Each call installs a new callback
     * capturing the same bean, so fail counts, the token and statistics carry over between
     * attempts.
     */
    public void startUpload(MtUploadBean uploadBean) {
        uploadBean.setCallback(new MtUploadCallback() {
            @Override
            public void onGetTokenError(String uploadId, int code, String msg) {
                sendTokenErrorCallBack(uploadBean, code, msg);
            }

            @Override
            public void onStart(String uploadId) {
                sendStartCallback(uploadBean);
            }

            @Override
            public void onProgress(String uploadId, int progress) {
                sendProgressCallback(uploadBean, progress);
                uploadBean.getStatisticUploadBean().setUploadProgress(progress);
            }

            @Override
            public void onSuccess(String uploadId, String callBackInfo) {
                // A result of 0 marks success, and progress is forced to 100 whatever the last
                // reported value was.
                uploadBean.getStatisticUploadBean().setResult(0);
                uploadBean.getStatisticUploadBean().setEndTime(System.currentTimeMillis());
                uploadBean.getStatisticUploadBean().setUploadProgress(100);
                sendSuccessCallback(uploadBean, callBackInfo);
            }

            @Override
            public void onFail(String uploadId, int failCode, String message) {
                Logger.d(TAG, "onFail:" + uploadId + " failCode:" + failCode + " message:" + message);
                int statisticUploadResult = MtUploadStatisticConstant.getResultCode(failCode);
                uploadBean.getStatisticUploadBean().setResult(statisticUploadResult);
                // Codes below -20000 are tagged as client codes, others with the qn prefix. For
                // example, -20001 gives "c:-20001", while 401 gives "qn:401" and then also "t:401"
                // below.
                if (failCode < -20000) {
                    uploadBean.getStatisticUploadBean().addClientErrorCode("c:" + failCode);
                } else {
                    uploadBean.getStatisticUploadBean().addClientErrorCode("qn:" + failCode);
                }
                MtTokenBean tokenBean = uploadBean.getTokenBean();
                // The number of backends in the token order; it is 0 when there is no token bean
                // or no order list.
                int backUpCount = 0;
                if (tokenBean != null) {
                    List<String> order = tokenBean.getOrder();
                    backUpCount = order != null ? order.size() : 0;
                }
                Logger.d(TAG, "mEnableBackupUpload:" + mEnableBackupUpload + " backupUploadCount:" + backUpCount);
                if (MtUploadUtils.isTokenInvalidate(failCode)) {
                    uploadBean.getStatisticUploadBean().addClientErrorCode("t:" + failCode);
                    Logger.d(TAG, "isTokenInvalidate auto restart");
                    // Dropping the token makes the restarted startUpload request a new one. With a
                    // limit of 1, a second 401 on the same bean is reported as a failure.
                    uploadBean.setTokenBean(null);
                    int retryCount = uploadBean.getGetTokenFailCount();
                    Logger.d(TAG, "getTokenFailCount " + retryCount);
                    if (retryCount < MAX_RETRY_COUNT_TOKEN_INVALIDATE) {
                        retryCount += 1;
                        uploadBean.setGetTokenFailCount(retryCount);
                        startUpload(uploadBean);
                    } else {
                        sendFailCallback(uploadBean, failCode, message);
                    }
                } else {
                    // Example: mRetryCount 2 with two backends allows 4 retries when backup is
                    // enabled and 2 when disabled. mRetryCount 0 with backup enabled still allows
                    // max(1, 0) = 1 retry. The fail count is raised before restarting, so
                    // getCurrentType sees the new value.
                    if (MtUploadUtils.hasRetryCode(failCode) && (uploadBean.getFailCount() < (mEnableBackupUpload ? Math.max(1, mRetryCount * backUpCount) : mRetryCount))) {
                        Logger.d(TAG, "retry upload");
                        int failCount = uploadBean.getFailCount() + 1;
                        uploadBean.setFailCount(failCount);
                        sendRetryCallback(uploadBean, failCount);
                        startUpload(uploadBean);
                    } else {
                        // For code 701, the stored resume record is cleared first, then the
                        // failure is reported as final.
                        if (failCode == 701) {
                            Logger.d(TAG, "failed code 701, clearUploadRecord, retry upload");
                            MtUploadUtils.clearUploadRecord(uploadBean);
                        }
                        sendFailCallback(uploadBean, failCode, message);
                    }
                }
            }

            @Override
            public void onRetry(String uploadId, int retryCount) {

            }
        });
        // The file type is worked out once, from the file path if unset, and stored on the bean so
        // retries reuse it.
        String fileType = uploadBean.getFileType();
        if (TextUtils.isEmpty(fileType)) {
            fileType = MtTokenUtil.getFileTokenType(uploadBean.getFile());
        }
        uploadBean.setFileType(fileType);
        uploadBean.getStatisticUploadBean().setFileType(fileType);
        if (uploadBean.getTokenBean() == null) {
            MTUploadThreadManager.executeOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    // Token timing is recorded on the statistics bean on both sides of the
                    // request.
                    long startTime = System.currentTimeMillis();
                    uploadBean.getStatisticUploadBean().setTokenStartTimeMillis(startTime);
                    //无token时请求
                    MtTokenUtil.getToken(getApplicationContext(),
                            uploadBean, uploadBean.getRequestTokenBean(), new MtTokenUtil.TokenListener() {
                                @Override
                                public void onResult(int code, String msg, MtTokenBean mtTokenBean) {
                                    // A null token bean is turned into code -102, so it always
                                    // takes the error branch.
                                    if (mtTokenBean == null) {
                                        code = -102;
                                        msg = "Token bean == null!";
                                    }
                                    uploadBean.getStatisticUploadBean().setTokenEndTimeMillis(System.currentTimeMillis());
                                    // Here -1 is the success code; the token is kept on the bean
                                    // so later retries skip this request.
                                    if (code == -1 && mtTokenBean != null) {
                                        uploadBean.setTokenBean(mtTokenBean);
                                        runUpload(uploadBean);
                                        Logger.d(TAG, uploadBean.getTokenBean().toString());
                                    } else {
                                        // Token failures set result -1, record "t:" plus the code,
                                        // and go through onGetTokenError. That sends the token
                                        // error message and removes the bean from its client's
                                        // list.
                                        uploadBean.getStatisticUploadBean().setResult(-1);
                                        uploadBean.getStatisticUploadBean().addClientErrorCode("t:" + code);
                                        uploadBean.getCallback().onGetTokenError(uploadBean.getId(), code, msg);
                                    }
                                }
                            });
                }
            });

        } else {
            //有token时，直接调用上传接口
            runUpload(uploadBean);
            Logger.d(TAG, uploadBean.getTokenBean().toString());
        }
    }

    private void onStartNewUpload(MtUploadBean uploadBean) {
        mClientManager.addClientUploadBean(uploadBean.getClientId(), uploadBean);
    }

    /**
     * Called after each terminal message (token error, success, failure), so a later unregister no
     * longer marks this bean for cancellation.
     */
    private void onStopUpload(MtUploadBean uploadBean) {
        mClientManager.removeClientUploadBean(uploadBean.getClientId(), uploadBean);
    }

    private void runUpload(MtUploadBean uploadBean) {
        // The check consumes the cancel mark. The cancel is then reported as code -2 through
        // onFail, so it goes through the same statistics and retry rules as other failures.
        if (MtUploadUtils.isCurrUploadNeedCancel(uploadBean)) {
            Logger.d(TAG, "isCurrUploadNeedCancel");
            uploadBean.getCallback().onFail(uploadBean.getId(), -2, "user cancel upload");
            return;
        }
        initUploader(uploadBean);
        // The transfer starts only when the bean has an uploader; initUploader sets one only for
        // the two known backend types.
        if (uploadBean.getMtUploader() != null) {
            // Chosen by the same getCurrentType logic as initUploader, so the uploader and its key
            // and token match.
            MtTokenItem mtTokenItem = getTokenItem(uploadBean);
            //统计收集数据

            fillUploadStaticParams(mtUploader, mtTokenItem, uploadBean);
            uploadBean.getMtUploader().startUpload(uploadBean, mtTokenItem.getKey(), mtTokenItem.getToken());
        }
    }

    private void stopUpload(List<MtUploadBean> uploadBeans) {
        // A null or empty list only gets logged.
        if (uploadBeans != null && uploadBeans.size() > 0) {
            Logger.d(TAG, "stopUpload:" + uploadBeans.size());
            MtUploadUtils.addCancelFile(uploadBeans);
        } else {
            Logger.d(TAG, "stopUpload: is empty");
        }
    }

    private void stopUpload(MtUploadBean uploadBeans) {
        Logger.d(TAG, "stopUpload:" + uploadBeans.getId());
        MtUploadUtils.addCancelFile(uploadBeans);
    }


    private void initUploader(MtUploadBean data) {
        String currType = getCurrentType(data);
        // Type names from the token order are matched without regard to case.
        if (currType.equalsIgnoreCase("qiniu")) {
            // 七牛
            mtUploader = QnUploadManager.getInstance(data, data.getTokenBean().getQiniu());
            data.setMtUploader(mtUploader);
        } else if (currType.equalsIgnoreCase("mtyun")) {
            //云空间
            mtUploader = MtUploadManager.getMTInstance(data, data.getTokenBean().getMtyun());
            data.setMtUploader(mtUploader);
        }
    }

    /**
     * 填入上传静态数据用于统计
     *
     * @param mtUploader 上传器
     * @param mtTokenItem  tokenItem
     */
    private void fillUploadStaticParams(MtUploader mtUploader, MtTokenItem mtTokenItem, MtUploadBean data) {
        // Records chunk size, the item's URL and a mode for statistics. Mode is 1 when the file is
        // longer than putThreshold and 0 otherwise; for example, a file exactly at the threshold
        // gives 0.
        Configuration configuration = mtUploader.getConfiguration();
        if (configuration == null) {
            Logger.w(TAG, "Configuration == null!!!!!!! Impossible!!!");
        } else {
            data.getStatisticUploadBean().setChunkSize(configuration.chunkSize);
            data.getStatisticUploadBean().addDomain(mtTokenItem.getUrl());
            File uploadFile = new File(data.getFile());
            long fileLength = uploadFile.length();
            long threshold = configuration.putThreshold;
            int mode = fileLength > threshold ? 1 : 0;
            data.getStatisticUploadBean().setMode(mode);
        }
    }

    private MtTokenItem getTokenItem(MtUploadBean data) {
        String currType = getCurrentType(data);
        MtTokenItem item = null;
        if (currType.equalsIgnoreCase("qiniu")) {
            // 七牛
            item = data.getTokenBean().getQiniu();
        } else if (currType.equalsIgnoreCase("mtyun")) {
            //云空间
            item = data.getTokenBean().getMtyun();
        }
        return item;
    }

    private String getCurrentType(MtUploadBean data) {
        // The first backend in the order is used while the fail count is at most mRetryCount, and
        // the second after that, clamped to the last entry. Example: order [qiniu, mtyun] with
        // mRetryCount 1 gives qiniu for fail counts 0–1 and mtyun from 2 on. A one-entry order
        // always gives index 0.
        int retryCount = 0;
        if (data.getFailCount() > mRetryCount) {
            retryCount = 1;
        }
        // An empty string is returned when the bean has no token yet.
        String currType = "";
        MtTokenBean mtTokenBean = data.getTokenBean();
        if (mtTokenBean != null) {
            List<String> orderList = mtTokenBean.getOrder();

            if (retryCount >= orderList.size()) {
                retryCount = orderList.size() - 1;
            }

            currType = mtTokenBean.getOrder().get(retryCount);

            Logger.d(TAG, "getCurrentType " + currType);
        }
        return currType;
    }

    /**
     * Each send method skips sending when this returns no Messenger for the bean's client.
     */
    private Messenger getCMessenger(MtUploadBean uploadBean) {
        String clientId = uploadBean.getClientId();
        Logger.d(TAG, "getCMessenger:" + clientId);
        return mClientManager.getClientMessenger(clientId);
    }

    /*****************有关Messager******************/

    private static final int FROM_SERVICE_MSG_TOKEN_ERROR = 101;
    private static final int FROM_SERVICE_MSG_UPLOAD_START = 102;
    private static final int FROM_SERVICE_MSG_UPLOAD_PROGRESS = 103;
    private static final int FROM_SERVICE_MSG_UPLOAD_SUCCESS = 104;
    private static final int FROM_SERVICE_MSG_UPLOAD_FAILED = 105;
    private static final int FROM_SERVICE_MSG_UPLOAD_RETRY = 106;

    /**
     * The token error message carries the code, the optional message and serialized statistics.
     * The bean is removed from its client's list even when nothing could be sent.
     */
    private void sendTokenErrorCallBack(MtUploadBean uploadBean, int errorCode, String msg) {
        Messenger cMessenger = getCMessenger(uploadBean);
        if (cMessenger != null) {
            try {
                Message message = Message.obtain(null, FROM_SERVICE_MSG_TOKEN_ERROR);
                Bundle bundle = new Bundle();
                putBaseUploadBeanInfo(bundle, uploadBean);
                bundle.putInt(EXTRA_KEY_CODE, errorCode);
                String apmuploadinfo = MtStatisticUploadUtil.getAPMUploadInfo(uploadBean);
                bundle.putString("apmuploadinfo", apmuploadinfo);
                if (!TextUtils.isEmpty(msg)) {
                    bundle.putString(EXTRA_KEY_MSG, msg);
                }
                message.setData(bundle);
                cMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        onStopUpload(uploadBean);
    }


    /**
     * The start message carries only the upload key and id.
     */
    private void sendStartCallback(MtUploadBean uploadBean) {
        Messenger cMessenger = getCMessenger(uploadBean);
        if (cMessenger != null) {
            try {
                Message message = Message.obtain(null, FROM_SERVICE_MSG_UPLOAD_START);
                Bundle bundle = new Bundle();
                putBaseUploadBeanInfo(bundle, uploadBean);
                message.setData(bundle);
                cMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    private void sendProgressCallback(MtUploadBean uploadBean, int progress) {
        Logger.d(TAG, "sendProgressCallback:" + progress);
        Messenger cMessenger = getCMessenger(uploadBean);
        if (cMessenger != null) {
            try {
                Message message = Message.obtain(null, FROM_SERVICE_MSG_UPLOAD_PROGRESS);
                Bundle bundle = new Bundle();
                putBaseUploadBeanInfo(bundle, uploadBean);
                bundle.putInt(EXTRA_KEY_PROGRESS, progress);
                message.setData(bundle);
                cMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    //发送上传重试 callback
    private void sendRetryCallback(MtUploadBean uploadBean, int failCount) {
        Messenger cMessenger = getCMessenger(uploadBean);
        if (cMessenger != null) {
            try {
                Message message = Message.obtain(null, FROM_SERVICE_MSG_UPLOAD_RETRY);
                Bundle bundle = new Bundle();
                putBaseUploadBeanInfo(bundle, uploadBean);
                // The retry message reuses EXTRA_KEY_CODE to carry the new fail count.
                bundle.putInt(EXTRA_KEY_CODE, failCount);
                message.setData(bundle);
                cMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    //发送上传成功 callback
    private void sendSuccessCallback(MtUploadBean uploadBean, String callbackInfo) {
        Messenger cMessenger = getCMessenger(uploadBean);
        if (cMessenger != null) {
            try {
                Message message = Message.obtain(null, FROM_SERVICE_MSG_UPLOAD_SUCCESS);
                Bundle bundle = new Bundle();
                putBaseUploadBeanInfo(bundle, uploadBean);
                // The uploader's callback info is passed to the client under EXTRA_KEY_MSG.
                bundle.putString(EXTRA_KEY_MSG, callbackInfo);
                String apmuploadinfo = MtStatisticUploadUtil.getAPMUploadInfo(uploadBean);
                bundle.putString("apmuploadinfo", apmuploadinfo);

                message.setData(bundle);
                cMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        onStopUpload(uploadBean);
    }

    //发送上传失败 callback
    private void sendFailCallback(MtUploadBean uploadBean, int code, String msg) {
        Messenger cMessenger = getCMessenger(uploadBean);
        if (cMessenger != null) {
            try {
                Message message = Message.obtain(null, FROM_SERVICE_MSG_UPLOAD_FAILED);
                Bundle bundle = new Bundle();
                putBaseUploadBeanInfo(bundle, uploadBean);
                // The fail code and message go out together with serialized statistics for the
                // client.
                bundle.putInt(EXTRA_KEY_CODE, code);
                bundle.putString(EXTRA_KEY_MSG, msg);
                String apmuploadinfo = MtStatisticUploadUtil.getAPMUploadInfo(uploadBean);
                bundle.putString("apmuploadinfo", apmuploadinfo);
                message.setData(bundle);
                cMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        onStopUpload(uploadBean);
    }

    /**
     * Every outgoing message carries the upload key and id so the client can match it to its
     * request.
     */
    private void putBaseUploadBeanInfo(Bundle bundle, MtUploadBean uploadBean) {
        bundle.putString(EXTRA_KEY_UPLOAD_KEY, uploadBean.getUploadKey());
        bundle.putString(EXTRA_KEY_UPLOAD_ID, uploadBean.getId());
    }

    /**
     * Gives in-process callers the service instance; onBind returns the Messenger binder, not this
     * one.
     */
    public class LocalBinder extends Binder {
        MtUploadService getServiceInstance() {
            return MtUploadService.this;
        }
    }
}
