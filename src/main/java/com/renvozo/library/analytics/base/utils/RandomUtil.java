/*
 * Each character is drawn uniformly from the 62 letters and digits, using one shared SecureRandom.
 */
package com.renvozo.library.analytics.base.utils;

import java.security.SecureRandom;

/**
 * Random strings of letters and digits.
 */
public final class RandomUtil {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    /**
     * A length of 0 gives an empty string; a negative length makes the StringBuilder constructor
     * throw.
     */
    public static String generateString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
