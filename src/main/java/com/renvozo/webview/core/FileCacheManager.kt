/*
 * Deletes temporary web view files on IO coroutines. The first init wipes the temp image cache
 * folder. Paths saved for an attached view are kept per view until clearFile deletes them, while
 * those for a null or detached view are deleted at once.
 */
package com.renvozo.webview.core

import android.content.Context
import com.renvozo.library.util.io.StorageUtils
import com.renvozo.webview.constants.TEMP_IMAGE_DIR
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object FileCacheManager {

    private var firstInit = true

    fun init(context: Context) {
        // Only the first call clears the folder, so files saved afterwards remain until clearFile
        // or a detached deletion.
        if (firstInit) {
            firstInit = false
            val path = StorageUtils.getCacheDir(context) + File.separator + TEMP_IMAGE_DIR
            GlobalScope.launch(Dispatchers.IO) {
                File(path).deleteRecursively()
            }
        }
    }

    /**
     * Keyed by view instance. An entry, and the view it refers to, stays until clearFile removes
     * it.
     */
    private val files = HashMap<CommonWebView, ArrayList<String>>()

    @Synchronized
    fun deleteOnDetached(commonWebView: CommonWebView?, savePath: String) {
        if (commonWebView == null || !commonWebView.isAttachedToWindow) {
            GlobalScope.launch(Dispatchers.IO) {
                File(savePath).deleteRecursively()
            }
        } else {
            files.getOrPut(commonWebView) { ArrayList() }.add(savePath)
        }
    }

    @Synchronized
    fun clearFile(commonWebView: CommonWebView) {
        // An absent or empty list launches no coroutine.
        files.remove(commonWebView)?.takeIf { it.isNotEmpty() }?.let {
            GlobalScope.launch(Dispatchers.IO) {
                for (s in it) {
                    File(s).deleteRecursively()
                }
            }
        }
    }
}
