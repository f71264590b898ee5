/*
 * Describes a started activity by an identity hash code, a page name, optional start and stop
 * parameter arrays, and a string summary of the launching Intent. The summary is built in the
 * constructor and rebuilt by updateIntent. It maps the action, the data URI string and the
 * categories under fixed keys and renders them with StringUtil.mapToString.
 */
package com.renvozo.library.analytics.base.observer.param;

import android.content.Intent;

import com.renvozo.library.analytics.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 用于描述启动的Activity的参数
 */
public class ActivityParam {
    public static final String KEY_INTENT_ACTION = "action";
    public static final String KEY_INTENT_DATA = "data";
    public static final String KEY_INTENT_CATEGORIES = "categories";

    /**
     * Activity的hashcode，用于唯一标识该Activity
     */
    public final int mHashCode;
    /**
     * 当前Activity的自定义页面名称，可自定义
     */
    public final String mPageName;

    public EventParam.Param[] pageStartParams = null;

    public EventParam.Param[] pageStopParams = null;

    private String intentString;

    public ActivityParam(int mHashCode, String mPageName, Intent intent) {
        this.mHashCode = mHashCode;
        this.mPageName = mPageName;
        intentString = buildIntentString(intent);
    }

    private static String buildIntentString(Intent intent) {
        // A null Intent gives an empty summary instead of a rendered map.
        if (intent == null)
            return "";

        String action = intent.getAction();
        String data = null;
        String categoriesToString = null;

        if (intent.getData() != null) {
            data = intent.getData().toString();
        }

        Set<String> categories = intent.getCategories();
        if (categories != null && categories.size() > 0) {
            // Categories are joined with '=', so {A, B} becomes "A=B" in the set's iteration
            // order. A null or empty set leaves this value null.
            categoriesToString = StringUtil.join(categories.toArray(new String[categories.size()]), "=");
        }

        Map<String, String> intentMap = new HashMap<>();
        intentMap.put(KEY_INTENT_ACTION, action);
        intentMap.put(KEY_INTENT_DATA, data);
        intentMap.put(KEY_INTENT_CATEGORIES, categoriesToString);

        return StringUtil.mapToString(intentMap);
    }

    public String getIntentString() {
        return intentString;
    }

    public void updateIntent(final Intent intent) {
        intentString = buildIntentString(intent);
    }
}
