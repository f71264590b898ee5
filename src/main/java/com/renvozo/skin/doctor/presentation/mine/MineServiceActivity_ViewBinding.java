/*
 * Binds the three views MineServiceActivity marks with @BindView by looking them up under the
 * given root view. unbind clears them again, and a second unbind throws.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class MineServiceActivity_ViewBinding implements Unbinder {
  private MineServiceActivity target;

  public MineServiceActivity_ViewBinding(MineServiceActivity target) {
    // Searches the activity's decor view, so the ids only have to exist somewhere in its window.
    this(target, target.getWindow().getDecorView());
  }

  public MineServiceActivity_ViewBinding(MineServiceActivity target, View source) {
    this.target = target;

    // Binding throws an exception naming the field if any id is missing or has the wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.layoutApply = Utils.findRequiredViewAsType(source, R.id.layout_apply, "field 'layoutApply'", RelativeLayout.class);
    target.recyclerViewApply = Utils.findRequiredViewAsType(source, R.id.recycler_view_apply, "field 'recyclerViewApply'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MineServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.layoutApply = null;
    target.recyclerViewApply = null;
  }
}
