/*
 * Links WaitDiagnoseActivity's five view fields to views looked up by id under a given root, and
 * clears them again in unbind. The one-argument constructor uses the window's decor view as that
 * root. findRequiredViewAsType fails when an id is missing or the view has the wrong type, and the
 * description string names the field in that failure. unbind works only once, because target is
 * set to null on the first call.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.renvozo.skin.doctor.R;

public class WaitDiagnoseActivity_ViewBinding implements Unbinder {
  private WaitDiagnoseActivity target;

  public WaitDiagnoseActivity_ViewBinding(WaitDiagnoseActivity target) {
    // The decor view holds the whole window content, so this constructor must run after
    // setContentView, as ButterKnife.bind does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public WaitDiagnoseActivity_ViewBinding(WaitDiagnoseActivity target, View source) {
    this.target = target;

    target.tabMineConsult = Utils.findRequiredViewAsType(source, R.id.tab_mine_consult, "field 'tabMineConsult'", TabLayout.class);
    target.vpMineConsult = Utils.findRequiredViewAsType(source, R.id.vp_mine_consult, "field 'vpMineConsult'", ViewPager.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", RelativeLayout.class);
    target.tvTabone = Utils.findRequiredViewAsType(source, R.id.tv_tabone, "field 'tvTabone'", TextView.class);
    target.tvTabtwo = Utils.findRequiredViewAsType(source, R.id.tv_tabtwo, "field 'tvTabtwo'", TextView.class);
  }

  @Override
  public void unbind() {
    WaitDiagnoseActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabMineConsult = null;
    target.vpMineConsult = null;
    target.layoutTitle = null;
    target.tvTabone = null;
    target.tvTabtwo = null;
  }
}
