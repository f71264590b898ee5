/*
 * Reads the area JSON asset once, parses it with Gson into Country, Province and City objects, and
 * caches the result in a static, unmodifiable list that every lookup shares. Null province and
 * city lists are replaced with empty ones, so callers can iterate without checks. loadPlace and
 * getCountry both go through loadCountry.
 */
package com.renvozo.library.account.city.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the bundled country / province / city list (assets MTAccount/area.json) into
 * {@link AccountSdkPlace} levels.
 */
public class AccountSdkCityUtil {

    static final String AREA_FILE = "MTAccount/area.json";
    /** Country id of China, the only country with provinces in the list. */
    public static final int CHINA_ID = 86;

    private static final String[] SUFFIXES = {"特别行政区", "维吾尔自治区", "壮族自治区", "回族自治区", "自治区",
            "自治州", "地区", "省", "市", "区", "县"};

    /**
     * Stays null until a load succeeds, so a failed call, or one made without a context, is
     * retried on the next call.
     */
    private static List<AccountSdkPlace.Country> sCountries;

    /**
     * The whole list. cityType picks the list variant; there is one list, so every type gets it.
     */
    public static synchronized List<AccountSdkPlace.Country> loadCountry(Context context, int cityType) {
        // The method is synchronized, so concurrent first calls read the asset only once. With a
        // null context and no cache, the result is an empty list.
        if (sCountries == null && context != null) {
            try (InputStream in = context.getAssets().open(AREA_FILE);
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = reader.read(buf)) > 0) {
                    sb.append(buf, 0, n);
                }
                List<AccountSdkPlace.Country> list = AccountSdkJsonUtil.fromJson(sb.toString(),
                        new TypeToken<List<AccountSdkPlace.Country>>() {
                        }.getType());
                if (list != null) {
                    for (AccountSdkPlace.Country country : list) {
                        if (country.getProvinces() == null) {
                            country.setProvinces(new ArrayList<>());
                        }
                        for (AccountSdkPlace.Province province : country.getProvinces()) {
                            if (province.getCities() == null) {
                                province.setCities(new ArrayList<>());
                            }
                        }
                    }
                    // Wrapped as unmodifiable because this same cached list is returned to every
                    // caller.
                    sCountries = Collections.unmodifiableList(list);
                }
            } catch (Exception e) {
                // A missing asset or bad JSON is only logged; the call then returns an empty,
                // modifiable list.
                AccountSdkLog.e("loadCountry " + e);
            }
        }
        return sCountries == null ? new ArrayList<>() : sCountries;
    }

    /**
     * All countries, or only China.
     */
    public static List<AccountSdkPlace.Country> loadPlace(Context context, boolean chinaOnly) {
        List<AccountSdkPlace.Country> all = loadCountry(context, 0);
        if (!chinaOnly) {
            // Returns a copy, so callers may change it without touching the cache; the Country
            // objects inside are still shared.
            return new ArrayList<>(all);
        }
        List<AccountSdkPlace.Country> china = new ArrayList<>(1);
        for (AccountSdkPlace.Country country : all) {
            if (country.getId() == CHINA_ID) {
                china.add(country);
            }
        }
        return china;
    }

    public static AccountSdkPlace.Country getCountry(Context context, int countryId) {
        for (AccountSdkPlace.Country country : loadCountry(context, 0)) {
            if (country.getId() == countryId) {
                return country;
            }
        }
        // Null when no country has that id or the list could not be loaded.
        return null;
    }

    /**
     * The name without its administrative suffix ("广东省" gives "广东"), trimmed; null gives "".
     */
    public static String trimCityName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String trimmed = name.trim();
        // The order of SUFFIXES matters: longer suffixes come before the shorter ones they end
        // with. That way "新疆维吾尔自治区" loses "维吾尔自治区" and gives "新疆", instead of losing only "区".
        for (String suffix : SUFFIXES) {
            // Only the first matching suffix is removed, and a name no longer than the suffix,
            // such as "市" alone, is kept whole.
            if (trimmed.length() > suffix.length() && trimmed.endsWith(suffix)) {
                return trimmed.substring(0, trimmed.length() - suffix.length());
            }
        }
        return trimmed;
    }
}
