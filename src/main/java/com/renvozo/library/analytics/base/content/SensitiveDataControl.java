/*
 * The two upload forms of a sensitive value: raw or hashed.
 */
package com.renvozo.library.analytics.base.content;

/**
 * How a sensitive value is uploaded: as it is, or as its MD5.
 */
public enum SensitiveDataControl {
    ORIGINAL, MD5
}
