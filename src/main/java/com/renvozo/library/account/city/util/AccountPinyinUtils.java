/*
 * Lazily builds one shared ICU transliterator and uses it to turn names into capitalised ASCII
 * letters; the method is synchronized because of that shared instance.
 */
package com.renvozo.library.account.city.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Turns a (Chinese) name into its pinyin letters, for sorting and searching the calling codes.
 */
public class AccountPinyinUtils {

    private static Transliterator sTransliterator;

    /**
     * The name in plain ASCII pinyin (tones dropped, capitalised); text that is already Latin is
     * kept; null gives "".
     */
    public static synchronized String trans2PinYin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            if (sTransliterator == null) {
                sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            // ICU separates syllables with spaces, which are removed: "北京" gives "bei jing", then
            // "beijing", then "Beijing".
            String latin = sTransliterator.transliterate(text).replace(" ", "");
            if (latin.isEmpty()) {
                return latin;
            }
            return Character.toUpperCase(latin.charAt(0)) + latin.substring(1);
        } catch (Throwable e) {
            // Any failure, including errors such as a missing ICU class, returns the input
            // unchanged.
            return text;
        }
    }
}
