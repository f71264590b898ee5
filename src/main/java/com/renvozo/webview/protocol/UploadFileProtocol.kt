/*
 * Carries a web page's file upload request out as an HTTP call and reports the outcome back to the
 * page. Parameters arrive as a Data object and are turned into an OkHttp request: a multipart form
 * POST, or a raw-body PUT whose bytes come from a content URI or a plain file path. The call runs
 * on the IO dispatcher through the Call.await adapter. Its status code and body text are sent back
 * as JSON to MTJs.postMessage under this script's handlerCode. webView is read at each stage,
 * because it can be null by the time a later step runs.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.Utils
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.URLConnection
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.Util
import okio.BufferedSink
import okio.Okio
import okio.Source

/**
 * Turns OkHttp's callback-based enqueue into a suspend call. The coroutine resumes with the
 * Response on success, or throws the IOException from onFailure. Non-2xx statuses still arrive as
 * a Response, not as an exception.
 */
suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
    enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            continuation.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
            continuation.resume(response)
        }
    })
}

/**
 * 上传文件接口
 */
class UploadFileProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : MTScript(activity, commonWebView, protocol) {
    companion object {
        const val PROTOCOL = "uploadFile"
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * Returns true at once. The request is built in the params callback and the upload runs later
     * in a coroutine.
     */
    override fun execute(): Boolean {
        requestParams(object : MTScriptParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(model: Data) {
                // A new client is built for every upload. These per-operation limits (2 s connect,
                // 4 s write and read) apply on their own, apart from model.timeout, which bounds
                // the whole wait.
                val builder = OkHttpClient.Builder()
                builder.connectTimeout(2000, TimeUnit.MILLISECONDS)
                builder.writeTimeout(4000, TimeUnit.MILLISECONDS)
                builder.readTimeout(4000, TimeUnit.MILLISECONDS)
                val okHttpClient = builder.build()

                val requestBuilder = Request.Builder()
                model.header?.map {
                    requestBuilder.addHeader(it.key, it.value)
                }
                // Only the exact string "POST" builds a multipart form. Any other value, including
                // the default "PUT", sends the bare file bytes with PUT.
                if ("POST" == model.method) {
                    val bodyBuilder = MultipartBody.Builder()
                    bodyBuilder.setType(MultipartBody.FORM)
                    model.formData?.map {
                        bodyBuilder.addFormDataPart(it.key, it.value)
                    }
                    requestBuilder.url(model.url)
                    var mediaType: MediaType?
                    var filename: String
                    var fileBody: RequestBody
                    // Any path starting with "content" is parsed as a content URI and read through
                    // the resolver. Everything else is treated as a filesystem path.
                    if (model.filePath.startsWith("content")) {
                        val uri = Uri.parse(model.filePath)

                        // Without a view context, the callback returns early. No request is made
                        // and no reply is posted to the page.
                        val contentResolver =
                            webView?.context?.contentResolver ?: return
                        val mimeType = contentResolver.getType(uri)
                        val extensionFromMimeType: String? =
                            MimeTypeMap.getSingleton()
                                .getExtensionFromMimeType(mimeType)
                        // The name is the current millis plus an extension derived from the MIME
                        // type. For example, image/jpeg at 12345 gives "12345.jpg".
                        filename =
                            System.currentTimeMillis().toString() + "." + extensionFromMimeType
                        // MediaType.parse returns null for an empty or malformed string, so an
                        // unknown type leaves the part without a Content-Type.
                        mediaType = MediaType.parse(mimeType ?: "")
                        fileBody = ContentRequestBody(contentResolver, uri, mediaType)
                    } else {
                        val fileNameMap = URLConnection.getFileNameMap()
                        // The type is guessed from the file name's extension by the JDK map. For
                        // example, "a.png" gives "image/png".
                        val contentType = fileNameMap.getContentTypeFor(File(model.filePath).name)
                        filename = File(model.filePath).name
                        mediaType = MediaType.parse(contentType ?: "")
                        fileBody = RequestBody.create(mediaType, File(model.filePath))
                    }
                    // The file part is added after all formData fields, under the field name
                    // model.name.
                    bodyBuilder.addFormDataPart(model.name, filename, fileBody)
                    requestBuilder.post(bodyBuilder.build())
                } else {
                    requestBuilder.url(model.url)
                    var body: RequestBody
                    if (model.filePath.startsWith("content")) {
                        val uri = Uri.parse(model.filePath)

                        val contentResolver =
                            webView?.context?.contentResolver ?: return
                        // The PUT body from a content URI carries no media type.
                        body = ContentRequestBody(contentResolver, uri, null)
                    } else {
                        body = RequestBody.create(null, File(model.filePath))
                    }
                    requestBuilder.put(body)
                }
                val call = okHttpClient.newCall(requestBuilder.build())

                // The upload runs in the view's scope on the IO dispatcher. If webView is null
                // here, nothing is launched and the page gets no reply.
                webView?.viewScope?.launch(Dispatchers.IO) {
                    var message = ""
                    val map = HashMap<String, Any>()
                    try {
                        // A positive timeout, in milliseconds, bounds await with withTimeout. Zero
                        // or a negative value leaves only the client's own timeouts.
                        if (model.timeout > 0) {
                            withTimeout(model.timeout) {
                                val response = call.await()
                                map["statusCode"] = response.code()
                                // The whole response body is read into a string. A missing body
                                // becomes "".
                                val string = response.body()?.string() ?: ""
                                map["data"] = string
                            }
                        } else {
                            val response = call.await()
                            map["statusCode"] = response.code()
                            val string = response.body()?.string() ?: ""
                            map["data"] = string
                        }
                    } catch (e: TimeoutCancellationException) {
                        map["statusCode"] = 408
                        message = "timeout : ${model.timeout}"
                        call.cancel()
                    } catch (e: CancellationException) {
                        Utils.d("CommonWebView", "文件上传任务取消 : $e")
                        call.cancel()
                        return@launch
                    } catch (e: FileNotFoundException) {
                        map["statusCode"] = 404
                        message = "timeout : ${model.timeout}"
                        call.cancel()
                    } catch (e: Exception) {
                        Utils.d("CommonWebView", e.toString())
                        message = e.toString()
                        map["statusCode"] = -1
                    }
                    // The Meta code is always 0. The page tells the outcome apart only through
                    // statusCode and message.
                    val webViewResult = WebViewResult(handlerCode, Meta(0, message), map)
                    val json = GsonHelper.getInstance().toJson(webViewResult)
                    // evaluateJavascript is a WebView call and has to be made on the main thread.
                    runOnMainThread {
                        webView?.evaluateJavascript("javascript:MTJs.postMessage($json);", null)
                    }
                }
            }
        })
        return true
    }

    /**
     * Filled from the page's parameters by their serialized names. Fields the page leaves out keep
     * these defaults.
     */
    class Data : UnProguard {
        @SerializedName("url")
        var url = ""

        @SerializedName("header")
        var header: Map<String, String>? = null

        @SerializedName("filePath")
        var filePath = ""

        @SerializedName("name")
        var name = ""

        @SerializedName("formData")
        var formData: Map<String, String>? = null

        @SerializedName("timeout")
        var timeout: Long = 0

        @SerializedName("method")
        var method = "PUT"
    }

    /**
     * Streams a content URI lazily into the request, so the data is read only when OkHttp writes
     * the body.
     */
    class ContentRequestBody(
        private val contentResolver: ContentResolver,
        private val uri: Uri,
        private val mediaType: MediaType?,
    ) : RequestBody() {

        override fun contentType(): MediaType? {
            return mediaType
        }

        /**
         * The length comes from the asset file descriptor, which is closed right after. A null
         * descriptor returns -1, telling OkHttp the length is unknown.
         */
        override fun contentLength(): Long {
            val descriptor = contentResolver.openAssetFileDescriptor(uri, "r")
            val length = descriptor?.length
            descriptor?.close()
            return length ?: -1L
        }

        /**
         * Each write opens a fresh input stream, so a repeated write reads from the start again.
         * The source is always closed in the finally block.
         */
        override fun writeTo(sink: BufferedSink) {
            var bufferedSource: Source? = null
            try {
                val inputStream = contentResolver.openInputStream(uri)
                bufferedSource = Okio.source(inputStream!!)
                bufferedSource?.let {
                    sink.writeAll(it)
                }
            } finally {
                Util.closeQuietly(bufferedSource)
            }
        }
    }
}
