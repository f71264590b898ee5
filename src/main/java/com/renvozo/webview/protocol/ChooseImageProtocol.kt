/*
 * Serves the page's chooseImage request. execute reads count, sizeType and sourceType, then opens
 * the camera, the gallery or a chooser between them; it stores the request and launches the intent
 * through the web view, with this object as the result callback. onActivityResult gathers the
 * returned uris and copies or downscales each into a cache file on the IO dispatcher inside the
 * web view's coroutine scope. postResult then sends the paths and sizes to MTJs.postMessage. The
 * viewScope extension gives each view one coroutine scope, kept in a view tag and cancelled on
 * detach, so pending work stops with the view.
 */
package com.renvozo.webview.protocol

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.bitmap.BitmapUtils
import com.renvozo.library.util.bitmap.ScaleCalculator
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.fragment.ChooserFragment
import com.renvozo.webview.fragment.PermissionDeniedFragment
import com.renvozo.webview.fragment.RequestPermissionDialogFragment
import com.renvozo.webview.fragment.WebViewPermissionBean
import com.renvozo.webview.listener.MTCommandScriptListener
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.Utils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The first access creates the scope and caches it in the view's tag; later accesses return the
 * same scope. On detach, the scope cancels itself and clears the tag, so the next access after
 * that builds a fresh scope.
 */
val View.viewScope: CoroutineScope
    get() {
        // The tag key must hold only a CoroutineScope, or this cast throws.
        val old = getTag(R.id.web_view_coroutine_scope_job_key) as CoroutineScope?
        if (old != null) return old

        // A SupervisorJob keeps one failed child from cancelling the others. Main.immediate runs a
        // launched block at once when the caller is already on the main thread.
        val scope = CloseableCoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        setTag(R.id.web_view_coroutine_scope_job_key, scope)
        // Registering as an attach listener is what ties cancellation to the view's next detach.
        addOnAttachStateChangeListener(scope)
        return scope
    }

/**
 * Implements ActivityResultCallback so the web view can hand the camera or gallery result back to
 * this instance.
 */
class ChooseImageProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol), CommonWebView.ActivityResultCallback {

    companion object {
        const val PROTOCOL = "chooseImage"

        const val SOURCE_ALBUM = "album"
        const val SOURCE_CAMERA = "camera"

        const val SIZE_ORIGINAL = "original"
        const val SIZE_COMPRESSED = "compressed"
    }

    /**
     * Set by openCamera and chooseImage just before launching, and read by onActivityResult for
     * count and sizeType. Every reply echoes it as params. It is not cleared after a result.
     */
    private var requestData: Data? = null
    /**
     * Holds the EXTRA_OUTPUT uri from openCamera. It is used once, when a result arrives with no
     * uri of its own.
     */
    private var mCameraFileUri: Uri? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A cancelled or failed picker still answers the page, with an empty tempFiles list.
        if (resultCode != Activity.RESULT_OK) {
            postResult(null)
            return
        }
        // If no request is pending there is nothing to answer, so the page gets no callback at
        // all.
        val data = requestData ?: return
        val originalUris = arrayListOf<Uri>()
        // The data uri is added before count is checked, so a result that carries one always
        // yields at least one uri, even if count is 0.
        if (intent != null && intent.data != null) {
            originalUris.add(intent.data!!)
        }
        val clipData = intent?.clipData
        val clipCount = clipData?.itemCount ?: 0
        // Every clip item is read, but only while the list is below count, so a single-select
        // result that sets both data and clipData yields one uri and count caps the total.
        for (i in 0 until clipCount) {
            // For example, with count 3, no data uri and five clip items, items 0 to 2 are added
            // and items 3 and 4 are skipped.
            if (originalUris.size < data.count) {
                originalUris.add(clipData!!.getItemAt(i).uri)
            }
        }
        // The camera writes to EXTRA_OUTPUT and usually returns no data uri, so the stored camera
        // uri is used only when the intent carried nothing; it is cleared so a later gallery
        // result cannot reuse it.
        if (originalUris.isEmpty() && mCameraFileUri != null) {
            originalUris.add(mCameraFileUri!!)
            mCameraFileUri = null
        }
        // File work runs off the main thread, and the result is posted from the view scope's
        // coroutine context once it is done.
        val view = webView ?: return
        // If the view detaches before the work ends, the scope is cancelled, postResult is not
        // reached and the page gets no reply.
        view.viewScope?.launch {
            val result = withContext(Dispatchers.IO) {
                // Any sizeType other than "compressed", including an unknown string, takes the
                // plain copy path.
                if (data.sizeType == SIZE_COMPRESSED) {
                    compress(originalUris)
                } else {
                    copy(originalUris)
                }
            }
            postResult(result)
        }
    }

    /**
     * A null result is sent as an empty tempFiles list, so the page always receives an array.
     */
    internal fun postResult(result: List<FileResult>?) {
        // The script's handlerCode goes out as the callback id. requestData is echoed as params,
        // and is null when no request has been stored.
        val callbackId = this.handlerCode
        val data = Meta(params = requestData)
        val content = mapOf<String,List<FileResult>>("tempFiles" to (result ?: listOf()))
        val webViewResult = WebViewResult(callbackId, data, content)

        val resultString = (GsonHelper.getInstance()).toJson(webViewResult)
        // The JSON is embedded directly as the argument of MTJs.postMessage.
        val js = "javascript:MTJs.postMessage(${resultString});"
        // With no web view, the reply is dropped.
        webView?.evaluateJavascript(js, null)
    }

    /**
     * Uses the screen size as the bound for every image. Result order follows originalUris, and an
     * unreadable uri is dropped, so the list can be shorter than the input. An empty list is
     * returned when the web view is gone.
     */
    internal suspend fun compress(originalUris: List<Uri>): List<FileResult> {
        val view = webView ?: return emptyList()
        val contentResolver = view.context.contentResolver
        val result = arrayListOf<FileResult>()
        val displayMetrics = view.context.resources.displayMetrics
        val maxWidth = displayMetrics.widthPixels
        val maxHeight = displayMetrics.heightPixels
        withContext(Dispatchers.IO) {
            originalUris.forEach { uri ->
                val compressPath = compressBitmap(contentResolver, uri, maxWidth, maxHeight)
                // When compression fails or is skipped because the image already fits, the
                // original bytes are copied instead, so each readable uri still produces one file.
                if (compressPath.isNullOrEmpty()) {
                    copyFile(contentResolver, uri)?.let { path ->
                        result.add(FileResult(path, File(path).length()))
                    }
                } else {
                    result.add(FileResult(compressPath, File(compressPath).length()))
                }
            }
        }
        return result
    }

    /**
     * Returns a path only when the image needed downscaling and was re-encoded successfully. No
     * downscale, a failed decode, a false compress or any exception all give null, and the caller
     * then copies the file instead.
     */
    private fun compressBitmap(contentResolver: ContentResolver, uri: Uri, maxWidth: Int, maxHeight: Int): String? {
        try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // The first decode only reads the bounds; the stream must be opened again for the real
            // decode because this one has been consumed.
            BitmapFactory.decodeStream(contentResolver.openInputStream(uri), null, options)
            val widthScale: Int = options.outWidth
            val heightScale: Int = options.outHeight
            // The sample size keeps the image inside the screen size; for example a 4000x3000
            // photo on a 1080x1920 screen would need a factor above 1, while a small image gets 1.
            val scaleSize = BitmapUtils.computeSampleSize(widthScale, heightScale, maxWidth, maxHeight, ScaleCalculator.Mode.INSIDE)
            // A factor of 1 means no downscale, so null is returned and the caller copies the file
            // unchanged.
            if (scaleSize > 1) {
                options.apply {
                    inSampleSize = scaleSize
                    inJustDecodeBounds = false
                }
                val bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(uri), null, options)
                if (bitmap != null) {
                    // The decoder's mime type is preferred; the resolver's type is the fallback
                    // when the decoder reports none.
                    val mimeType = options.outMimeType ?: contentResolver.getType(uri)
                    // For example, image/jpeg maps to "jpg" and takes the else branch as JPEG.
                    // webp is re-encoded as PNG with a .png name. Any unmapped or null type also
                    // becomes JPEG .jpg.
                    var extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                    val format: Bitmap.CompressFormat
                    when (extension) {
                        "png" -> format = Bitmap.CompressFormat.PNG
                        "webp" -> {
                            format = Bitmap.CompressFormat.PNG
                            extension = "png"
                        }
                        else -> {
                            extension = "jpg"
                            format = Bitmap.CompressFormat.JPEG
                        }
                    }
                    val compressCachePath = FileNameGenerator.generateImageCachePath("webview_temp_image", extension)
                    // Temp files are registered for deletion when the web view detaches, so they
                    // are not kept past that.
                    FileCacheManager.deleteOnDetached(webView, compressCachePath)
                    // Quality 100 only matters for JPEG; the size reduction comes from the sample
                    // size.
                    val success = bitmap.compress(format, 100, FileOutputStream(compressCachePath))
                    // A false result leaves the path registered for deletion and falls through to
                    // null.
                    if (success) {
                        return compressCachePath
                    }
                }
            }
        } catch (e: Exception) {
            Utils.e("chooseImage", e.toString(), e)
        }
        return null
    }

    /**
     * Copies the raw bytes to a cache file named with the extension of the resolver's mime type.
     * It returns the path on success, and null on failure or any exception, which is logged under
     * the "chooseImage" tag.
     */
    private fun copyFile(contentResolver: ContentResolver, uri: Uri): String? {
        val type = contentResolver.getType(uri)
        try {
            val inputStream = contentResolver.openInputStream(uri)
            // A null mime type gives a null extension, which is passed on as is to the path
            // generator.
            val destCachePath = FileNameGenerator.generateImageCachePath("webview_temp_image", MimeTypeMap.getSingleton().getExtensionFromMimeType(type))
            FileCacheManager.deleteOnDetached(webView, destCachePath)
            // The copy is a path only when it reports success; otherwise null and the uri is left
            // out of the result.
            val success = StreamUtils.copyAndClose(inputStream, FileOutputStream(destCachePath))
            if (success) {
                return destCachePath
            }
        } catch (e: Exception) {
            Utils.e("chooseImage", e.toString(), e)
        }
        return null
    }

    /**
     * Same contract as compress without any decoding: order is kept, failed uris are dropped, and
     * the list is empty when the web view is gone.
     */
    internal suspend fun copy(originalUris: List<Uri>): List<FileResult> {
        val view = webView ?: return emptyList()
        val contentResolver = view.context.contentResolver
        val result = arrayListOf<FileResult>()
        withContext(Dispatchers.IO) {
            originalUris.forEach { uri ->
                copyFile(contentResolver, uri)?.let { path ->
                    result.add(FileResult(path, File(path).length()))
                }
            }
        }
        return result
    }

    /**
     * Returns true at once; the real work happens when the parameters arrive. If the activity is
     * not a FragmentActivity, or the web view has no command listener, the request ends with no
     * reply to the page.
     */
    override fun execute(): Boolean {
        val callback: MTScriptParamsCallback<Data> = object : MTScriptParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(model: Data) {
                val activity = activity as? FragmentActivity ?: return
                val listener = webView?.mtCommandScriptListener ?: return
                // When both sources are allowed the user picks one; every button, including
                // cancel, dismisses the chooser, and cancel answers the page with an empty result.
                if (model.sourceType.contains(SOURCE_CAMERA) && model.sourceType.contains(SOURCE_ALBUM)) {
                    val chooserFragment = ChooserFragment()
                    chooserFragment.onClickListener = View.OnClickListener { view ->
                        when (view.id) {
                            R.id.tv_camera -> startCamera(activity, listener, model)
                            R.id.tv_gallery -> chooseImage(model)
                            R.id.tv_cancel -> postResult(null)
                        }
                        chooserFragment.dismissAllowingStateLoss()
                    }
                    chooserFragment.show(activity.supportFragmentManager, "ChooserFragment")
                } else if (model.sourceType.contains(SOURCE_CAMERA)) {
                    startCamera(activity, listener, model)
                } else if (model.sourceType.contains(SOURCE_ALBUM)) {
                    chooseImage(model)
                }
            }
        }
        requestParams(callback)
        return true
    }

    /**
     * Asks for camera and storage permission through the host listener. The dialog texts carry the
     * app name. The camera bean is added first, which is why grantResults[0] is its result, so
     * this order must be kept.
     */
    internal fun startCamera(activity: FragmentActivity, listener: MTCommandScriptListener, model: Data) {
        val permissions = arrayListOf<WebViewPermissionBean>()
        val cameraPermissionTitle = activity.getString(R.string.web_view_camera_permission_title)
        val cameraPermissionDesc = activity.getString(R.string.web_view_camera_permission_desc, Utils.getAppName(activity))
        val cameraPermission = WebViewPermissionBean(Manifest.permission.CAMERA, cameraPermissionTitle, cameraPermissionDesc)
        permissions.add(cameraPermission)
        val externalStoragePermissionTitle = activity.getString(R.string.web_view_storage_permission_title)
        val externalStoragePermissionDesc = activity.getString(R.string.web_view_storage_permission_desc, Utils.getAppName(activity))
        // Storage permission is requested together with camera permission, but only the first
        // grant result, camera, decides whether the camera opens.
        val externalStoragePermission = WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE, externalStoragePermissionTitle, externalStoragePermissionDesc)
        permissions.add(externalStoragePermission)
        listener.requestPermissions(activity, permissions, object : RequestPermissionDialogFragment.RequestPermissionCallback {
            override fun onRequestPermissionsResult(requestWebViewPermissions: List<WebViewPermissionBean>, grantResults: IntArray) {
                // For example, results [GRANTED, DENIED] still open the camera, while [DENIED,
                // GRANTED] shows the denied screen and sends an empty reply.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera(model)
                } else {
                    val deniedFragment = PermissionDeniedFragment()
                    deniedFragment.show(activity.supportFragmentManager, "PermissionDeniedFragment")
                    postResult(null)
                }
            }
        })
    }

    /**
     * Expects the web view to exist; the !! throws if it is null.
     */
    private fun openCamera(model: Data) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val view = webView!!
        // With storage permission the photo goes to a DCIM path; without it, to a cache path
        // deleted on detach.
        val outputPath = if (Utils.checkPermission(view.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FileNameGenerator.generateDCIMImagePath()
        } else {
            val path = FileNameGenerator.generateImageCachePath("webview_temp_image")
            FileCacheManager.deleteOnDetached(webView, path)
            path
        }
        // The file is shared through a uri that the camera app can write, which is why the read
        // and write grant flags are set.
        mCameraFileUri = FileNameGenerator.getUriForShareOthers(webView, File(outputPath))
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        // requestData is stored before launching so onActivityResult can read count and sizeType.
        requestData = model
        // Camera and gallery use the same request code; the result is routed by the callback
        // object, not by the code.
        view.startActivityForResult(695, intent, this)
    }

    /**
     * Opens the system content picker for any image type. With no web view it returns without
     * storing the request or replying.
     */
    internal fun chooseImage(model: Data) {
        val view = webView ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        // Multiple selection is allowed only when count is above 1.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, model.count > 1)
        requestData = model
        view.startActivityForResult(695, intent, this)
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Serialized as "path" and "size", where size is the file length in bytes read after the copy
     * or compression.
     */
    data class FileResult(@SerializedName("path") val path: String, @SerializedName("size") val size: Long)

    /**
     * Defaults apply to fields missing from the page's parameters: one image, original size, both
     * sources.
     */
    class Data : UnProguard {
        /**
         * Caps how many uris are kept, and any value above 1 enables multiple selection.
         */
        @SerializedName("count")
        var count: Int = 1

        @SerializedName("sizeType")
        var sizeType: String = SIZE_ORIGINAL

        @SerializedName("sourceType")
        var sourceType: Array<String> = arrayOf(SOURCE_ALBUM, SOURCE_CAMERA)
    }
}
