/*
 * Holds one platform's settings as raw name-to-string values filled by the XML parser, plus typed
 * readers that fall back to a default. Subclasses read their own keys through getValue and the
 * typed helpers.
 */
package com.renvozo.libmtsns.framwork.i;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One platform's settings, read from the sharing XML config. A config class lives in the package of
 * its platform, which is how ShareManager pairs them.
 */
public abstract class PlatformConfig {

    private final Map<String, String> mValues = new HashMap<>();

    /** Set by the XML parser, one call per attribute of the platform's element. */
    public void setValue(String name, String value) {
        // A repeated name replaces the earlier value.
        mValues.put(name, value);
    }

    protected String getValue(String name) {
        return mValues.get(name);
    }

    protected int getIntValue(String name, int def) {
        String value = mValues.get(name);
        try {
            // The value is trimmed before parsing: " 42 " gives 42, while null, "" or "abc" give
            // def.
            return TextUtils.isEmpty(value) ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    protected long getLongValue(String name, long def) {
        String value = mValues.get(name);
        try {
            // Same rules as getIntValue, but parsed into the long range.
            return TextUtils.isEmpty(value) ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String getAppKey() {
        // Null when the platform's element had no AppKey attribute.
        return getValue("AppKey");
    }
}
