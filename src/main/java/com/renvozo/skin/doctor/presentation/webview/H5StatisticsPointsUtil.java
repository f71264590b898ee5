/*
 * Turns a JSON object string from a web page into at most six key-value params and reports them
 * through Teemo.trackEvent with an event id and type. Gson parses the string once, each entry
 * becomes a pair of strings in the map's iteration order, and the entry count picks how many
 * params go into the array. Only the first six entries are kept and later ones are dropped.
 */
package com.renvozo.skin.doctor.presentation.webview;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.util.Map;

public class H5StatisticsPointsUtil {

    /**
     * eventType is passed unchanged as the first trackEvent argument, and the second argument is
     * always 0. A malformed attributes string makes Gson throw, so no event is sent.
     */
    public static void mtAnalysis(String eventId, int eventType, String attributes){
        Map<?, ?> map = null;
        if (!TextUtils.isEmpty(attributes)){
            // Parsing into raw Map.class gives Gson's default types, so a JSON number comes back
            // as a Double: {"count":3} yields the value text "3.0".
            map = new Gson().fromJson(attributes, Map.class);
        }

        EventParam.Param param1 = null;
        EventParam.Param param2 = null;
        EventParam.Param param3 = null;
        EventParam.Param param4 = null;
        EventParam.Param param5 = null;
        EventParam.Param param6 = null;
        int param_size = 0;
        if (null != map && map.size() > 0){
            param_size = map.size();
            int i = 0;
            for (Map.Entry<?, ?> entry:map.entrySet()){
                // i counts from 1, so the first entry fills param1; entries after the sixth reach
                // default and are ignored.
                i++;
                String key = entry.getKey().toString();
                // A JSON null value has no object here, so it is sent as the text "null".
                String value = String.valueOf(entry.getValue());
                switch (i) {
                    case 1:
                        param1 = new EventParam.Param(key, value);
                        break;
                    case 2:
                        param2 = new EventParam.Param(key, value);
                        break;
                    case 3:
                        param3 = new EventParam.Param(key, value);
                        break;
                    case 4:
                        param4 = new EventParam.Param(key, value);
                        break;
                    case 5:
                        param5 = new EventParam.Param(key, value);
                        break;
                    case 6:
                        param6 = new EventParam.Param(key, value);
                        break;
                    default:
                        break;
                }
            }
        }

        // A map of six or more entries hits default and is sent with the first six params.
        switch (param_size) {
            case 0:
                // With no attributes the array still has one element, and that element is null.
                Teemo.trackEvent(eventType, 0, eventId, new EventParam.Param[]{null});
                break;
            case 1:
                Teemo.trackEvent(eventType, 0, eventId, new EventParam.Param[]{param1});
                break;
            case 2:
                Teemo.trackEvent(eventType, 0, eventId, new EventParam.Param[]{param1, param2});
                break;
            case 3:
                Teemo.trackEvent(eventType, 0, eventId, new EventParam.Param[]{param1, param2, param3});
                break;
            case 4:
                Teemo.trackEvent(eventType, 0, eventId, new EventParam.Param[]{param1, param2, param3, param4});
                break;
            case 5:
                Teemo.trackEvent(eventType, 0, eventId, new EventParam.Param[]{param1, param2, param3, param4, param5});
                break;
            default:
                Teemo.trackEvent(eventType, 0, eventId, new EventParam.Param[]{param1, param2, param3, param4, param5, param6});
                break;
        }
    }
}
