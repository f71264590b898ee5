/*
 * Looks up WebViewActivity's web view, error view and progress bar and stores them in its fields;
 * unbind nulls them once and throws if called again.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

/**
 * Binds the views and click handlers of WebViewActivity, and releases them again in unbind.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;


    public WebViewActivity_ViewBinding(WebViewActivity target) {
        // An activity binds against its window's decor view, which contains the content layout.
        this(target, target.getWindow().getDecorView());
    }

    public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or belongs to another view type, so a layout
        // change that drops one of these views fails here, at binding.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
        target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.errorView = null;
        target.progressBar = null;
    }
}
