/*
 * Finds the four views that SkillActivity annotates with @BindView, by id in a source view, and
 * writes them into the activity's fields; unbind sets those fields back to null. Each lookup fails
 * if the view is missing or has the wrong type.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.heaven7.android.dragflowlayout.DragFlowLayout;
import com.renvozo.skin.doctor.R;

public class SkillActivity_ViewBinding implements Unbinder {
  private SkillActivity target;

  public SkillActivity_ViewBinding(SkillActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public SkillActivity_ViewBinding(SkillActivity target, View source) {
    this.target = target;

    target.recycleViewAll = Utils.findRequiredViewAsType(source, R.id.recycleView_all, "field 'recycleViewAll'", RecyclerView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.dragLayout = Utils.findRequiredViewAsType(source, R.id.drag_layout, "field 'dragLayout'", DragFlowLayout.class);
    target.recycleViewFace = Utils.findRequiredViewAsType(source, R.id.recycleView_face, "field 'recycleViewFace'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SkillActivity target = this.target;
    // A second unbind call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleViewAll = null;
    target.tvHint = null;
    target.dragLayout = null;
    target.recycleViewFace = null;
  }
}
