/*
 * Handles getImageInfo by opening the image named by src and reading its width, height and
 * orientation from the EXIF data. These are posted to the page through MTJs.postMessage together
 * with the received params. Sources starting with "content" are opened through the activity's
 * ContentResolver; anything else is treated as a file path. When the stream cannot be opened, the
 * result map stays empty but is still posted, so the page gets a reply whenever an activity is
 * present.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.UnProguard

import java.io.FileInputStream
import java.io.InputStream

/**
 * 获取图片的信息
 */
class ImageInfoProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "getImageInfo"
    }

    override fun isNeedProcessInterval(): Boolean = true

    override fun execute(): Boolean {
        requestParams(object : MTScriptParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(model: Data) {
                activity?.let {
                    val isContentUri = model.src.startsWith("content")
                    val inputStream: InputStream? = if (isContentUri) {
                        try {
                            it.contentResolver.openInputStream(Uri.parse(model.src))
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        try {
                            FileInputStream(model.src)
                        } catch (e: Exception) {
                            null
                        }
                    }
                    val result = hashMapOf<String, Any>()
                    inputStream?.let {
                        val exif = ExifInterface(inputStream)
                        // Dimensions come only from EXIF tags, not from decoding the image, so 0
                        // is reported when a tag is absent.
                        val width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
                        val height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
                        result["width"] = width
                        result["height"] = height
                        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
                        var value = "up"
                        // Maps EXIF orientation codes to names, e.g. 6 gives "right". Code 1, 0
                        // (tag missing) and any unlisted code stay "up".
                        when (orientation) {
                            3 -> value = "down"
                            8 -> value = "left"
                            6 -> value = "right"
                            2 -> value = "up-mirrored"
                            4 -> value = "down-mirrored"
                            5 -> value = "left-mirrored"
                            7 -> value = "right-mirrored"
                        }
                        result["orientation"] = value
                        StreamUtils.close(inputStream)
                    }

                    // Sent even when no stream was read, in which case the page receives an empty
                    // data object.
                    val resultString = WebViewResult(handlerCode, Meta(params = model), result)
                    val url = "javascript:MTJs.postMessage(${GsonHelper.getInstance().toJson(resultString)});"
                    webView?.evaluateJavascript(url, null)
                }
            }
        })
        return true
    }

    class Data : UnProguard {
        @SerializedName("src")
        var src: String = ""
    }

}
