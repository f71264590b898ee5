/*
 * Turns bitmaps into small share thumbnails and loads images from files within size limits.
 * toThumbBytes copies the source if asked, shrinks it to fit 96x96 with zoomToBelow, then hands it
 * to toBytes. toBytes lowers compression quality and then, if still too big, shrinks the image by
 * 10% and tries again until the bytes fit 32768. loadFromFile reads only the image bounds first,
 * picks a sample size, decodes, and then zooms into the target box; on OutOfMemoryError it retries
 * with halved limits. Bitmaps passed to zoomToBelow (when it scales) and to toBytes are recycled,
 * so callers must keep only the returned objects.
 */
package com.renvozo.libmtsns.framwork.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 分享发布时，进行文件等转换成分享图片的处理辅助类
 */
public class BitmapUtil {

    /**
     * 以PNG格式、质量100生成缩略图字节流
     */
    public static byte[] toThumbBytes(Bitmap bitmap, boolean sourceUnchanged) {
        // For PNG, which is lossless, Bitmap.compress ignores the quality value, so only the 90%
        // rescaling in toBytes can reduce the byte count.
        return toThumbBytes(bitmap, sourceUnchanged, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * 缩略图大小宽高各不能超过的像素(会自动根据原图宽高比缩放缩略图尺寸小于等于此设定值)
     */
    private static final int MAX_THUMB_PX = 96;
    /**
     * 字节数组限制 32K(会自动压缩到小于等于此值)
     */
    private final static int BMP_SIZE_LIMIT = 32768;

    /**
     * 生成缩略图字节流
     * 
     * @param source
     * @param sourceUnchanged 传source不会被外面引用这里可直接zoom出affect的bitmap可省掉一次copy,以节省内存开销
     * @param format
     * @param quality
     * @return
     */
    public static byte[] toThumbBytes(Bitmap source, boolean sourceUnchanged, Bitmap.CompressFormat format, int quality) {
        // A null source gives a null result rather than an exception.
        if (source == null) {
            return null;
        }

        // The steps below recycle the bitmap they receive. The copy keeps the caller's bitmap
        // alive; when sourceUnchanged is true, the caller's own bitmap gets recycled.
        if (!sourceUnchanged) {
            source = source.copy(source.getConfig(), false);
        }

        // Example: 400x300 gives ratios 4.17 and 3.13, so the width is pinned to 96 and the height
        // becomes (int)(300/4.17) = 72.
        source = BitmapUtil.zoomToBelow(source, MAX_THUMB_PX, MAX_THUMB_PX);
        return toBytes(source, format, quality, BMP_SIZE_LIMIT, new ByteArrayOutputStream());
    }

    /**
     * 将位图转换成字节流,先降低质量,仍超出则缩小宽高来控制大小
     * 
     * @param bitmap 图片
     * @param format 格式
     * @param quality 质量
     * @param max 指定长度
     * @param bos 可循环使用ByteArrayOutputStream
     */
    private static byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality, int max, ByteArrayOutputStream bos) {
        int byteSize = 0;
        int q = quality;

        // With quality 100 this compresses at 100, 90, 80, 70, 60, 50 and 40, then stops because q
        // reaches 30. That means at most seven attempts, with 40 as the lowest quality.
        do {
            bos.reset();
            bitmap.compress(format, q, bos);
            byteSize = bos.size();
            SNSLog.d("toThumbBytes: byteSize:" + byteSize + " quality:" + q + " max:" + max);
            q -= 10;
        } while (byteSize > max && q > 30);

        // Still over the limit: shrink both sides to 90% (96x72 becomes 86x64) and recurse,
        // restarting from the original quality and reusing the same stream.
        if (byteSize > max) {
            Bitmap scaled;
            try {
                scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.9F), (int) (bitmap.getHeight() * 0.9F), true);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // The input bitmap is recycled whether scaling succeeded or threw; on an exception
                // the method returns null.
                release(bitmap);
            }

            if (scaled != null) {
                return toBytes(scaled, format, quality, max, bos);
            }
        } else {
            // The bytes already sit in bos, so the bitmap is no longer needed here.
            release(bitmap);
        }

        // Holds the output of the last compress call in this invocation.
        return bos.toByteArray();
    }

    /** 解码图片最大宽度(超过会被强制等比缩放) */
    private static final int MAX_DECODE_W = 1280;
    /** 解码图片最大高度(超过会被强制等比缩放) */
    private static final int MAX_DECODE_H = 1920;

    /**
     * 从指定文件路径加载并生成原尺寸图片(尺寸超过限制则自动等比缩小)
     * 
     * @param filePath 指定文件路径
     * @return 原尺寸图片
     */
    public static Bitmap loadFromFile(final String filePath) {
        // Uses the decode caps themselves, 1280 wide by 1920 high, as the limits.
        return loadFromFile(filePath, MAX_DECODE_W, MAX_DECODE_H);
    }

    /**
     * 从指定文件路径加载并生成小于等于指定宽高的缩放图片
     * 
     * @param filePath 指定文件路径
     * @param maxWidth 指定最大宽度
     * @param maxHeight 指定最大高度
     * @return 小于等于指定宽高的缩放图片
     */
    public static Bitmap loadFromFile(final String filePath, int maxWidth, int maxHeight) {
        SNSLog.d("BitmapUtil.loadFromFile path: " + filePath + " and:" + maxWidth + "x" + maxHeight);
        // Rejects an empty path, a missing file and non-positive limits. This guard also ends the
        // OutOfMemoryError retry chain once halving drives a limit to zero.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists() || maxHeight <= 0 || maxWidth <= 0) {
            return null;
        }

        // Larger requested limits are clamped to the decode caps, so callers can never get more
        // than 1280x1920.
        if (maxHeight > MAX_DECODE_H) {
            maxHeight = MAX_DECODE_H;
        }

        if (maxWidth > MAX_DECODE_W) {
            maxWidth = MAX_DECODE_W;
        }

        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        try {
            // 读取图片尺寸
            opt.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
            // filled in.
            BitmapFactory.decodeFile(filePath, opt);

            SNSLog.d("BitmapUtil.loadFromFile decodeFile with inJustDecodeBounds: " + opt.outWidth + "x" + opt.outHeight);

            // Example: a 4000x3000 file with 1280x1920 limits gives ratios 3.125 and 1.5625.
            // originScale is 3.125, so inSampleSize becomes (int)(3.625) = 3.
            float scaleWidth = (float) opt.outWidth / maxWidth;
            float scaleHeight = (float) opt.outHeight / maxHeight;

            float originScale = Math.max(scaleWidth, scaleHeight);
            // 按缩放比四舍五入得到采样率,一次解码到位
            opt.inSampleSize = (int) (originScale + 0.5f);
            // Files smaller than the limits give a ratio under 0.5, which rounds to 0, so the
            // value is raised to 1 (no subsampling).
            if (opt.inSampleSize < 1) {
                opt.inSampleSize = 1;
            }

            int tryWidth = opt.outWidth;
            int tryHeight = opt.outHeight;
            // The side with the larger ratio is pinned to its limit. In the example above the
            // target is 1280x(int)(3000/3.125) = 1280x960.
            if (originScale > 1.0f) {
                if (scaleWidth > scaleHeight) {
                    tryHeight = (int) (opt.outHeight / scaleWidth);
                    tryWidth = maxWidth;
                } else {
                    tryWidth = (int) (opt.outWidth / scaleHeight);
                    tryHeight = maxHeight;
                }
            }

            SNSLog.i("BitmapUtil.loadFromFile tryDecodeFile:" + tryWidth + "x" + tryHeight + ", orig:" + opt.outWidth + "x" + opt.outHeight + ", sample:" + opt.inSampleSize);

            // 解码图片
            opt.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, opt);
            // decodeFile returns null when the file is not a decodable image.
            if (bitmap == null) {
                SNSLog.e("BitmapUtil.loadFromFile decode failed");
                return null;
            }

            SNSLog.i("BitmapUtil.loadFromFile decoded size:" + bitmap.getWidth() + "x" + bitmap.getHeight());
            // 等比缩小到目标尺寸以内
            bitmap = zoomToBelow(bitmap, tryWidth, tryHeight);
            SNSLog.i("BitmapUtil.loadFromFile zoom size:" + bitmap.getWidth() + "x" + bitmap.getHeight());
            return bitmap;

        } catch (OutOfMemoryError e) {
            SNSLog.e("BitmapUtil.loadFromFile bitmap failed: " + e.getMessage());
            // Frees any bitmap decoded before the error, then retries with each limit halved.
            release(bitmap);
            return loadFromFile(filePath, maxHeight / 2, maxWidth / 2);
        } catch (Throwable t) {
            // Any other failure is only logged, and the method ends with a null result below.
            SNSLog.w("BitmapUtil.loadFromFile bitmap failed: " + t.getMessage());
        }

        return null;
    }

    /**
     * 等比线性缩小到指定范围内(如源图就在范围内直接返回源图)
     * 
     * @param src 源图片
     * @param maxWidth 指定最大宽度
     * @param maxHeight 指定最大高度
     * @return 小于等于指定宽高的尺寸图片
     */
    public static Bitmap zoomToBelow(Bitmap src, int maxWidth, int maxHeight) {
        // Requires a non-null src; dividing by the limits measures how far each side exceeds its
        // bound.
        int srcW = src.getWidth();
        int srcH = src.getHeight();

        float scaleWidth = (float) srcW / maxWidth;
        float scaleHeight = (float) srcH / maxHeight;

        // The larger ratio decides, so both sides fit; at 1.0 or below the source is returned
        // untouched and not recycled.
        float scale = Math.max(scaleWidth, scaleHeight);
        if (scale <= 1.0f) {
            return src;
        }

        // The other side is derived from the same ratio and truncated to an int, which keeps the
        // aspect ratio within a pixel.
        if (scaleWidth > scaleHeight) {
            maxHeight = (int) (srcH / scaleWidth);
        } else {
            maxWidth = (int) (srcW / scaleHeight);
        }

        Bitmap zoom = Bitmap.createScaledBitmap(src, maxWidth, maxHeight, true);
        // The source is recycled once the scaled copy exists, so only the returned bitmap remains
        // usable.
        release(src);
        return zoom;
    }

    /**
     * RecycleBitmap
     */
    public static void release(Bitmap bitmap) {
        // Tolerates null and already-recycled bitmaps, so calling it twice on the same bitmap does
        // nothing more.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
