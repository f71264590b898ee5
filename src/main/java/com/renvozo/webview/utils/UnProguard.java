package com.renvozo.webview.utils;

/**
 * Marker of the models that H5 parameters are parsed into (their fields keep their names).
 */
public interface UnProguard {
}
