/*
 * Finds the activity's count text and its container by id under a root view and assigns them to
 * the activity's fields; unbind clears them again.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class DiseaseCasesActivity_ViewBinding implements Unbinder {
  private DiseaseCasesActivity target;

  public DiseaseCasesActivity_ViewBinding(DiseaseCasesActivity target) {
    // With only the activity given, the window's decor view is the root searched for both ids.
    this(target, target.getWindow().getDecorView());
  }

  public DiseaseCasesActivity_ViewBinding(DiseaseCasesActivity target, View source) {
    this.target = target;

    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.layoutNum = Utils.findRequiredViewAsType(source, R.id.layout_num, "field 'layoutNum'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DiseaseCasesActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNum = null;
    target.layoutNum = null;
  }
}
