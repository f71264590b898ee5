package com.renvozo.library.analytics.sdk.db.trace;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.Md5Util;
import com.renvozo.library.analytics.base.utils.RandomUtil;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Trace 实例管理
 */
public final class TraceManager {

    private static final int MAX_TRACE_INFO_COUNT = 200;

    private static final LinkedHashMap<String,TraceInfo> traceInfos = new LinkedHashMap<>(32);

    private static volatile String traceJson = null;

    private static volatile int updateCount = 0;

    private TraceManager() {
        throw new UnsupportedOperationException();
    }

    public static int removeTraces(String... modelIds) {
        synchronized (TraceManager.class) {
            int removeCount = 0;
            for (String modelId : modelIds) {
                if (traceInfos.containsKey(modelId)) {
                    traceInfos.remove(modelId);
                    ++ removeCount;
                }
            }
            rebuildTraceJson();
            return removeCount;
        }
    }

    public static void flushTraces() {
        synchronized (TraceManager.class) {
            rebuildTraceJson();
        }
    }

    /**
     * 添加Trace 信息
     * @param modelId    场景
     * @param from      来源
     * @param info      具体信息
     * @param isUpdate       是否是update操作
     */
    public static void putTrace(String modelId, String from, String info, boolean isUpdate, int infoUpdateType) {
        synchronized (TraceManager.class) {

            TraceInfo traceInfo = traceInfos.get(modelId);
            if (traceInfo != null) {
                //如果已经存在,update时只做数据更新
                if (isUpdate) {
                    if (infoUpdateType != TraceInfo.INFO_UPDATE_TYPE_APPEND) {
                        traceInfo.from = from;
                        traceInfo.info = info;
                    } else {
                        traceInfo.from = from;
                        traceInfo.info = traceInfo.info + "\u0007" + info;
                    }
                } else {
                    //其他情况是replace
                    if (TeemoLog.getLevel() < 4) {
                        TeemoLog.d("Trace", "modelId=$modelId and from $from replace without end");
                    }
                    traceInfo = new TraceInfo(generateTraceId(), modelId, from, info, getDefaultLimit() + updateCount);
                }
            } else {
                //新建的trace
                //如果超过200条，按照先进先出原则删除首条数据
                if (traceInfos.size() >= MAX_TRACE_INFO_COUNT) {
                    traceInfos.remove(traceInfos.entrySet().iterator().next().getKey());
                }
                traceInfo = new TraceInfo(generateTraceId(), modelId, from, info, getDefaultLimit() + updateCount);
            }
            traceInfos.put(modelId, traceInfo);
            rebuildTraceJson();
        }
    }

    public static int clearTraces() {
        synchronized (TraceManager.class) {
            int deleteCount = traceInfos.size();
            traceInfos.clear();
            rebuildTraceJson();
            return deleteCount;
        }
    }

    private static String generateTraceId() {
        TeemoContext teemoContext = TeemoContext.instance();
        String traceIdStr;
        if (teemoContext != null) {
            Context context = teemoContext.getContext();
            if (context != null) {
                traceIdStr = String.format(Locale.getDefault(), "%d_%s_%s", System.currentTimeMillis(),
                        DeviceUtil.IdentifyUtil.getAndroidId(context, "null", teemoContext), RandomUtil.generateString(16));
            } else {
                traceIdStr = String.format(Locale.getDefault(), "%d_%s", System.currentTimeMillis(), RandomUtil.generateString(24));
            }
        } else {
            traceIdStr = String.format(Locale.getDefault(), "%d_%s", System.currentTimeMillis(), RandomUtil.generateString(24));
        }
        return Md5Util.generateMD5(traceIdStr);
    }

    private static void rebuildTraceJson() {
        JsonArray jsonArray = new JsonArray();
        List<String> deleteKeys = new LinkedList<>();
        for (Map.Entry<String, TraceInfo> entry : traceInfos.entrySet()) {
            TraceInfo traceInfo = entry.getValue();
            //数据异常的情况
            if (traceInfo == null) {
                deleteKeys.add(entry.getKey());
                continue;
            }
            //数据超限溢出
            if ((traceInfo.limit -= updateCount) <= 0) {
                deleteKeys.add(entry.getKey());
                if (TeemoLog.getLevel() < 4) {
                    TeemoLog.d("Trace", "trace info delete for overflow :" + traceInfo);
                }
                continue;
            }
            JsonObject jsonObject = traceInfo.flush2StringJsonObject();
            if (jsonObject != null) {
                jsonArray.add(jsonObject);
            }
        }
        for (String key : deleteKeys) {
            traceInfos.remove(key);
        }
        updateCount = 0;
        traceJson = jsonArray.toString();

        if (TeemoLog.getLevel() < 4) {
            TeemoLog.d("Trace", "trace info new :" + traceJson);
        }
    }

    private static int getDefaultLimit() {
        return 1000;
    }

    /**
     * 获取Trace Json 数据
     */
    public static String takeTraceJson() {
        synchronized (TraceManager.class) {
            ++ updateCount;
            return traceJson;
        }
    }

    public static LinkedHashMap<String, TraceInfo> getRestoreTraceInfoMap() {
        synchronized (TraceManager.class) {
            return new LinkedHashMap<>(traceInfos);
        }
    }

}
