/*
 * Binds EsignatureActivity's annotated fields to views found by id, either in the window's decor
 * view or in a given root. Taps on the save, clear and example views go to onViewClicked through
 * debouncing listeners. unbind reverses this by clearing the activity's fields and the listeners.
 * It works once only and throws if called again.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.renvozo.skin.doctor.R;

public class EsignatureActivity_ViewBinding implements Unbinder {
  private EsignatureActivity target;

  /**
   * Each view reference is kept so unbind can detach its listener; layout_eg has no field on the
   * activity, so layoutEgView is the only reference to it.
   */
  private View tvSaveView;

  private View tvClearView;

  private View layoutEgView;

  public EsignatureActivity_ViewBinding(EsignatureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EsignatureActivity_ViewBinding(final EsignatureActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when the id is missing from the layout, and the quoted
    // description names the field or method in the error.
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", SignaturePad.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onViewClicked'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
    tvClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivEsign = Utils.findRequiredViewAsType(source, R.id.iv_esign, "field 'ivEsign'", ImageView.class);
    target.layoutBtn = Utils.findRequiredViewAsType(source, R.id.layout_btn, "field 'layoutBtn'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_eg, "method 'onViewClicked'");
    layoutEgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EsignatureActivity target = this.target;
    // target is cleared first, so a second unbind fails at once instead of running the cleanup
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sign = null;
    target.tvSave = null;
    target.tvClear = null;
    target.ivEsign = null;
    target.layoutBtn = null;

    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    tvClearView.setOnClickListener(null);
    tvClearView = null;
    layoutEgView.setOnClickListener(null);
    layoutEgView = null;
  }
}
