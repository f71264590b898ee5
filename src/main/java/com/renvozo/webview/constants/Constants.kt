/*
 * Holds the cache subfolder name used for temporary web view images.
 */
package com.renvozo.webview.constants

internal const val TEMP_IMAGE_DIR = "webview_temp_image"
