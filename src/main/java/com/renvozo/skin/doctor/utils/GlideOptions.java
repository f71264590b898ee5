package com.renvozo.skin.doctor.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * Automatically generated from {@link com.bumptech.glide.annotation.GlideExtension} annotated classes.
 * The app has no extension, so it adds nothing to {@link RequestOptions}.
 */
@SuppressWarnings("deprecation")
public final class GlideOptions extends RequestOptions implements Cloneable {
}
