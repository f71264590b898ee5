/*
 * Reports whether external storage is readable, either mounted or mounted read-only. The state is
 * read once, then cached.
 */
package com.renvozo.library.util

import android.os.Environment
import kotlin.jvm.JvmStatic

object DeviceParamsHelper {
    @JvmStatic
    val isStorageReadable: Boolean by lazy {
        val state = Environment.getExternalStorageState()
        Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY  == state
    }
}
