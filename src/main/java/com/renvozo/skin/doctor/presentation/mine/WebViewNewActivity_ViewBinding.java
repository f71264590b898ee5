/*
 * Binds WebViewNewActivity's view fields to the views in its layout by id when constructed, and
 * clears those fields when unbound.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class WebViewNewActivity_ViewBinding implements Unbinder {
  private WebViewNewActivity target;

  @UiThread
  public WebViewNewActivity_ViewBinding(WebViewNewActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewNewActivity_ViewBinding(WebViewNewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type;
    // tvCancel1 is bound as an ImageView.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.tvCancel1 = Utils.findRequiredViewAsType(source, R.id.tv_cancel1, "field 'tvCancel1'", ImageView.class);
  }

  @Override
  public void unbind() {
    WebViewNewActivity target = this.target;
    // Unbinding works once: target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.errorView = null;
    target.progressBar = null;
    target.ivShare = null;
    target.tvCancel1 = null;
  }
}
