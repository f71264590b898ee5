/*
 * Loads remote images into ImageViews and builds circular drawables from bitmaps. The two avatar
 * loaders ask Glide for a bitmap sized to the view's layout width and height. They pass the result
 * to createRoundImageWithBorder or createRoundImage, which center-crop it into a new square bitmap
 * wrapped in a circular RoundedBitmapDrawable. loadVipIcon shows the bitmap as loaded and hides
 * the view on failure. onLoadImage works without Glide: it opens the URL stream in a background
 * task and delivers the decoded bitmap, or null, to a listener on the main thread.
 */
package com.renvozo.library.account.util;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.library.account.R;
import com.renvozo.library.util.device.DeviceUtils;

import java.io.InputStream;
import java.net.URL;

public class AccountSdkImageLoadUtils {

    /**
     * 加载头像框有边框
     */
    public static void loadAvatar(final ImageView imageView, String url) {
        // The layout params must already hold positive pixel sizes, because CustomTarget rejects
        // sizes such as MATCH_PARENT; call this only on views with fixed dimensions.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        final int w = layoutParams.width;
        final int h = layoutParams.height;
        Glide.with(imageView)
                .asBitmap()
                .load(url)
                .error(R.drawable.accountsdk_default_head_ic)
                .into(new CustomTarget<Bitmap>(w, h) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The context is read from the view at delivery time. The drawable is
                        // drawn onto a newly created bitmap, so the view holds that copy rather
                        // than the bitmap Glide delivered.
                        final Context context = imageView.getContext();
                        imageView.setImageDrawable(createRoundImageWithBorder(context, resource));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * 加载头像框无边框
     */
    public static void loadAvatarWithoutBorder(final ImageView imageView, String url) {
        // Same flow and the same fixed-size rule as loadAvatar; only the drawable builder differs,
        // drawing no border ring.
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        final int w = layoutParams.width;
        final int h = layoutParams.height;
        Glide.with(imageView)
                .asBitmap()
                .load(url)
                .error(R.drawable.accountsdk_default_head_ic)
                .into(new CustomTarget<Bitmap>(w, h) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        final Context context = imageView.getContext();
                        imageView.setImageDrawable(createRoundImage(context, resource));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * 加载带边框圆形图
     */
    public static Drawable createRoundImageWithBorder(Context context, Bitmap img) {
        final int w = img.getWidth();
        final int h = img.getHeight();
        final int b = DeviceUtils.dip2px(1);
        // The square side is the shorter edge plus one border width. For a 200x150 image and a 3px
        // border, d is 153 and the image is drawn at ((153-200)>>1, (153-150)>>1) = (-24, 1). The
        // long side is cropped evenly and a margin is left on the short side.
        final int d = Math.min(w, h) + b;
        final Bitmap roundedImage = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedImage);
        canvas.drawBitmap(img, (d - w) >> 1, (d - h) >> 1, null);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(b);
        paint.setColor(Color.parseColor("#E8E8E8"));
        // The canvas is square, so its half width serves as both center coordinates; the ring of
        // stroke width b is centered on radius d/2.
        canvas.drawCircle(canvas.getWidth() >> 1, canvas.getWidth() >> 1, d >> 1, paint);
        final RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), roundedImage);
        bitmapDrawable.setGravity(Gravity.CENTER);
        // setCircular masks drawing to the circle inscribed in the square bitmap, so the corners
        // outside the ring are not shown.
        bitmapDrawable.setCircular(true);
        return bitmapDrawable;
    }

    /**
     * 加载圆形图
     */
    private static Drawable createRoundImage(Context context, Bitmap img) {
        final int w = img.getWidth();
        final int h = img.getHeight();
        // Without a border the side is just the shorter edge: a 200x150 image gives d = 150 and
        // offsets (-25, 0), trimming 25px from each end of the width.
        final int d = Math.min(w, h);
        final Bitmap roundedImage = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedImage);
        canvas.drawBitmap(img, (d - w) >> 1, (d - h) >> 1, null);
        final RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), roundedImage);
        bitmapDrawable.setGravity(Gravity.CENTER);
        bitmapDrawable.setCircular(true);
        return bitmapDrawable;
    }

    /**
     * 加载vip图
     */
    public static void loadVipIcon(final ImageView imageView, String url) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height comes from the layout params and must be a positive pixel size; with width
        // SIZE_ORIGINAL and centerInside, the width follows the image.
        final int h = layoutParams.height;
        //宽度不固定，使用原图宽度
        final int w = SIZE_ORIGINAL;
        Glide.with(imageView)
                .asBitmap()
                .centerInside()
                .load(url)
                .into(new CustomTarget<Bitmap>(w, h) {
                    // A failed load hides the view entirely instead of showing an error drawable.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        imageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // Clearing the bitmap when loading starts keeps an earlier icon from
                        // showing while the new URL loads.
                        super.onLoadStarted(placeholder);
                        imageView.setImageBitmap(null);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }


    /**
     * Receives an image loaded by {@link #onLoadImage}: the bitmap (null when it failed) and its URL.
     */
    public interface OnLoadImageListener {
        void OnLoadImage(Bitmap bitmap, String url);
    }

    /**
     * Downloads and decodes the image in the background, then hands it to the listener on the
     * main thread.
     */
    public static void onLoadImage(final URL url, final OnLoadImageListener listener) {
        // A null URL or listener returns without starting work or calling the listener.
        if (url == null || listener == null) {
            return;
        }
        AccountSdkExecutorUtil.execute(() -> {
            Bitmap bitmap = null;
            // try-with-resources closes the stream on every path. decodeStream yields null for
            // data it cannot decode, and any exception is logged and also leaves bitmap null.
            try (InputStream in = url.openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                AccountSdkLog.e("onLoadImage " + e);
            }
            // A final copy is needed for the lambda capture. The listener is posted to the main
            // looper whether or not decoding succeeded, so it must handle a null bitmap.
            final Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> listener.OnLoadImage(result, url.toString()));
        });
    }
}
