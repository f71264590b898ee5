/*
 * Static helpers that decode images from a file path, byte array or stream, optionally
 * downsampling them, and that encode bitmaps to Base64 JPEG or save them to a file. File loads
 * first read only the image bounds, derive a sample size through computeSampleSize, decode, and
 * then rotate or mirror the result according to the EXIF orientation tag. The helpers keep no
 * state, and most failures surface as null, false or an empty string.
 */
package com.renvozo.library.account.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AccountSdkBitmapUtils {

    /**
     * Returns an empty string for a null or recycled bitmap and null if writing the stream fails.
     * The JPEG is written at full quality, and Base64.DEFAULT inserts line breaks.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (isAvailableBitmap(bitmap)) {
            String result = null;
            ByteArrayOutputStream baos = null;
            try {
                if (bitmap != null) {
                    baos = new ByteArrayOutputStream();

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    baos.flush();
                    baos.close();

                    byte[] bitmapBytes = baos.toByteArray();
                    result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        } else {
            return "";
        }
    }

    public static Bitmap loadBitmapFromSDcard(String path) {
        // With no size limits computeInitialSampleSize yields 1, so the image decodes at full
        // resolution, with orientation still applied.
        return loadBitmapFromSDcard(path, -1, -1, -1);
    }

    public static Bitmap loadBitmapFromSDcard(String path, int width, int height) {
        // Width and height only bound the total pixel count, and the aspect ratio is kept: for a
        // 4000x3000 file with 1000x1000 the sample size is 4, giving 1000x750.
        return loadBitmapFromSDcard(path, -1, width * height, -1);
    }

    private static Bitmap loadBitmapFromSDcard(String path, int minSideLength, int maxNumOfPixels, int inSampleSize) throws OutOfMemoryError {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, and the
        // sample size calculation needs those values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A positive inSampleSize overrides the computed one; the public overloads pass -1, so
        // they always compute it.
        if (inSampleSize > 0) {
            options.inSampleSize = inSampleSize;
        } else {
            options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        }

        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            return null;
        }

        // Orientation 1 is the upright EXIF value, so only other values pay for a transform, and
        // the decoded bitmap is recycled when a new one replaces it.
        int orientation = getImageFileOrientation(path);
        if (orientation != 1) {
            bitmap = getBitmapByOrientation(bitmap, orientation, true);
        }
        return bitmap;
    }

    public static Bitmap getBitmapByOrientation(Bitmap originBitmap, int orientation, boolean recycled) {
        Bitmap resultBitmap = null;
        // Returns null for orientation 1; loadBitmapFromSDcard calls it only for other values.
        if (orientation != 1) {
            Matrix matrix = new Matrix();
            // preScale and preRotate pre-concatenate, so the step added last is applied to the
            // pixels first: transpose rotates 90 degrees and then mirrors horizontally.
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.preScale((float) -1, (float) 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.preRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.preScale((float) 1, (float) -1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.preScale((float) -1, (float) 1);
                    matrix.preRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.preRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.preRotate(90);
                    matrix.preScale((float) -1, (float) 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.preRotate(270);
                    break;
            }
            if (matrix.isIdentity()) {
                // orientation不在已知取值内时matrix没有变换，按原样创建bitmap
                resultBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), null, false);
            } else {
                resultBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
            }
            // createBitmap can hand back the source itself, and in that case recycling is skipped
            // so the returned bitmap stays usable.
            if (recycled && resultBitmap != originBitmap) {
                originBitmap.recycle();
            }
        }
        return resultBitmap;
    }

    public static int getImageFileOrientation(String filePath) {
        // Falls back to 1 when the tag is missing, unparsable or 0, or when the file cannot be
        // read; the exception is only printed.
        int orientation = 1;
        try {
            String orientationStr = new ExifInterface(filePath).getAttribute(ExifInterface.TAG_ORIENTATION);
            int result = Integer.parseInt(orientationStr);
            orientation = result == 0 ? 1 : result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }

    public static boolean saveBitmap2SD(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // createNewFile returns false rather than throwing when the file exists, and the stream
        // then overwrites it.
        File fileTmp = new File(path);
        try {
            fileTmp.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileTmp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Writes at quality 100, and the method returns true once flush and close succeed.
        bitmap.compress(format, 100, fos);
        try {
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Usable means non-null and not yet recycled.
     */
    public static boolean isAvailableBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        if (bitmap.isRecycled()) {
            return false;
        }

        return true;
    }

    public static Bitmap loadBitmapFromByte(byte[] bytes) {
        return loadBitmapFromByte(bytes, -1, -1);
    }

    public static Bitmap loadBitmapFromByte(byte[] bytes, int width, int height) {
        if (bytes == null) {
            return null;
        }
        InputStream is = new ByteArrayInputStream(bytes, 0, bytes.length);
        Bitmap bitmap = null;
        // Both dimensions must be set to downsample; if either is left at -1 the image decodes at
        // full size.
        if (width != -1 && height != -1) {
            bitmap = loadBitmapFromStream(is, width, height);
        } else {
            bitmap = loadBitmapFromStream(is);
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap loadBitmapFromStream(InputStream is, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = true;
        Rect rect = new Rect();
        // This pass consumes the stream, so it is rewound before the real decode; a
        // ByteArrayInputStream from loadBitmapFromByte returns to its first byte.
        BitmapFactory.decodeStream(is, rect, options);
        try {
            is.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        options.inSampleSize = computeSampleSize(options, -1, width * height);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is, rect, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap loadBitmapFromStream(InputStream is) {
        if (is == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // inScaled false keeps the native pixel size regardless of screen density.
            bitmap = BitmapFactory.decodeStream(is, new Rect(), options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * 计算采样比例
     *
     * @param minSideLength -1表示不限制长宽
     * @param maxNumOfPixels -1表示不限制总像素数
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        /**不超过8时取2的幂，否则取8的倍数*/
        int roundedSize;
        // For example, 3 rounds to 4, 5 to 8, 8 stays 8, and 9 becomes 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // For 4000x3000 with a budget of 1,000,000 pixels, lowerBound is ceil(sqrt(12)) = 4; with
        // minSideLength 500, upperBound is min(8, 6) = 6.
        double w = options.outWidth;
        double h = options.outHeight;

        /**保证生成的bmp总像素数不超过maxNumOfPixels*/
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

        /**保证生成的bmp长宽均不小于minSideLength*/
        int upperBound =
                (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // For example, a budget needing 4 against a side limit allowing 2 returns 4, so the sides
        // may end up below minSideLength.
        if (upperBound < lowerBound) {
            /**优先处理总像素数*/
            return lowerBound;
        }

        /**都没有限制的话可以采用原图*/
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            // With no limits the 128 default never applies. When both limits are set and agree,
            // the final branch returns upperBound, the coarsest size that still keeps both sides
            // at least minSideLength.
            return 1;
        } else if (minSideLength == -1) {
            // 只处理像素数
            return lowerBound;
        } else {
            // 只处理最小边
            return upperBound;
        }
    }

}
