/*
 * Reports a failed GID fetch as an analytics event: getGidFailTrack packs an error code, error
 * type, retry count and message into an event named gid_get_fail and hands it to a new
 * EventCollector. The nested constant holders supply the numbers callers pass in, ErrorType values
 * for the type parameter and ErrorCode values for errCode.
 */
package com.renvozo.library.analytics.gid;

import com.renvozo.library.analytics.sdk.collection.EventCollector;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

public class GidStatics {


    /**
     * Values for the type argument of getGidFailTrack; each is sent as its decimal string, so
     * SERVICE_ERROR becomes "1".
     */
    public static class ErrorType {
        /*
        服务错误
         */
        public static final int SERVICE_ERROR = 1;
        /*
        SDK内部错误 err:2
         */
        public static final int SDK_ERROR = 2;
    }

    /**
     * Values for errCode, also sent as decimal strings, for example NO_NET as "1001".
     */
    public static class ErrorCode {
        /*
        无网络
         */
        public static final int NO_NET = 1001;

        /*
        获取间隔太短，暂不获取
         */
        public static final int INTERNAL_TOO_SHORT = 1002;

        /*
        正在获取GID
         */
        public static final int UPDATING_GID = 1003;

        /*
        SDK 未初始化
         */
        public static final int SDK_NOT_INITIALED = 1004;

        /*
        采集权限被禁止
         */
        public static final int GID_PERMISSION_DENIED = 1005;

        /*
        请求数据失败 err:1007
         */
        public static final int REQUEST_DATA_ERROR = 1007;

        /*
        其他原因 err:1008
         */
        public static final int OTHER = 1008;

        /*
        解析数据错误 err:1009
         */
        public static final int DATA_PARSE_ERROR = 1009;
    }


    public static void getGidFailTrack(int errCode, int type, int retryNumber, String errInfo){
        EventCollector collector = new EventCollector();
        final TeemoContext teemoContext = TeemoContext.instance();
        // The collector is attached to the observer center only when a TeemoContext instance
        // exists; track is still called without it.
        if (null != teemoContext){
            teemoContext.getObserverCenter().registerEventAddedOwner(collector);
        }
        EventParam.Param errorCode = new EventParam.Param("error_code", String.valueOf(errCode));
        EventParam.Param errorType = new EventParam.Param("type", String.valueOf(type));
        EventParam.Param errorRetryNum = new EventParam.Param("retry_num", String.valueOf(retryNumber));
        // errInfo is passed through as given, while the three numeric values are converted with
        // String.valueOf.
        EventParam.Param errorInfo = new EventParam.Param("error_info", errInfo);
        collector.track(new EventParam(2, 1, "gid_get_fail",0L,0,errorCode,errorType,errorRetryNum,errorInfo));
    }

}
