/*
 * Tests for null or empty text; text made only of spaces counts as not empty.
 */
package com.renvozo.mtcpweb.util;

/**
 * Text checks of the web part.
 */
public class WebTextUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
