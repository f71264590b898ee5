/*
 * Holds shared constants and process-wide state for the push SDK. This covers the application
 * context, a lazily started worker HandlerThread, storage and intent keys, result codes, server
 * base URLs, and the class-name prefix used to load channel implementations. Small static methods
 * compute the token history path, the worker thread and the base URLs; the remaining members are
 * constants or the shared context.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.os.Build;
import android.os.HandlerThread;

public class PushkitConst {

    /**
     * Volatile, so a context written on one thread is seen by readers on others, such as the
     * request interceptor.
     */
    public static volatile Context applicationContext;
    private static HandlerThread threadPushkit;

    public static final int UNKNOWN = -1;
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    // token 记录文件相对路径
    private static final String TOKEN_HISTORY_PATH = "/.push/.thor_history";

    /**
     * 获取 token 历史记录缓存文件路径
     */
    public static String getTokenHistoryPath(Context context) {
        // From API 29 the file lives in a token folder under the app's external files directory;
        // below that it sits under the fixed /sdcard root. Before API 29, for instance, the result
        // equals SDCARD_TOKEN_HISTORY.
        if (Build.VERSION.SDK_INT >= 29) {
            return context.getExternalFilesDir("token").getAbsolutePath() + TOKEN_HISTORY_PATH;
        } else {
            return "/sdcard" + TOKEN_HISTORY_PATH;
        }
    }

    public static final String SP_NAME = "InnerConfig";

    /**
     * meta-data 中 AppID 的键
     */
    public static final String META_DATA_MT_APP_ID = "MT_APPID";

    /**
     * Named string keys kept here so every component uses the same spelling.
     */
    public static final String KEY_PUSH_INFO            = "key_push_info";
    public static final String KEY_TOKEN                = "key_token";
    public static final String KEY_TOKEN_MANU           = "key_token_manu";
    public static final String KEY_BRAND_ORIGINAL_DATA  = "key_brand_original_data";
    public static final String KEY_CHANNEL_MANU         = "key_channel_manu";
    public static final String KEY_RESULT               = "key_result";
    public static final String KEY_CHANNEL              = "key_channel";
    public static final String KEY_INSTALL_APPS         = "key_install";
    public static final String KEY_MONITOR_PKGS         = "key_monitor";
    public static final String KEY_MESSAGE              = "key_msg";
    public static final String KEY_PAYLOAD              = "key_payload";
    public static final String KEY_ACTION               = "key_action";
    public static final String KEY_ARRIVAL_STAT         = "key_arrivalStatistic";
    public static final String KEY_CLICKED              = "key_clicked";
    public static final String KEY_FORBID_WAKE          = "key_NO_wake";
    public static final String KEY_SHOW_LOG             = "key_show_log";
    public static final String KEY_COUNTRY              = "key_country";
    public static final String KEY_APP_LANG             = "key_app_lang";
    public static final String KEY_GID                  = "key_gid";
    public static final String KEY_UID                  = "key_uid";

    public static final String ACTION_SEND_LIGHT_PUSH       = "action.send.light.push";
    public static final String ACTION_RECEIVE_LIGHT_PUSH    = "action.receive.light.push";
    //是否使用sig
    public static final String KEY_USE_SIG          = "key_use_httpSig";
    public static final String KEY_USE_JPUSH        = "key_use_jpush"; //是否使用极光后台接口
    public static final String KEY_LIGHT_PUSH               = "key_light_push";

    //获取推送信息
    public static final int  RESULT_GET_PUSH_INFO       = 10000;
    //token更新
    public static final int  RESULT_GET_TOKEN           = 10001;
    //token同步
    public static final int  RESULT_TOKEN_UPLOAD        = 10002;
    //合并
    public static final int  RESULT_TOKEN_COMBINE       = 10003;
    //别名绑定状态
    public static final int  RESULT_ALIAS_BIND          = 10100;
    //别名解绑状态
    public static final int  RESULT_ALIAS_UNBIND        = 10101;

    //IP上报
    public static final int  RESULT_MEITU_IP            = 10200;
    //日志上报
    public static final int  RESULT_LOG                 = 10300;

    // 历史token访问本地文件
    public static final String SDCARD_TOKEN_HISTORY = "/sdcard/.push/.thor_history";

    //各厂商点击通知跳转指定页面
    public static final String SCHEME_MT_PUSH_SDK           = "mtpushsdk";
    //保活action
    public static final String ACTION_PUSH                  = "com.renvozo.pushkit.action";

    //debug环境
    public static final String DEBUG_URL_BASE               = "http://prepush.pushsvc.example/";
    public static final String MT_DEBUG_URL_BASE            = "http://testpush2.pushsvc.example/";
    //release环境
    public static final String RELEASE_URL_BASE             = "https://push.pushsvc.example/";
    public static final String MT_RELEASE_URL_BASE          = "https://push2.pushsvc.example/";

    //最大收集堆栈数
    public static final int  MAX_STACKTRACE                 = 15;

    public static final long  CHECK_LIVE_DURATION                 = 30000L;
    //保活
    public static final String ACTION_TOKEN_TIMEOUT         = "action.token.timeout.";
    public static final String ACTION_CHECK_WAKE            = "action.check.wake.";

    public static final String ACTION_CHECK_is_WAKE         = "action.check.is.wake.";

    /**
     * getPushChannelClass appends a channel id to this prefix to build the class name it loads.
     */
    public static final String PUSH_CHANNEL_CLASSPATH_PREFIX = "com.renvozo.library.pushkit.PushChannel";

    //线程框架
    public static HandlerThread threadPushkit() {
        // Double-checked locking creates the single pushkit_work thread on first use. The thread
        // is started before it is stored in the field, so callers receive one that has already
        // been started.
        if (threadPushkit == null) {
            synchronized (PushkitConst.class) {
                if (threadPushkit == null) {
                    HandlerThread t = new HandlerThread("pushkit_work");
                    t.start();
                    threadPushkit = t;
                }
            }
        }
        return threadPushkit;
    }

    /**
     * When set, the property value overrides the default for both debug and release.
     */
    public static String getMTPushBaseUrl(boolean isDebug) {
        // The system properties "stub.pushmt.url" and "stub.push.url" point the hosts at another server.
        return System.getProperty("stub.pushmt.url", isDebug ? MT_DEBUG_URL_BASE : MT_RELEASE_URL_BASE);
    }

    /**
     * Same lookup for the other host pair: when set, stub.push.url overrides either default.
     */
    public static String getPushkitBaseUrl(boolean isDebug) {
        return System.getProperty("stub.push.url", isDebug ? DEBUG_URL_BASE : RELEASE_URL_BASE);
    }
}
