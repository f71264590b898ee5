/*
 * Fills each annotated view field of DiseasesTemplateActivity by looking its id up under a root
 * view, and forwards clicks on tv_next to onViewClicked. unbind reverses this by nulling the
 * fields and detaching the click listener, and it can run only once.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class DiseasesTemplateActivity_ViewBinding implements Unbinder {
  private DiseasesTemplateActivity target;

  /**
   * Kept so unbind can remove the click listener from this exact view.
   */
  private View viewTvNext;

  public DiseasesTemplateActivity_ViewBinding(DiseasesTemplateActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public DiseasesTemplateActivity_ViewBinding(final DiseasesTemplateActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.recycleViewClasses = Utils.findRequiredViewAsType(source, R.id.recycleView_classes, "field 'recycleViewClasses'", RecyclerView.class);
    target.recycleViewChildren = Utils.findRequiredViewAsType(source, R.id.recycleView_children, "field 'recycleViewChildren'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    viewTvNext = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on next runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvSelecttitle = Utils.findRequiredViewAsType(source, R.id.tv_selecttitle, "field 'tvSelecttitle'", TextView.class);
    target.recycleViewSelect = Utils.findRequiredViewAsType(source, R.id.recycleView_select, "field 'recycleViewSelect'", RecyclerView.class);
    target.layoutToolbar = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'layoutToolbar'", LinearLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.flContainer2 = Utils.findRequiredViewAsType(source, R.id.fl_container2, "field 'flContainer2'", FrameLayout.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DiseasesTemplateActivity target = this.target;
    // target is cleared before the fields, so a second call fails here instead of touching a
    // released activity.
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
    target.layoutSearch = null;

    // Detaching the listener stops the view from keeping a reference to the activity through the
    // anonymous listener.
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
  }
}
