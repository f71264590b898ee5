/*
 * Binds the three views that InfoEditActivity uses by resource id, and clears them again on
 * unbind. The one-argument constructor searches the window's decor view. Each lookup is
 * "required", so a missing id or wrong view type fails while binding, with the field name in the
 * message.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class InfoEditActivity_ViewBinding implements Unbinder {
  private InfoEditActivity target;

  public InfoEditActivity_ViewBinding(InfoEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InfoEditActivity_ViewBinding(InfoEditActivity target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", EditText.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvMax = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tvMax'", TextView.class);
  }

  @Override
  public void unbind() {
    InfoEditActivity target = this.target;
    // A second unbind throws, because target is set to null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvNum = null;
    target.tvMax = null;
  }
}
