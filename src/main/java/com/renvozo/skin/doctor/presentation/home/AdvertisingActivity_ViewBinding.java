/*
 * Wires AdvertisingActivity's annotated fields and its click handler to views found under a root
 * view, and undoes that wiring in unbind. The one-argument constructor uses the activity's window
 * decor view as that root. The image and the skip label both forward clicks to onViewClicked
 * through a debouncing listener. The banner is only assigned to its field.
 */
package com.renvozo.skin.doctor.presentation.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.widget.banner.views.BannerViewPager;

public class AdvertisingActivity_ViewBinding implements Unbinder {
  private AdvertisingActivity target;

  private View view2131296694;

  private View view2131297434;

  @UiThread
  public AdvertisingActivity_ViewBinding(AdvertisingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertisingActivity_ViewBinding(final AdvertisingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout, and the description string names
    // the field in that error.
    view = Utils.findRequiredView(source, R.id.iv_imageview, "field 'ivImageview' and method 'onViewClicked'");
    target.ivImageview = Utils.castView(view, R.id.iv_imageview, "field 'ivImageview'", ImageView.class);
    // The view is kept so unbind can detach its listener.
    view2131296694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    view2131297434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImageview = null;
    target.tvSkip = null;
    target.banner = null;

    view2131296694.setOnClickListener(null);
    view2131296694 = null;
    view2131297434.setOnClickListener(null);
    view2131297434 = null;
  }
}
