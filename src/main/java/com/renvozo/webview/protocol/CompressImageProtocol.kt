/*
 * Serves the page's compressImage request. execute reads a file path and a quality, decodes the
 * file on the IO dispatcher inside the web view's coroutine scope, and re-encodes it into a cache
 * file deleted on detach. It then posts either code 0 with "tempFilePath" or code 404 to
 * MTJs.postMessage. Everything after decoding runs in that one coroutine, so a detach cancels it
 * and the page gets no reply.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.UnProguard

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompressImageProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
        MTScript(activity, commonWebView, protocol) {
    companion object {
        const val PROTOCOL = "compressImage"
    }

    /**
     * The default empty src makes decodeFile return null, which yields the 404 reply. quality is
     * passed straight to Bitmap.compress; PNG output ignores it.
     */
    class Data : UnProguard {
        @SerializedName("src")
        var src: String = ""

        @SerializedName("quality")
        var quality: Int = 80
    }


    override fun execute(): Boolean {
        requestParams(object : MTScriptParamsCallback<Data>(Data::class.java) {

            override fun onReceiveValue(model: Data) {
                // With no web view nothing is launched and the page gets no reply.
                webView?.viewScope?.launch(block = block@{
                    val source = withContext(Dispatchers.IO) {
                        BitmapFactory.decodeFile(model.src)
                    }
                    // A missing or undecodable file answers 404 with no content map.
                    if (source == null) {
                        val json = GsonHelper.getInstance().toJson(WebViewResult(
                                handlerCode,
                                Meta(
                                        code = HttpURLConnection.HTTP_NOT_FOUND,
                                        params = model)))
                        webView?.apply {
                            evaluateJavascript("javascript:MTJs.postMessage($json);", null)
                        }
                        return@block
                    }

                    // The extension match is case-sensitive: for example, "photo.PNG" gives "PNG",
                    // which falls to the else branch and is written as JPEG with a .jpg name.
                    val ext = File(model.src).extension
                    // webp 输出为 png，其余非 png 格式输出为 jpg
                    val (format, outExt) = when (ext) {
                        "png" -> Bitmap.CompressFormat.PNG to ext
                        "webp" -> Bitmap.CompressFormat.PNG to "png"
                        else -> Bitmap.CompressFormat.JPEG to "jpg"
                    }
                    val dstPath = FileNameGenerator.generateImageCachePath("webview_temp_image", outExt)
                    // Registered for deletion before anything is written, so even a failed output
                    // file is removed on detach.
                    FileCacheManager.deleteOnDetached(webView, dstPath)
                    val result = withContext(Dispatchers.IO) {
                        // use closes the stream after compress. A false result answers 404 with an
                        // empty content map instead of a path.
                        if (FileOutputStream(dstPath).use { source.compress(format, model.quality, it) }) {
                            WebViewResult(
                                    handlerCode,
                                    Meta(code = 0, params = model),
                                    mapOf("tempFilePath" to dstPath)
                            )
                        } else {
                            WebViewResult(
                                    handlerCode,
                                    Meta(code = HttpURLConnection.HTTP_NOT_FOUND, params = model),
                                    emptyMap<String, Any>())
                        }
                    }
                    val resultJson = GsonHelper.getInstance().toJson(result)
                    webView?.apply {
                        evaluateJavascript("javascript:MTJs.postMessage($resultJson);", null)
                    }
                })
            }
        })

        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }
}
