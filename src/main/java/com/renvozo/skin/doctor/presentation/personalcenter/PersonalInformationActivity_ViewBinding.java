/*
 * Connects the views of a PersonalInformationActivity layout to the activity's fields and sends
 * their clicks to its handler. The constructor looks up each view by id, casts it to the field's
 * type and assigns it to the activity. Eight views get a DebouncingOnClickListener, and every one
 * of those listeners forwards to the same target.onViewClicked. The binding keeps its own
 * reference to each clickable view so that unbind can detach the listeners later. unbind reverses
 * all of this and may run only once per binding.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class PersonalInformationActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is the check that makes a
   * second unbind call fail.
   */
  private PersonalInformationActivity target;

  /**
   * Each of these fields holds one clickable view so that unbind can remove its listener.
   * layout_office, layout_title, layout_header, layout_name and layout_elename have no field on
   * the activity, so these references are the only way back to those views.
   */
  private View view7f090200;

  private View view7f09022a;

  private View view7f090463;

  private View view7f090233;

  private View view7f09020d;

  private View view7f0901f6;

  private View view7f0901fd;

  private View view7f090211;

  public PersonalInformationActivity_ViewBinding(PersonalInformationActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole content tree. The
    // layout must already be set on the activity, because otherwise every required lookup below
    // fails.
    this(target, target.getWindow().getDecorView());
  }

  public PersonalInformationActivity_ViewBinding(final PersonalInformationActivity target,
      View source) {
    // Stored before any lookup, so unbind always has the activity to clear, even if binding is
    // only partly finished.
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found in source. The description string goes into
    // that error, which is why it names both the field and the handler that need this view.
    view = Utils.findRequiredView(source, R.id.layout_hospital, "field 'layoutHospital' and method 'onViewClicked'");
    // castView checks that the found view is a LinearLayout before assigning it. A layout that
    // declares a different widget type under this id fails here rather than at first use.
    target.layoutHospital = Utils.castView(view, R.id.layout_hospital, "field 'layoutHospital'", LinearLayout.class);
    view7f090200 = view;
    // All eight listeners call the same onViewClicked with the clicked view. The activity must
    // therefore branch on clicked.getId() to tell hospital, skill, next, office, title, header,
    // name and elename apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_skill, "field 'layoutSkill' and method 'onViewClicked'");
    target.layoutSkill = Utils.castView(view, R.id.layout_skill, "field 'layoutSkill'", LinearLayout.class);
    view7f09022a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    view7f090463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These views are needed only as fields and get no click listener. findRequiredViewAsType does
    // the lookup and the cast in one call, and no reference is kept here for unbind.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSkill = Utils.findRequiredViewAsType(source, R.id.tv_skill, "field 'tvSkill'", TextView.class);
    target.tvStep = Utils.findRequiredViewAsType(source, R.id.tv_step, "field 'tvStep'", TextView.class);
    target.tvOffice = Utils.findRequiredViewAsType(source, R.id.tv_office, "field 'tvOffice'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.tvElename = Utils.findRequiredViewAsType(source, R.id.tv_elename, "field 'tvElename'", TextView.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.rbMan = Utils.findRequiredViewAsType(source, R.id.rb_man, "field 'rbMan'", RadioButton.class);
    target.rbFeman = Utils.findRequiredViewAsType(source, R.id.rb_feman, "field 'rbFeman'", RadioButton.class);
    target.rgGender = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'rgGender'", RadioGroup.class);
    target.etIdcard = Utils.findRequiredViewAsType(source, R.id.et_idcard, "field 'etIdcard'", EditText.class);
    target.layoutInputName = Utils.findRequiredViewAsType(source, R.id.layout_inputName, "field 'layoutInputName'", LinearLayout.class);
    target.layoutSex = Utils.findRequiredViewAsType(source, R.id.layout_sex, "field 'layoutSex'", LinearLayout.class);
    // From here on, the views are click targets only. The description names just the method, and
    // the binding field is the sole reference to each view.
    view = Utils.findRequiredView(source, R.id.layout_office, "method 'onViewClicked'");
    view7f090211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_title, "method 'onViewClicked'");
    view7f090233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_header, "method 'onViewClicked'");
    view7f0901fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_name, "method 'onViewClicked'");
    view7f09020d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_elename, "method 'onViewClicked'");
    view7f0901f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalInformationActivity target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field so that the activity stops pointing at views after unbind. Any use of
    // these fields afterwards would hit a null.
    target.layoutHospital = null;
    target.layoutSkill = null;
    target.tvNext = null;
    target.tvName = null;
    target.tvHospital = null;
    target.tvTitle = null;
    target.tvSkill = null;
    target.tvStep = null;
    target.tvOffice = null;
    target.ivHeader = null;
    target.tvElename = null;
    target.tvHeader = null;
    target.etName = null;
    target.rbMan = null;
    target.rbFeman = null;
    target.rgGender = null;
    target.etIdcard = null;
    target.layoutInputName = null;
    target.layoutSex = null;

    // Removing the listeners matters because each anonymous listener captures target. If they
    // stayed on the views, the views would keep the activity reachable after unbind.
    view7f090200.setOnClickListener(null);
    view7f090200 = null;
    view7f09022a.setOnClickListener(null);
    view7f09022a = null;
    view7f090463.setOnClickListener(null);
    view7f090463 = null;
    view7f090211.setOnClickListener(null);
    view7f090211 = null;
    view7f090233.setOnClickListener(null);
    view7f090233 = null;
    view7f0901fd.setOnClickListener(null);
    view7f0901fd = null;
    view7f09020d.setOnClickListener(null);
    view7f09020d = null;
    view7f0901f6.setOnClickListener(null);
    view7f0901f6 = null;
  }
}
