/*
 * Loads network and file images into ImageViews with Glide, with optional placeholders, size
 * queries, rounded corners, circle cropping and half-size thumbnails. The shorter loadImage
 * overloads fill the unused arguments with 0 or false and hand off to the eight-argument version,
 * where 0 means the feature is off.
 */
package com.renvozo.skin.doctor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.skin.doctor.R;

import java.io.File;

public class GlideUtils {

    public static void loadCircleImgae(Context context, String url, int placeholder, ImageView imageView, int imageSize) {
        String imageUrl = url;
        if (!TextUtils.isEmpty(imageUrl)) {
            // Non-empty urls get a resize query joined on with the requested size; null or empty
            // urls go to Glide unchanged.
            imageUrl = StringUtils.joinString(imageUrl, "?imageView2/0/w/", String.valueOf(imageSize));
        }
        GlideApp.with(context).load(imageUrl)
                .circleCrop()
                .placeholder(placeholder)
                .into(imageView);
    }

    public static void loadCircleImgae(Context context, File file, ImageView imageView) {
        // File loads add no url query and use a fixed divider colour as the placeholder.
        GlideApp.with(context).load(file)
                .circleCrop()
                .placeholder(R.color.divider_space)
                .into(imageView);
    }
    public static void loadImgae(Context context, File file, ImageView imageView) {
        GlideApp.with(context).load(file)
                .into(imageView);
    }

    public static void loadChatImage(Context context, File file, ImageView imageView) {
        // Uses Glide directly rather than GlideApp: a center crop with a 40-pixel corner radius, a
        // white placeholder and a half-size thumbnail.
        Glide.with(context).load(file).
                apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(40)).placeholder(R.color.white))
                .thumbnail(0.5f)
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder, int imageSize, int radiusSize, float zoom, boolean circle) {
        String imageUrl = url;
        if (!TextUtils.isEmpty(imageUrl)) {
            // A size of 0 leaves the url without the query.
            if (imageSize != 0) {
                imageUrl = StringUtils.joinString(imageUrl, "?imageView2/0/w/", String.valueOf(imageSize));
            }

        }

        RequestBuilder<Drawable> builder = Glide.with(context).load(imageUrl);
        RequestOptions options = null;
        // RequestOptions are built only when some option is set. With radius 8 and circle true,
        // the rounded transforms win and circleCrop is skipped.
        if (placeholder != 0 || radiusSize != 0 || circle) {
            options = new RequestOptions();
            if (placeholder != 0) {
                options.placeholder(placeholder);
            }

            if (radiusSize != 0) {
                options.transforms(new CenterCrop(), new RoundedCorners(radiusSize));
            } else if (circle) {
                options.circleCrop();
            }
        }

        if (options != null) {
            builder.apply(options);
        }

        // zoom only switches the thumbnail on: any nonzero value, such as 2.0f or 0.3f, still
        // requests a thumbnail at 0.5 of full size.
        if (zoom != 0f) {
            builder.thumbnail(0.5f);
        }

        builder.into(imageView);
    }

    /**
     * @param zoom       不为0时加载缩略图
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder, int imageSize, int radiusSize, float zoom) {
        loadImage(context, url, imageView, placeholder, imageSize, radiusSize, zoom, false);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder, int imageSize, int radiusSize) {
        loadImage(context, url, imageView, placeholder, imageSize, radiusSize, 0, false);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder, int imageSize) {
        loadImage(context, url, imageView, placeholder, imageSize, 0, 0, false);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        loadImage(context, url, imageView, placeholder, 0, 0, 0, false);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // With every default the request is a bare load of the url into the view, with no options
        // and no thumbnail.
        loadImage(context, url, imageView, 0, 0, 0, 0, false);
    }



}
