/*
 * Binds UploadHeaderActivity's upload TextView and routes its clicks to onViewClicked through a
 * DebouncingOnClickListener. That listener ignores rapid repeat clicks. The view is kept in
 * tvUploadView so unbind can remove the listener.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

/**
 * 上传头像
 */
public class UploadHeaderActivity_ViewBinding implements Unbinder {
  private UploadHeaderActivity target;

  private View tvUploadView;

  public UploadHeaderActivity_ViewBinding(UploadHeaderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UploadHeaderActivity_ViewBinding(final UploadHeaderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout has no tv_upload.
    view = Utils.findRequiredView(source, R.id.tv_upload, "field 'tvUpload' and method 'onViewClicked'");
    target.tvUpload = Utils.castView(view, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    tvUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UploadHeaderActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUpload = null;

    // Removing the listener drops its reference to the activity.
    tvUploadView.setOnClickListener(null);
    tvUploadView = null;
  }
}
