/*
 * Gives ids one comparable form, for example " Com.App " becomes "com.app"; Locale.ROOT keeps the
 * case mapping independent of the device language.
 */
package com.renvozo.mtcpdownload;

/**
 * Makes one key of an app id or package name: trimmed and lower case, null as "".
 */
public class KeyNormalizer {

    public static String normalize(String key) {
        return key == null ? "" : key.trim().toLowerCase(java.util.Locale.ROOT);
    }
}
