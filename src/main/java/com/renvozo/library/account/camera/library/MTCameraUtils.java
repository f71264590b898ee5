/*
 * Static camera helpers: opening this app's system settings page, reading camera counts and
 * supported sizes, storing a per-facing picture orientation and an auto-mirror switch through
 * CameraStore, and transforming captured bitmaps. Captured pictures go through processBitmap,
 * which rotates, then mirrors, then crops, with each step producing a new bitmap. The recycle flag
 * hands ownership of the input to the helper: when it is set, each step frees its input once a
 * different bitmap has been produced, so callers must not touch the original afterwards.
 * processThumbnailBitmap adds a two-pass decode that subsamples large images before the same
 * pipeline. Null contexts and null or recycled bitmaps are mostly answered with null, 0 or false
 * instead of an exception.
 */
package com.renvozo.library.account.camera.library;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.renvozo.library.account.camera.library.util.CameraStore;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机Camera工具类
 *
 */
public class MTCameraUtils {

    private static final String TAG = "MTCameraUtils";


    /**
     * 获取应用详情页Intent
     */
    public static Intent getSettingsIntent(Context context){
        Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI scheme points the application-details screen at this app's own
        // package.
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        settingIntent.setData(packageUri);
        return settingIntent;
    }

    /**
     * 打开应用详情页
     */
    public static void gotoSettings(Activity context){
        // Builds the same intent as getSettingsIntent and starts it directly from the given
        // activity.
        Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        settingIntent.setData(packageUri);
        context.startActivity(settingIntent);
    }

    public static List<MTCamera.PictureSize> getSupportedPictureSizes(Context context, MTCamera.Facing facing) {
        // A null context is answered with null before the lookup is delegated to CameraStore.
        if (context == null){
            return null;
        }
        return CameraStore.getSupportedPictureSizes(context, facing);
    }

    public static List<MTCamera.PreviewSize> getSupportedPreviewSizes(Context context, MTCamera.Facing facing){
        if (context == null){
            return null;
        }
        return CameraStore.getSupportedPreviewSizes(context, facing);
    }

    /**
     * Queries the legacy Camera API directly instead of CameraStore. It returns null when the
     * CAMERA permission is denied, when no camera with the requested facing yields parameters, or
     * when anything throws, for example when the camera cannot be opened.
     */
    public static List<MTCamera.PreviewSize> getSupportedPreviewSizes(Context context, MTCamera.Facing facing, Class __NOT_USED__) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            return null;
        }

        try {
            int count = Camera.getNumberOfCameras();
            // Any facing other than BACK is treated as front.
            int which = facing == MTCamera.Facing.BACK ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            for (int cameraId = 0; cameraId < count; cameraId++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);

                if (info.facing == which) {
                    // The camera is opened only to read its parameters; the first camera with the
                    // wanted facing whose parameters come back answers for all.
                    Camera cam = Camera.open(cameraId);
                    if (cam != null){
                        try {
                            Camera.Parameters params = cam.getParameters();
                            if (params != null){
                                List<Camera.Size> list = params.getSupportedPreviewSizes();
                                List<MTCamera.PreviewSize> result = new ArrayList<>();
                                for (Camera.Size size : list){
                                    result.add(new MTCamera.PreviewSize(size.width, size.height));
                                }
                                return result;
                            }
                        } finally {
                            // Release runs even when reading the parameters throws, so the device
                            // is not left held open.
                            cam.release();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取摄像头个数
     * Note: It doesn't required CAMERA permission
     */
    public static int getNumberOfCameras(Context context) {
        if (context == null) {
            return 0;
        }
        // A null context or a failure while counting both yield 0.
        int ret = 0;
        try {
            ret = Camera.getNumberOfCameras();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isCameraSwitchable(Context context) {
        return getNumberOfCameras(context) >= 2;
    }


    /**
     * 前置摄像头是否可用
     */
    public static boolean hasFrontFacingCamera(Context context){
        // Front-camera availability is inferred from having at least two cameras, not from their
        // facing values.
        return getNumberOfCameras(context) >= 2;
    }

    /**
     * 后置摄像头是否可用
     */
    public static boolean hasBackFacingCamera(Context context){
        // Back-camera availability is inferred from having at least one camera.
        return getNumberOfCameras(context) >= 1;
    }


    /**
     * 获取相机方向
     */
    public static int getAdjustPictureOrientation(Context context, MTCamera.Facing facing) {
        // The orientation and mirror accessors guard a null context by returning 0 or false, or by
        // doing nothing, before delegating to CameraStore.
        if (context == null){
            return 0;
        }
        return CameraStore.getAdjustPictureOrientation(context, facing);
    }

    /**
     * 设置相机方向
     */
    public static void setAdjustPictureOrientation(Context context, MTCamera.Facing facing, int orientation){
        if (context == null){
            return;
        }
        CameraStore.setAdjustPictureOrientation(context, facing, orientation);
    }

    public static void setAutoMirror(Context context, boolean automirror) {
        if (context == null){
            return;
        }
        CameraStore.setAutoMirror(context, automirror);
    }

    public static boolean isAutoMirror(Context context) {
        if (context == null){
            return false;
        }
        return CameraStore.isAutoMirror(context);
    }


    public static Bitmap mirrorBitmap(Bitmap bitmap, boolean recycle){
        if (bitmap == null || bitmap.isRecycled()){
            return null;
        }

        long start = System.currentTimeMillis();

        Bitmap result = null;
        try {
            Matrix matrix = new Matrix();
            // preScale(-1, 1) negates x, flipping the image left to right; createBitmap then
            // shifts the result back into positive coordinates.
            matrix.preScale(-1, 1);
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // Bitmap.createBitmap can return the source object itself, so the source is recycled
            // only when a distinct bitmap came back.
            if (recycle && result != bitmap){
                bitmap.recycle();
            }
        } catch (OutOfMemoryError oom){
            // On OutOfMemoryError the result stays null and the input is left unrecycled.
            AccountSdkLog.e("CameraUtils mirror oom");
        } finally {
            long duration = System.currentTimeMillis() - start;
            AccountSdkLog.d("Mirror bitmap: " + duration + "ms");
        }
        return result;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float rotation, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // A zero rotation returns the input itself and does not recycle it, even when recycle is
        // true.
        if (rotation == 0){
            return bitmap;
        }

        long start = System.currentTimeMillis();
        Bitmap result = null;
        try {
            Matrix m = new Matrix();
            m.postRotate(rotation);
            // For a 90 or 270 degree rotation the output dimensions are swapped; for example,
            // 4000x3000 becomes 3000x4000.
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

            if (recycle && result != bitmap){
                bitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            AccountSdkLog.e("Failed to rotate bitmap: " + e.getMessage());
        } finally {
            long duration = System.currentTimeMillis() - start;
            AccountSdkLog.d("Rotate bitmap: " + duration + "ms");
        }

        return result;
    }


    /**
     * relativeRect holds left, top, right and bottom as fractions of the bitmap's size, from 0 to
     * 1.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, RectF relativeRect, boolean recycle){
        if (bitmap == null || bitmap.isRecycled()){
            return null;
        }

        if (relativeRect == null){
            return null;
        }

        // if not crop
        if (relativeRect.width() == 1 && relativeRect.height() == 1){
            // Both fractions equal to 1 mean the whole image, so the input is returned without
            // copying and is never recycled.
            return bitmap;
        }

        long start = System.currentTimeMillis();

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int x= (int) (relativeRect.left * originalWidth);
        int y = (int) (relativeRect.top * originalHeight);
        // For example, a 1000x800 bitmap with the rect (0.25, 0.5, 1, 1) gives x = 250, y = 400,
        // width 750 and height 400; the int casts truncate toward zero.
        int targetWidth = (int) (relativeRect.width() * originalWidth);
        int targetHeight = (int) (relativeRect.height() * originalHeight);

        // Trims the region when the rect extends past the right or bottom edge, so the requested
        // area stays inside the source.
        if (x + targetWidth > originalWidth){
            targetWidth = originalWidth - x;
        }
        if (y + targetHeight > originalHeight){
            targetHeight = originalHeight - y;
        }

        Bitmap result = Bitmap.createBitmap(bitmap, x, y, targetWidth, targetHeight);
        if (recycle && result != bitmap){
            bitmap.recycle();
        }

        long duration = System.currentTimeMillis() - start;
        AccountSdkLog.d("Crop bitmap: " + duration + "ms");
        return result;
    }


    /**
     * Scale bitmap
     * Note: Make sure the aspect ratio is not changed, or the result would be wrong.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight, boolean recycle){
        if (bitmap == null || bitmap.isRecycled()){
            return null;
        }

        // Both targets being 0 means no scaling was requested.
        if (targetWidth == 0 && targetHeight == 0){
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Make sure the aspect ratio is not changed.
        if (width * 1.0f / height != targetWidth * 1.0f / targetHeight) {
            return bitmap;
        }

        // Because the ratios match, one factor taken from the width serves both axes; 4000x3000 to
        // 2000x1500 gives 0.5.
        float scaleOfWidth = targetWidth * 1.0f / width;
        float scale = scaleOfWidth;
        long start = System.currentTimeMillis();
        Bitmap result = null;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        try {
            result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            if (recycle && result != bitmap){
                bitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            AccountSdkLog.e("Failed to scale bitmap: " + e.getMessage());
        } finally {
            long duration = System.currentTimeMillis() - start;
            AccountSdkLog.d("scale bitmap: " + duration + "ms");
        }

        return result;
    }

    public static Bitmap processBitmap(MTCamera.PictureInfo info){

        // The decoded bitmap is owned here, so the pipeline is told to recycle it; info.data is
        // dereferenced and must not be null.
        Bitmap bitmap = BitmapFactory.decodeByteArray(info.data, 0, info.data.length);
        return processBitmap(bitmap, info.rotation, info.needMirror, info.cropRect, true);
    }

    /**
     * rotation is in degrees. The crop runs last, so the crop rect is read in the coordinates of
     * the rotated and mirrored image. A thrown exception yields null.
     */
    public static Bitmap processBitmap(Bitmap thumb, int rotation, boolean needMirror, RectF crop, boolean recycle){
        if (thumb == null || thumb.isRecycled()){
            return null;
        }

        // Each step receives the same recycle flag, so when it is set, every intermediate bitmap
        // is freed by the next step once a new bitmap replaces it.
        try {
            // Rotate
            Bitmap rotatedBitmap = rotateBitmap(thumb, rotation, recycle);

            // Mirror
            Bitmap mirror = !needMirror ? rotatedBitmap : mirrorBitmap(rotatedBitmap, recycle);

            // Crop
            Bitmap result = cropBitmap(mirror, crop, recycle);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap processThumbnailBitmap(byte[] data, int size, int rotation, boolean needMirror, RectF cropRect){
        long start = System.currentTimeMillis();
        Bitmap bitmap = null;
        try {
            // Decode
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight without allocating pixels; the
            // second decode uses the chosen sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, size);
            options.inJustDecodeBounds = false;
            Bitmap thumb = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            AccountSdkLog.d("Decode bitmap: " + (System.currentTimeMillis() - start) + "ms");

            // The decoded thumb is local to this method, so it is handed to the pipeline with
            // recycling on.
            bitmap = processBitmap(thumb, rotation, needMirror, cropRect, true);
        } catch (Exception e) {
            // A failure anywhere, including null data, is only printed, and null is returned.
            e.printStackTrace();
        } finally {
            long duration = System.currentTimeMillis() - start;
            AccountSdkLog.d("Process thumbnail bitmap: " + duration + "ms");
        }
        return bitmap;
    }

    /**
     * Returns the smallest power of two for which both dimensions, divided by it, fit within
     * thumbnailSize.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int thumbnailSize) {
        int sampleSize = 1;

        int height =  options.outHeight;
        int width =  options.outWidth;
        int thumbHeight = thumbnailSize;
        int thumbWidth = thumbnailSize;

        // For example, 4000x3000 with a size of 1000 steps through 1, 2 and 4; at 4 the dimensions
        // are 1000x750, which no longer exceed 1000, so 4 is returned. Integer division truncates.
        while (width / sampleSize > thumbWidth || height / sampleSize > thumbHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
