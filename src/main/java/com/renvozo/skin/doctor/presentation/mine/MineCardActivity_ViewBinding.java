/*
 * Connects a MineCardActivity to its inflated layout. The constructor looks up each view by
 * resource id, casts it and stores it in the activity's fields. It also sends seven clickable
 * views to the activity's single onViewClicked handler through debouncing listeners. Those seven
 * views are kept in this object's own fields so unbind can detach their listeners later. unbind
 * runs once after binding, nulls every activity field and listener, and throws if called again.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.renvozo.skin.doctor.R;

public class MineCardActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private MineCardActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view. The other six View fields
   * below do the same for their views.
   */
  private View saveView;

  private View friendView;

  private View showView;

  private View linkView;

  private View tabOneView;

  private View tabTwoView;

  private View showCodeView;

  public MineCardActivity_ViewBinding(MineCardActivity target) {
    // Uses the window's decor view as the search root, so every id below only has to exist
    // somewhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public MineCardActivity_ViewBinding(final MineCardActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws an exception naming the quoted field if the id is
    // absent or the view has another type. A layout change that drops or retypes a view therefore
    // fails here, at bind time.
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvJob = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'tvJob'", TextView.class);
    target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.ivImagecode = Utils.findRequiredViewAsType(source, R.id.iv_imagecode, "field 'ivImagecode'", ImageView.class);
    // Bound as ImageView, so the id tv_shareCode must point to an image view in the layout, and
    // the activity field must have that type.
    target.tvShareCode = Utils.findRequiredViewAsType(source, R.id.tv_shareCode, "field 'tvShareCode'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.layoutShareCode = Utils.findRequiredViewAsType(source, R.id.layout_shareCode, "field 'layoutShareCode'", LinearLayout.class);
    target.tvSharename = Utils.findRequiredViewAsType(source, R.id.tv_sharename, "field 'tvSharename'", TextView.class);
    target.tvSharejob = Utils.findRequiredViewAsType(source, R.id.tv_sharejob, "field 'tvSharejob'", TextView.class);
    target.tvSharehospital = Utils.findRequiredViewAsType(source, R.id.tv_sharehospital, "field 'tvSharehospital'", TextView.class);
    target.tvShareSkill = Utils.findRequiredViewAsType(source, R.id.tv_shareSkill, "field 'tvShareSkill'", TextView.class);
    // For views that are both fields and click targets, the plain view is fetched first. The same
    // instance is then cast into the field, remembered for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    saveView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the next
    // main-thread pass, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners forward to the same method with the clicked view, so the activity
        // must branch on that view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_friend, "field 'layoutFriend' and method 'onViewClicked'");
    target.layoutFriend = Utils.castView(view, R.id.layout_friend, "field 'layoutFriend'", LinearLayout.class);
    friendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_show, "field 'layoutShow' and method 'onViewClicked'");
    target.layoutShow = Utils.castView(view, R.id.layout_show, "field 'layoutShow'", LinearLayout.class);
    showView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_link, "field 'layoutLink' and method 'onViewClicked'");
    target.layoutLink = Utils.castView(view, R.id.layout_link, "field 'layoutLink'", LinearLayout.class);
    linkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound for display only; unlike the views around it, it gets no click listener.
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tab_one, "field 'tabOne' and method 'onViewClicked'");
    target.tabOne = Utils.castView(view, R.id.tab_one, "field 'tabOne'", TextView.class);
    tabOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_two, "field 'tabTwo' and method 'onViewClicked'");
    target.tabTwo = Utils.castView(view, R.id.tab_two, "field 'tabTwo'", TextView.class);
    tabTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBar = Utils.findRequiredViewAsType(source, R.id.tv_bar, "field 'tvBar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_showCode, "field 'layoutShowCode' and method 'onViewClicked'");
    target.layoutShowCode = Utils.castView(view, R.id.layout_showCode, "field 'layoutShowCode'", LinearLayout.class);
    showCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutShareGroup = Utils.findRequiredViewAsType(source, R.id.layout_share_group, "field 'layoutShareGroup'", LinearLayout.class);
    target.layoutTips = Utils.findRequiredViewAsType(source, R.id.layout_tips, "field 'layoutTips'", TextView.class);
    target.layoutTab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'layoutTab'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MineCardActivity target = this.target;
    // Guards against a second unbind, which would find the fields already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding holds no reference to the activity once this call
    // returns.
    this.target = null;

    target.ivHeader = null;
    target.tvName = null;
    target.tvJob = null;
    target.tvHospital = null;
    target.tablayout = null;
    target.ivImagecode = null;
    target.tvShareCode = null;
    target.tvHint = null;
    target.layoutShareCode = null;
    target.tvSharename = null;
    target.tvSharejob = null;
    target.tvSharehospital = null;
    target.tvShareSkill = null;
    target.tvSave = null;
    target.layoutFriend = null;
    target.layoutShow = null;
    target.layoutLink = null;
    target.layoutShare = null;
    target.tabOne = null;
    target.tabTwo = null;
    target.tvBar = null;
    target.layoutShowCode = null;
    target.layoutShareGroup = null;
    target.layoutTips = null;
    target.layoutTab = null;

    // Removing each listener drops the anonymous listener objects, which capture the activity.
    // Nulling the field then leaves this object holding no views.
    saveView.setOnClickListener(null);
    saveView = null;
    friendView.setOnClickListener(null);
    friendView = null;
    showView.setOnClickListener(null);
    showView = null;
    linkView.setOnClickListener(null);
    linkView = null;
    tabOneView.setOnClickListener(null);
    tabOneView = null;
    tabTwoView.setOnClickListener(null);
    tabTwoView = null;
    showCodeView.setOnClickListener(null);
    showCodeView = null;
  }
}
