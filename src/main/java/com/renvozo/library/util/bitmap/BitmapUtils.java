package com.renvozo.library.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decode, orient, scale and save helpers.
 */
public class BitmapUtils {

    public static boolean isAvailableBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void release(Bitmap bitmap) {
        if (isAvailableBitmap(bitmap)) {
            bitmap.recycle();
        }
    }

    public static Bitmap loadBitmapFromSDcard(String path) {
        return loadBitmapFromSDcard(path, -1, -1);
    }

    /** Decodes the file within about width*height pixels (-1: full size), upright per its EXIF. */
    public static Bitmap loadBitmapFromSDcard(String path, int width, int height) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleForPixels(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException ignored) {
        }
        return getBitmapByOrientation(bitmap, orientation, true);
    }

    public static Bitmap loadBitmapFromByte(byte[] bytes, int width, int height) {
        if (bytes == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = sampleForPixels(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap loadBitmapFromStream(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(is);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static int sampleForPixels(int srcW, int srcH, int width, int height) {
        if (width <= 0 || height <= 0 || srcW <= 0 || srcH <= 0) {
            return 1;
        }
        int sample = 1;
        while ((long) (srcW / (sample * 2)) * (srcH / (sample * 2)) >= (long) width * height) {
            sample *= 2;
        }
        return sample;
    }

    /** Power-of-two sample size that brings the source within the target as the mode says. */
    public static int computeSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScaleCalculator.Mode mode) {
        float scale = ScaleCalculator.calculate(srcWidth, srcHeight, dstWidth, dstHeight, mode);
        int sample = 1;
        while (scale > 0 && sample * 2 <= 1 / scale) {
            sample *= 2;
        }
        return sample;
    }

    /** {width, height} of the image file without decoding its pixels. */
    public static int[] getBitmapWidthAndHeightByPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** Applies an EXIF orientation; the source is recycled when a new bitmap results and recycled is true. */
    public static Bitmap getBitmapByOrientation(Bitmap origin, int orientation, boolean recycled) {
        if (!isAvailableBitmap(origin)) {
            return origin;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.preRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.preScale(-1, 1);
                matrix.preRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.preRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.preRotate(90);
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.preRotate(270);
                break;
            default:
                return origin;
        }
        Bitmap result = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        if (recycled && result != origin) {
            origin.recycle();
        }
        return result;
    }

    public static Bitmap scaleBitmap(Bitmap origin, float scale, boolean recycled) {
        if (!isAvailableBitmap(origin) || scale <= 0 || scale == 1f) {
            return origin;
        }
        int w = Math.max(1, Math.round(origin.getWidth() * scale));
        int h = Math.max(1, Math.round(origin.getHeight() * scale));
        Bitmap result = Bitmap.createScaledBitmap(origin, w, h, true);
        if (recycled && result != origin) {
            origin.recycle();
        }
        return result;
    }

    public static boolean saveBitmap2SD(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (!isAvailableBitmap(bitmap) || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
