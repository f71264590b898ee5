/*
 * Makes a link span open its address in the app's own browser screen, instead of the external
 * handler that URLSpan uses by default.
 */
package com.renvozo.skin.doctor.ui;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.data.model.WebViewBean;

/**
 * A link in chat text that opens its web address in the app's browser screen.
 */
public class CustomUrlSpan extends URLSpan {
    private final Context context;

    public CustomUrlSpan(Context context, String url) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // getURL returns the string given to the constructor, which is passed on unchanged.
        AppRouter.toWebViewActivity(context, new WebViewBean(getURL()));
    }
}
