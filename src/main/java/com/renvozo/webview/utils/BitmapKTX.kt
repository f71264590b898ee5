/*
 * Writes images and videos into a cache file or the shared MediaStore collections. saveToSdCard
 * compresses a Bitmap into a generated path. The two saveToGallery versions insert a MediaStore
 * row and stream the Bitmap or the file bytes into it. On failure they delete the row; on success
 * they update it and report where it went. getGalleryUri only creates the row and returns its Uri.
 * On Android Q and later, rows go under DCIM/<app label> and start pending; earlier versions use
 * Pictures.
 */
package com.renvozo.webview.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.renvozo.library.util.io.ContentResolverUtils
import com.renvozo.library.util.io.StreamUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Returns the generated path when compress succeeds and null when it reports failure; a path that
 * cannot be opened makes FileOutputStream throw the declared FileNotFoundException. Quality 100 is
 * the top setting, and PNG ignores it.
 */
@Throws(FileNotFoundException::class)
fun Bitmap.saveToSdCard(format: Bitmap.CompressFormat): String? {
    val path = FileNameGenerator.generateImageCachePath();
    val stream = FileOutputStream(path)
    return if (compress(format, 100, stream)) {
        path
    } else {
        null
    }
}

/**
 * 保存 Bitmap 媒体到本地相册。
 * @return 保存成功时返回包含2个string的数组
 *     1 保存后图片的uri
 *     2 保存后图片的path
 *     保存失败时返回 null
 */
fun Bitmap.saveToGallery(context: Context, format: Bitmap.CompressFormat): Array<String>? {
    val contentResolver = context.contentResolver
    val now = System.currentTimeMillis()
    // The name is the local time as yyyyMMdd_HHmmss plus .png for PNG and .jpg for every other
    // format, so two saves in the same second get the same display name.
    val dateStr = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    val fileName = dateStr + if (format == Bitmap.CompressFormat.PNG) {
        ".png"
    } else {
            ".jpg"
        }
    val packageManager = context.packageManager
    val directory: String
    // RELATIVE_PATH only exists from Q on, so only there is the row placed under DCIM/<application
    // label>. Before Q, directory is used only to build the fallback path returned below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val applicationInfo = context.applicationInfo
        directory = Environment.DIRECTORY_DCIM + File.separator + packageManager.getApplicationLabel(applicationInfo)
    } else {
        directory = Environment.DIRECTORY_PICTURES
    }
    val relativePath = directory
    val values = ContentValues()
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
    if (format == Bitmap.CompressFormat.PNG) {
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
    } else {
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // 媒体的具体存储位置, Environment.DIRECTORY_DCIM + File.separator + 应用名
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        // IS_PENDING 1 hides the row from other apps while the bytes are written; the update after
        // a successful write clears it to 0.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        // 媒体的拍摄时间, 单位:毫秒
        values.put(MediaStore.MediaColumns.DATE_TAKEN, now)
    }
    // 以秒为单位的媒体创建时间
    values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000)
    // 媒体上次被修改的时间, 单位:秒
    values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000)
    values.put(MediaStore.MediaColumns.WIDTH, width)
    values.put(MediaStore.MediaColumns.HEIGHT, height)
    var uri: Uri? = null
    var stream: OutputStream? = null
    var isSuc = false
    try {
        uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // These early returns still run the finally block, which closes whatever stream was
        // opened.
        if (uri == null) return null
        stream = contentResolver.openOutputStream(uri)
        if (stream == null) return null
        // isSuc becomes true only when compress reports success, which needs a non-null uri and
        // stream; an exception leaves it false.
        isSuc = compress(format, 100, stream)
    } catch (e: Exception) {
        if (uri != null) {
            // Don't leave an orphan entry in the MediaStore
            contentResolver.delete(uri, null, null)
        }
    } finally {
        StreamUtils.close(stream)
    }
    if (uri != null) {
        try {
            // On failure the row is deleted and null returned, so no half-written entry remains;
            // exceptions from delete or update are swallowed and do not change the result.
            if (!isSuc) {
                contentResolver.delete(uri, null, null)
                return null
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Putting IS_PENDING 0 into the same values and updating publishes the
                    // finished image; before Q the update only rewrites the same columns.
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                }
                contentResolver.update(uri, values, null, null)
            }
        } catch (e: Exception) {

        }
    }
    if (isSuc) {
        var path: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = relativePath + File.separator + fileName
        } else {
            // Before Q the real path is looked up and trimmed to start at Pictures:
            // /sdcard/Pictures/a.jpg gives index 8 and Pictures/a.jpg. Index 0 or -1 leaves the
            // path as is, and a null lookup falls back to Pictures/<name>.
            val filePath = ContentResolverUtils.getRealPathFromUri(context, uri)
            if (filePath != null) {
                path = filePath
                val index = path.indexOf(Environment.DIRECTORY_PICTURES)
                if (index > 0) {
                    path = path.substring(index)
                }
            } else {
                path = relativePath + File.separator + fileName
            }

        }
        // The first element is the content Uri string and the second is the path; uri is non-null
        // here because isSuc is only set after the insert and open succeeded.
        return arrayOf(uri.toString(), path)
    }
    return null
}

/**
 * 将此文件复制到本地相册。
 *
 * @param context Context.
 * @param format  决定文件后缀和 mime type, Png 或 Jpeg.
 * @return 保存成功时返回保存后的相对路径, 失败时返回 null.
 */
fun File.saveToGallery(context: Context, format: Bitmap.CompressFormat): String? {
    // Uses the same naming, directory and column rules as the Bitmap version, but records no width
    // or height.
    val contentResolver = context.contentResolver
    val now = System.currentTimeMillis()
    val dateStr = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    val fileName = dateStr + if (format == Bitmap.CompressFormat.PNG) {
        ".png"
    } else {
        ".jpg"
    }
    val packageManager = context.packageManager
    val directory: String
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val applicationInfo = context.applicationInfo
        directory = Environment.DIRECTORY_DCIM + File.separator + packageManager.getApplicationLabel(applicationInfo)
    } else {
        directory = Environment.DIRECTORY_PICTURES
    }
    val relativePath = directory
    val values = ContentValues()
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
    if (format == Bitmap.CompressFormat.PNG) {
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
    } else {
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // 媒体的具体存储位置, Environment.DIRECTORY_DCIM + File.separator + 应用名
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        // 媒体的拍摄时间, 单位:毫秒
        values.put(MediaStore.MediaColumns.DATE_TAKEN, now)
    }
    // 以秒为单位的媒体创建时间
    values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000)
    // 媒体上次被修改的时间, 单位:秒
    values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000)
    var uri: Uri? = null
    // isSuc starts true because the copy has no success flag of its own; only a thrown exception
    // marks failure.
    var isSuc = true
    var inputStream: InputStream? = null
    var outputStream: OutputStream? = null
    try {
        // The source is opened before the insert, so a missing file throws before any MediaStore
        // row exists.
        inputStream = FileInputStream(this)
        uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (uri == null) return null
        outputStream = contentResolver.openOutputStream(uri)
        if (outputStream == null) return null
        // Copies in 8192-byte chunks until read returns -1; an empty file writes nothing and still
        // counts as success.
        val bytes = ByteArray(8192)
        var len = inputStream.read(bytes)
        while (len != -1) {
            outputStream.write(bytes, 0, len)
            len = inputStream.read(bytes)
        }
        outputStream.flush()
    } catch (e: Exception) {
        isSuc = false
        if (uri != null) {
            // Don't leave an orphan entry in the MediaStore
            contentResolver.delete(uri, null, null)
        }
    } finally {
        StreamUtils.close(outputStream)
        StreamUtils.close(inputStream)
    }
    if (uri != null) {
        try {
            if (!isSuc) {
                contentResolver.delete(uri, null, null)
                return null
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                }
                contentResolver.update(uri, values, null, null)
            }
        } catch (e: Exception) {

        }
    }
    // Returns only the relative path, not the Uri, e.g. Pictures/<name>.jpg before Q.
    return if (isSuc) {
        relativePath + File.separator + fileName
    } else {
        null
    }
}

/**
 * Creates an empty MediaStore row for a jpeg image or, when video is true, an mp4, and returns its
 * Uri. Returns null when the insert fails or throws; nothing is written to the row here.
 */
fun getGalleryUri(context: Context, video: Boolean): Uri? {
    val contentResolver = context.contentResolver
    val now = System.currentTimeMillis()
    val dateStr = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    val fileName = dateStr + if (video) {
        ".mp4"
    } else {
        ".jpg"
    }
    val packageManager = context.packageManager
    val directory: String
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val applicationInfo = context.applicationInfo
        directory = Environment.DIRECTORY_DCIM + File.separator + packageManager.getApplicationLabel(applicationInfo)
    } else {
        directory = Environment.DIRECTORY_PICTURES
    }
    val relativePath = directory
    val values = ContentValues()
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
    if (video) {
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
    } else {
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // 媒体的具体存储位置, Environment.DIRECTORY_DCIM + File.separator + 应用名
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        // On Q and later the row starts pending, and no code here sets IS_PENDING back to 0.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        // 媒体的拍摄时间, 单位:毫秒
        values.put(MediaStore.MediaColumns.DATE_TAKEN, now)
    }
    // 以秒为单位的媒体创建时间
    values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000)
    // 媒体上次被修改的时间, 单位:秒
    values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000)

    // 视频需要插入视频集合, 图片集合不接受 video/mp4
    val collection = if (video) {
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    } else {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }
    var uri: Uri? = null
    try {
        // Exceptions from insert are swallowed, leaving uri null.
        uri = contentResolver.insert(collection, values)
    } catch (e: Exception) {

    }
    return uri
}
