/*
 * Connects each bound field of DiseasesActivity to its view and wires the Next button, then undoes
 * both on unbind. Every view is looked up by id under the given root. A missing view or wrong type
 * fails with a message that names the field. The click on tv_next goes through a debouncing
 * listener to onViewClicked. unbind nulls every field and detaches that listener, and it may run
 * only once.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class DiseasesActivity_ViewBinding implements Unbinder {
  private DiseasesActivity target;

  private View tvNextView;

  /**
   * With no root given, the activity window's decor view is searched.
   */
  public DiseasesActivity_ViewBinding(DiseasesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DiseasesActivity_ViewBinding(final DiseasesActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.recycleViewClasses = Utils.findRequiredViewAsType(source, R.id.recycleView_classes, "field 'recycleViewClasses'", RecyclerView.class);
    target.recycleViewChildren = Utils.findRequiredViewAsType(source, R.id.recycleView_children, "field 'recycleViewChildren'", RecyclerView.class);
    // One lookup serves both the field and the click binding. The view is kept so unbind can
    // remove its listener after the field is cleared.
    View view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    // The debouncing listener drops a second click that arrives before the first has been
    // processed, so Next does not fire twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSelecttitle = Utils.findRequiredViewAsType(source, R.id.tv_selecttitle, "field 'tvSelecttitle'", TextView.class);
    target.recycleViewSelect = Utils.findRequiredViewAsType(source, R.id.recycleView_select, "field 'recycleViewSelect'", RecyclerView.class);
    target.layoutToolbar = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'layoutToolbar'", LinearLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.flContainer2 = Utils.findRequiredViewAsType(source, R.id.fl_container2, "field 'flContainer2'", FrameLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", RelativeLayout.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DiseasesActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.etContent = null;
    target.recycleViewClasses = null;
    target.recycleViewChildren = null;
    target.tvNext = null;
    target.tvSelecttitle = null;
    target.recycleViewSelect = null;
    target.layoutToolbar = null;
    target.flContainer = null;
    target.flContainer2 = null;
    target.emptyView = null;
    target.layoutSearch = null;

    // The listener is removed so the view no longer refers back to the activity.
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
