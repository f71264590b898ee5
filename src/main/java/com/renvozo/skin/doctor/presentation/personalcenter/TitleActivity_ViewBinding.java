/*
 * Binds TitleActivity's three RecyclerView fields to their views and clears them again on unbind.
 * The one-argument constructor looks the views up from the activity's decor view.
 * findRequiredViewAsType fails if a view is missing or has the wrong type.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

/**
 * 选择职称
 */
public class TitleActivity_ViewBinding implements Unbinder {
  private TitleActivity target;

  public TitleActivity_ViewBinding(TitleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TitleActivity_ViewBinding(TitleActivity target, View source) {
    this.target = target;

    target.recycleViewHospital = Utils.findRequiredViewAsType(source, R.id.recycleView_hospital, "field 'recycleViewHospital'", RecyclerView.class);
    target.recycleViewSchool = Utils.findRequiredViewAsType(source, R.id.recycleView_school, "field 'recycleViewSchool'", RecyclerView.class);
    target.recycleViewAcademic = Utils.findRequiredViewAsType(source, R.id.recycleView_academic, "field 'recycleViewAcademic'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TitleActivity target = this.target;
    // unbind may run only once; a second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleViewHospital = null;
    target.recycleViewSchool = null;
    target.recycleViewAcademic = null;
  }
}
