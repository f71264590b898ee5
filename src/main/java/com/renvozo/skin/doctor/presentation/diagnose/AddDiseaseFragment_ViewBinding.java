/*
 * Binds the fragment's three text views from the inflated layout and sends clicks on the parent
 * field and the OK button to onViewClicked through debouncing listeners. unbind reverses this: it
 * nulls the fragment fields, detaches the listeners, and throws if called a second time.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class AddDiseaseFragment_ViewBinding implements Unbinder {
  private AddDiseaseFragment target;

  private View fatherDiseaseClickView;

  private View okClickView;

  public AddDiseaseFragment_ViewBinding(final AddDiseaseFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, using the given description, when the id is not in the layout, so a
    // missing view fails at bind time.
    view = Utils.findRequiredView(source, R.id.et_father_disease, "field 'etFatherDisease' and method 'onViewClicked'");
    target.etFatherDisease = Utils.castView(view, R.id.et_father_disease, "field 'etFatherDisease'", TextView.class);
    // The clickable views are kept so unbind can remove their listeners later.
    fatherDiseaseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etChildDisease = Utils.findRequiredViewAsType(source, R.id.et_child_disease, "field 'etChildDisease'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    okClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AddDiseaseFragment target = this.target;
    // target is cleared just below, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFatherDisease = null;
    target.etChildDisease = null;
    target.tvOk = null;

    fatherDiseaseClickView.setOnClickListener(null);
    fatherDiseaseClickView = null;
    okClickView.setOnClickListener(null);
    okClickView = null;
  }
}
