/*
 * Converts a parsed configuration map into Item objects, for use by both the channel config and
 * the file-based config.
 */
package com.renvozo.library.eva;

import android.util.Pair;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

abstract class AbsAppConfig implements AppConfig {

    private static final String CHANNEL_ID_NAME_KEY = "channel_id";

    /**
     * Keeps the map's iteration order and drops entries that ItemImpl.equals treats as equal. The
     * channel entry is reported as a string item keyed channel_id; other keys are split by
     * ResourcesParser.getTypedName and skipped when it returns null.
     */
    Collection<Item> getItems(Map<String, Object> values, boolean isFromChannel) {
        Set<Item> items = new LinkedHashSet<>();
        Iterator<Map.Entry<String, Object>> iterator = values.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if(Eva.CHANNEL_NAME_KEY.equals(entry.getKey())) {
                items.add(new ItemImpl(Item.TYPE_STRING, CHANNEL_ID_NAME_KEY, entry.getValue(), isFromChannel));
            }else{
                Pair<String, String> typeName = ResourcesParser.getTypedName(entry.getKey());
                if (typeName != null) {
                    items.add(new ItemImpl(typeName.first, typeName.second, entry.getValue(), isFromChannel));
                }
            }
        }
        return items;
    }
}
