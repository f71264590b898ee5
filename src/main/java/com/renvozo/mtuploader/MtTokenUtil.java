/*
 * Obtains an upload token for an MtUploadBean. getToken deletes the tokenSp preferences file,
 * derives the file type when missing, then asks the database cacher for a cached token; a hit is
 * reported at once. On a miss it sends a signed asynchronous request to the upload/policy
 * endpoint, whose result is handled through RepeatTokenListener. A valid response is a JSON array
 * of tokens: the first goes to the caller and the whole list is saved to the cacher.
 * RepeatTokenListener retries once on code -102, and every outcome reaches the caller's
 * TokenListener on the main thread.
 */
package com.renvozo.mtuploader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpClientParameters;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.mtuploader.apm.MtStatisticUploadUtil;
import com.renvozo.mtuploader.bean.MtBusinessBean;
import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.bean.MtUploadRequestTokenBean;
import com.renvozo.mtuploader.database.MTUploadTokenDBCacher;
import com.renvozo.mtuploader.util.Logger;
import com.renvozo.secret.SigEntity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MtTokenUtil {

    private static final String TAG = "MtTokenUtil";

    /**
     * The same value is both signed into the request and sent as the count URL parameter.
     */
    private static final String CACHE_COUNT = "5";
    /**
     * Base name of the preferences file tokenSp.xml that clearSharedPreferenceToken removes.
     */
    private static final String TABLE_NAME = "tokenSp";

    /**
     * Fallback base URLs, used only when the request bean gives no server and the stub.upload.url
     * system property is unset.
     */
    static final String OFFICIAL_TOKEN_URL = "https://strategy.upload.example/";
    //获取token 测试
    static  final String TEST_TOKEN_URL = "http://prestrategy.upload.example/";

    private static final String APP_ID = "YOUR_APP_ID";

    /**
     * Result code meaning success; failures use -102, 2, the server's err_code or a code mapped
     * from an exception.
     */
    protected final static int CODE_SUCCESS = -1;

    private static Gson gson = new Gson();
    /**
     * Gson type that lets the response JSON array parse into List<MtTokenBean>.
     */
    private static Type listType = new TypeToken<List<MtTokenBean>>() {
    }.getType();
    /**
     * Created eagerly; the volatile field still backs the double-checked creation in getDBCacher.
     */
    private static volatile MTUploadTokenDBCacher mDBCacher = new MTUploadTokenDBCacher();
    /**
     * Chooses TEST_TOKEN_URL over OFFICIAL_TOKEN_URL when no custom server is given.
     */
    private static boolean isTest = false;

    public static void setIsTest(boolean isTest){
        MtTokenUtil.isTest = isTest;
    }
    /**
     * mtUploadBean and tokenListener must be non-null, and the file path must be non-null when no
     * file type is set, because it is lower-cased. The derived file type is written back into the
     * bean.
     */
    public static void getToken(final Context context, final MtUploadBean mtUploadBean, final MtUploadRequestTokenBean requestTokenBean, final TokenListener tokenListener) {

        // Runs on every call, whether or not a cached token is found.
        clearSharedPreferenceToken(context);
        String CACHE_TOKEN = "token";
        final String file = mtUploadBean.getFile();
        String fileType = mtUploadBean.getFileType();
        String suffix = mtUploadBean.getSuffix();
        if (TextUtils.isEmpty(fileType)) {   //如果用户没传递文件类型，则由SDK内部处理
            fileType = getFileTokenType(file);
            mtUploadBean.setFileType(fileType);
            Logger.d(TAG, "file type not set, sdk auto read. fileType:" + fileType);
        }else {
            Logger.d(TAG, "fileType:" + fileType);
        }

        // The business bean is used only when saving the fetched token list to the cacher.
        final MtBusinessBean businessBean = new MtBusinessBean();
        businessBean.getBusinessBeanFromUploadBean(mtUploadBean);

        MtTokenBean tokenBean;
        MTUploadTokenDBCacher DBCacher = getDBCacher();
        // Reads and the save in the response handler lock the same class monitor, so a read never
        // overlaps a save.
        synchronized (MtTokenUtil.class) {
            tokenBean = DBCacher.getTokenBeanFromDB(context, CACHE_TOKEN, mtUploadBean);
        }
        if (tokenBean != null) {
            Logger.d(TAG, "get cache token successful" + tokenBean.toString());
            // A cache hit goes straight to the caller's listener, without the retry wrapper.
            mainThreadCallback(tokenListener, CODE_SUCCESS, null, tokenBean);
        } else {
            // The counter starts at 1, so a -102 result allows one more request with counter 0.
            // That gives at most two requests.
            requestTokenWithRepeatCount(context, requestTokenBean, mtUploadBean, fileType, suffix, businessBean, 1, new RepeatTokenListener(context, requestTokenBean, mtUploadBean, fileType, suffix, businessBean, 1, tokenListener));
        }

    }

    /**
     * The repeat count is only logged; the request itself is the same each time.
     */
    private static void requestTokenWithRepeatCount(final Context context,final MtUploadRequestTokenBean requestTokenBean, final MtUploadBean mtUploadBean, String fileType,
                                                    String suffix, MtBusinessBean businessBean, int repeatCount, TokenListener tokenListener) {
        Logger.d(TAG, "TOKEN 号码: " + repeatCount);
        requestToken(context, requestTokenBean, mtUploadBean.getUploadKey(), mtUploadBean.getAccessToken(), fileType, suffix, businessBean, tokenListener);
    }

    private static void requestToken(final Context context,final MtUploadRequestTokenBean requestTokenBean, String uploadKey, String accessToken, String fileType, String suffix,
                                     final MtBusinessBean businessBean, final TokenListener tokenListener) {

        // Null access token and suffix become empty strings, so the signature, header and URL
        // parameters never carry null.
        if (accessToken == null) {
            accessToken = "";
        }
        if (suffix == null) {
            suffix = "";
        }
        // An empty upload key is only logged; the request is still signed and sent.
        if (TextUtils.isEmpty(uploadKey)) {
            Logger.e(TAG, "uploadKey is null");
        }
        // These five values are signed here, and the same values go out as the header and URL
        // parameters below.
        String[] params = new String[]{uploadKey, fileType, CACHE_COUNT, accessToken, suffix};
        for (int i = 0; i < params.length; i++) {
            // the access token (index 3) is a user credential and stays out of the log
            Logger.d(TAG,"params:"+(i == 3 ? "***" : params[i]));
        }

        final String noHostPath = "upload/policy";
        // The signature covers the path without host, the parameters and APP_ID; its sig, sigTime
        // and sigVersion are sent as URL parameters.
        SigEntity sigEntity = SigEntity.generatorSig(noHostPath, params, APP_ID);

        HttpRequest request = new HttpRequest();

        String requestUrl = requestTokenBean == null ? null : requestTokenBean.getRequestServer();
        Logger.d(TAG, "requestTokenBean custom made requestUrl:" + requestUrl);
        if(TextUtils.isEmpty(requestUrl)) {
            requestUrl = System.getProperty("stub.upload.url", isTest ?  TEST_TOKEN_URL : OFFICIAL_TOKEN_URL);
        }
        if (!requestUrl.endsWith("/")) {
            requestUrl += "/";
        }

        requestUrl += noHostPath;
        Logger.d(TAG,"get token requestUrl:"+requestUrl);
        request.url(requestUrl);
        request.addHeader("Access-Token", accessToken);
        request.addUrlParam("app", uploadKey);
        request.addUrlParam("type", fileType);
        request.addUrlParam("count", CACHE_COUNT);
        request.addUrlParam("suffix", suffix);
        request.addUrlParam("sig", sigEntity.sig);
        request.addUrlParam("sigTime", sigEntity.sigTime);
        request.addUrlParam("sigVersion", sigEntity.sigVersion);

        // MtUploadService must already hold a global config here, since its token timeouts are
        // read without a null check.
        HttpClientParameters parameters = new HttpClientParameters();
        parameters.setSocket_connect_time_out(MtUploadService.getGlobalConfig().getTokenConnectTimeOut());
        parameters.setSocket_read_time_out(MtUploadService.getGlobalConfig().getTokenSocketReadTimeOut());
        parameters.setSocket_write_time_out(MtUploadService.getGlobalConfig().getTokenSocketWriteTimeOut());
        Logger.d(TAG, "getToken connect_time_out:" + parameters.getSocket_connect_time_out());
        Logger.d(TAG, "getToken read_time_out:" + parameters.getSocket_read_time_out());
        Logger.d(TAG, "getToken write_time_out:" + parameters.getSocket_write_time_out());
        //异步请求
        HttpClient.getInstance().requestAsync(request, new TextResponseCallback() {
            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, final String text) {
                Logger.d(TAG, "onResponse:" + statusCode + " text:" + text);
                // A response counts as successful unless it parses as a JSON object containing
                // err_code. A JSON array makes the JSONObject constructor throw, which is how a
                // token list passes this check.
                if (isResultSuccess(text)) {//for example: "{err_code:5104,err_msg:\"credits not enough\"}"
                    Logger.d(TAG, "get new token isResultSuccess");
                    List<MtTokenBean> tokenBeanList;
                    try {
                         // A body that is not a token list yields -102, which RepeatTokenListener
                         // may retry.
                         tokenBeanList = gson.fromJson(text, listType);
                    }catch (Exception e){
                        Logger.d(TAG, "token response format is not correct");
                        mainThreadCallback(tokenListener, -102, "token response format is not correct",null);
                        return;
                    }

                    // An empty or null list is treated like a malformed body, with code -102.
                    if (tokenBeanList == null || tokenBeanList.isEmpty()) {
                        Logger.d(TAG, "get new token tokenBeanList is empty");
                        mainThreadCallback(tokenListener, -102, "token response format is not correct", null);
                    } else {
                        Logger.d(TAG, "get new token successful");
                        // Only the first token is returned; the whole list goes to the cache for
                        // later getToken calls.
                        MtTokenBean tokenBean = tokenBeanList.get(0);
                        MTUploadTokenDBCacher DBCacher = getDBCacher();
                        synchronized (MtTokenUtil.class) {
                            DBCacher.saveExtraToken(context, tokenBeanList, businessBean);
                        }

                        mainThreadCallback(tokenListener, CODE_SUCCESS, null, tokenBean);
                    }
                } else {
                    Logger.d(TAG, "get new token result failed");
                    // An error body such as {err_code:5104,err_msg:"credits not enough"} reaches
                    // the listener as code 5104. That code is not -102, so it is never retried. A
                    // body missing either field yields code 2.
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        int err_code = jsonObject.getInt("err_code");
                        String err_msg = jsonObject.getString("err_msg");
                        mainThreadCallback(tokenListener, err_code, err_msg, null);
                    } catch (JSONException e) {
                        Logger.e(TAG, e);
                        mainThreadCallback(tokenListener, 2, "token response format is not correct", null);
                    }

                }
            }

            @Override
            public void onException(HttpRequest request, Exception e) {
                Logger.d(TAG, "getToken onException");
                Logger.e(TAG, e);
                String errorMsg = e == null ? "exception to the request token from the server  e is null " : "exception to the request token from the server " + e.getMessage();
                // The request exception is turned into a result code by MtStatisticUploadUtil and
                // delivered like any other failure.
                mainThreadCallback(tokenListener, MtStatisticUploadUtil.getErrorCodeByException(e), errorMsg, null);
            }
        }, parameters);
    }


    /**
     * Matches only the end of the lower-cased path, with no dot required. For example "clip.MOV"
     * gives "video", "song.mp3" gives "audio", and "pic.png" or a path with no extension gives
     * "photo".
     */
    public static String getFileTokenType(String file) {
        String fileType = "photo";
        String format = file.toLowerCase();
        if (format.endsWith("mp4") || format.endsWith("mov") || format.endsWith("3gp")) {
            fileType = "video";
        } else if (format.endsWith("mp3")) {
            fileType = "audio";
        }
        return fileType;
    }

    private static void clearSharedPreferenceToken(Context context) {
        // Builds the path /data/data/<package>/shared_prefs/tokenSp.xml. A failed delete is only
        // logged.
        String fileName ="/data/data/" + context.getPackageName().toString() + "/shared_prefs";
        File f = new File(fileName, TABLE_NAME + ".xml");
        if (f.exists()) {
            long start = System.currentTimeMillis();
            boolean delete = f.delete();
            if (!delete) {
                Logger.d(TAG, "sharedPreference delete failed");
            }
            long clearTime = System.currentTimeMillis() - start;
            Logger.d(TAG, "old version sharedpreference clearTime:" + clearTime);
        }
    }

    /**
     * A body that is not a JSON object, including an empty string, counts as success here; only an
     * object holding err_code counts as failure.
     */
    private static boolean isResultSuccess(String text) {
        try {
            JSONObject jsonObject = new JSONObject(text);
            if (jsonObject.has("err_code")) {
                return false;
            }
        } catch (JSONException e) {
            return true;
        }

        return true;
    }

    /**
     * Always posts, even from the main thread, so the listener runs on a later loop turn. The
     * listener must be non-null because run calls it directly.
     */
    private static void mainThreadCallback(final TokenListener tokenListener, final int code, final String errorMsg, final MtTokenBean response) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                tokenListener.onResult(code, errorMsg, response);
            }
        });
    }

    /**
     * The field is set when the class loads, so the locked creation runs only if the field is null
     * at that point.
     */
    private static MTUploadTokenDBCacher getDBCacher() {
        if (mDBCacher == null) {
            synchronized (MtTokenUtil.class) {
                if (mDBCacher == null)
                    mDBCacher = new MTUploadTokenDBCacher();
            }
        }
        return mDBCacher;
    }

    /**
     * Wraps the caller's listener. A -102 failure triggers a new request with a new wrapper whose
     * counter is one lower; any other result goes to the caller.
     */
    private static class RepeatTokenListener implements TokenListener {

        /**
         * Retries still allowed; a retry is made only while this is at least 1.
         */
        private int currentTokenNumber = 0;
        private TokenListener originTokenListener;

        private Context context;
        private MtUploadRequestTokenBean requestTokenBean;
        private MtUploadBean mtUploadBean;

        private String fileType;
        private String suffix;
        private MtBusinessBean businessBean;

        public RepeatTokenListener(Context context,
                                   MtUploadRequestTokenBean requestTokenBean,
                                   MtUploadBean mtUploadBean,
                                   String fileType,
                                   String suffix,
                                   MtBusinessBean businessBean,
                                   int currentTokenNumber, TokenListener originTokenListener) {
            this.currentTokenNumber = currentTokenNumber;
            this.originTokenListener = originTokenListener;

            this.fileType = fileType;
            this.suffix = suffix;
            this.businessBean = businessBean;
            this.requestTokenBean = requestTokenBean;
            this.context = context;
            this.mtUploadBean = mtUploadBean;
        }

        @Override
        public void onResult(int code, String errorMsg, MtTokenBean tokenBean) {

            if (isNeedRequestAgain(code, errorMsg)) {
                Logger.d(TAG, "Token request again,number: " + currentTokenNumber + ", reason: " + errorMsg);
                // A new wrapper with the decremented counter replaces this one, and the original
                // listener is passed along unchanged.
                requestTokenWithRepeatCount(context, requestTokenBean,mtUploadBean, fileType, suffix, businessBean, currentTokenNumber - 1, new RepeatTokenListener(context, requestTokenBean, mtUploadBean, fileType, suffix, businessBean, currentTokenNumber - 1, originTokenListener));
            } else {
                Logger.d(TAG, "Token request callback!!!");
                // This listener already runs on the main thread, so this post adds one more
                // main-thread hop before the caller is called.
                mainThreadCallback(originTokenListener, code, errorMsg, tokenBean);
            }
        }

        /**
         * Counter 1 with code -102 retries. Counter 0, success, or any other code delivers the
         * result.
         */
        private boolean isNeedRequestAgain(int code, String errorMsg) {

            if (code == CODE_SUCCESS) {
                return false;
            }

            if (currentTokenNumber < 1) {
                return false;
            } else if (code != -102) {
                return false;
            }

            return true;
        }
    }


    /**
     * On success code is CODE_SUCCESS with a token and no message; on failure the token is null
     * and code and message describe the error.
     */
    public interface TokenListener {
        void onResult(int code, String errorMsg, MtTokenBean response);
    }
}
