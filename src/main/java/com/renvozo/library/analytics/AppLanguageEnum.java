/*
 * Groups language code strings such as "en", "zh-Hans" and "other" inside a source-retained
 * annotation, so @AppLanguage can mark parameters while the values work as plain strings.
 */
package com.renvozo.library.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AppLanguageEnum {
    /**
     * The private constructor keeps this namespace class from being instantiated.
     */
    private AppLanguageEnum() {
    }

    /**
     * SOURCE retention drops the annotation at compile time, while its fields stay usable as
     * implicitly public static final constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppLanguage {
        /**
         * 英语
         */
        String EN = "en";
        /**
         * 简体中文
         */
        String ZH_HANS = "zh-Hans";
        /**
         * 繁体中文
         */
        String ZH_HANT = "zh-Hant";
        /**
         * 日语
         */
        String JA = "ja";
        /**
         * 韩语
         */
        String KO = "ko";
        /**
         * 泰语
         */
        String TH = "th";
        /**
         * 西班牙语
         */
        String ES = "es";
        /**
         * 葡萄牙语
         */
        String PT = "pt";
        /**
         * 印尼语
         */
        String ID = "id";
        /**
         * 越南语
         */
        String VI = "vi";
        /**
         * 藏语
         */
        String BO = "bo";
        /**
         * 其他语种
         */
        String OTHER = "other";
    }
}
