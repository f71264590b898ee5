/*
 * Holds one trace entry: its ids, its source, its info text and a countdown limit, plus whether a
 * put should update it in place and whether new info overrides or appends. The entry converts to
 * and from ContentValues under the keys trace_id, model_id, from, info, limit and is_update, and
 * into a four-field Gson JsonObject. getMaxInfoLength reads a cap from the cloud control center
 * and caches it in a static field.
 */
package com.renvozo.library.analytics.sdk.db.trace;

import android.content.ContentValues;

import com.google.gson.JsonObject;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

public final class TraceInfo {
    public static final int MAX_INFO_LENGTH = 300;
    public static final int MAX_FROM_LENGTH = 100;
    public static final int MAX_MODEL_ID_LENGTH = 5;

    /**
     * -1 means the cap has not been fetched yet; once a value of 0 or more is stored, it is
     * returned as is from then on.
     */
    private static int cachedMaxInfoLength = -1;

    public static final int INFO_UPDATE_TYPE_OVERRIDE = 1;
    public static final int INFO_UPDATE_TYPE_APPEND = 2;

    public String traceId;
    public String modelId;
    public String from;
    public String info;
    public int limit;
    public boolean isUpdate;
    public int infoUpdateType;

    public TraceInfo(String traceId, String modelId, String from, String info, int limit) {
        this.traceId = traceId;
        this.modelId = modelId;
        this.from = from;
        this.info = info;
        this.limit = limit;
        //默认不更新
        this.isUpdate = false;
        this.infoUpdateType = INFO_UPDATE_TYPE_OVERRIDE;
    }

    public TraceInfo(String traceId, String modelId, String from, String info, int limit, boolean isUpdate, int infoUpdateType) {
        this.traceId = traceId;
        this.modelId = modelId;
        this.from = from;
        this.info = info;
        this.limit = limit;
        this.isUpdate = isUpdate;
        this.infoUpdateType = infoUpdateType;
    }

    public static TraceInfo getFromContentValues(ContentValues values) {
        if (values == null) {
            return null;
        }

        // limit and is_update are unboxed into int and boolean parameters, so both keys must be
        // present.
        return new TraceInfo(
                values.getAsString("trace_id"),
                values.getAsString("model_id"),
                values.getAsString("from"),
                values.getAsString("info"),
                values.getAsInteger("limit"),
                values.getAsBoolean("is_update"),
                values.getAsInteger("is_update"));
    }

    public static int getMaxInfoLength() {
        if (cachedMaxInfoLength >= 0) {
            return cachedMaxInfoLength;
        }
        TeemoContext teemoContext = TeemoContext.instance();
        // Without a context or control center, the default of 300 is returned but not cached, so a
        // later call asks again.
        if (teemoContext != null && teemoContext.getCloudControlCenter() != null) {
            cachedMaxInfoLength = teemoContext.getCloudControlCenter().getTraceInfoInfoNum(MAX_INFO_LENGTH);
            return cachedMaxInfoLength;
        } else {
            return MAX_INFO_LENGTH;
        }
    }

    /**
     * Only the four identity and content fields go into the object; limit and the update flags are
     * left out. Returns null if building the object fails.
     */
    public JsonObject flush2StringJsonObject() {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("trace_id", traceId);
            jsonObject.addProperty("model_id", modelId);
            jsonObject.addProperty("from", from);
            jsonObject.addProperty("info", info);
            return jsonObject;
        } catch (Exception e) {
            TeemoLog.e("Trace", "error - flush json object"+modelId);
            return null;
        }
    }

    public boolean isValidAfterCountDown() {
        // Decrements before comparing, and limit changes even when false is returned: a limit of 2
        // becomes 1 and gives true, and a limit of 1 becomes 0 and gives false.
        return --limit > 0;
    }

    @Override
    public String toString() {
        return "TraceInfo{" +
                "traceId='" + traceId + '\'' +
                ", modelId='" + modelId + '\'' +
                ", from='" + from + '\'' +
                ", info='" + info + '\'' +
                ", limit=" + limit +
                "', isUpdate=" + isUpdate +
                "', infoUpdateType=" + infoUpdateType +
                '}';
    }

    public ContentValues wrapperContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("trace_id", traceId);
        contentValues.put("model_id", modelId);
        contentValues.put("from", from);
        contentValues.put("info", info);
        contentValues.put("limit", limit);
        contentValues.put("is_update", isUpdate);
        contentValues.put("is_update", infoUpdateType);
        return contentValues;
    }
}
