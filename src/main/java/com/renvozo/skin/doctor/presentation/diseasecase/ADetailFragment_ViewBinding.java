/*
 * Links ADetailFragment's annotated fields to the views of its inflated layout and routes taps on
 * the action button to onViewClicked. The constructor, reached through ButterKnife.bind, looks up
 * each view by id, casts it and assigns it to the fragment. unbind undoes all of this. Both run on
 * the UI thread, bind first, and each at most once.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class ADetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks this binding as already released.
   */
  private ADetailFragment target;

  /**
   * Kept so that unbind can still remove the click listener after the fragment's field has been
   * nulled.
   */
  private View tvToAskView;

  @UiThread
  public ADetailFragment_ViewBinding(final ADetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.recycleViewDrug = Utils.findRequiredViewAsType(source, R.id.recycleView_drug, "field 'recycleViewDrug'", RecyclerView.class);
    target.layoutHistory = Utils.findRequiredViewAsType(source, R.id.layout_history, "field 'layoutHistory'", LinearLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.recycleViewImage = Utils.findRequiredViewAsType(source, R.id.recycleView_image, "field 'recycleViewImage'", RecyclerView.class);
    View view;
    // The button is looked up once and serves as both the tvToAsk field and the click source, so
    // its description names the method as well.
    view = Utils.findRequiredView(source, R.id.tv_toAsk, "field 'tvToAsk' and method 'onViewClicked'");
    target.tvToAsk = Utils.castView(view, R.id.tv_toAsk, "field 'tvToAsk'", TextView.class);
    tvToAskView = view;
    // DebouncingOnClickListener ignores taps that come in quick succession, so one double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutFeature = Utils.findRequiredViewAsType(source, R.id.layout_feature, "field 'layoutFeature'", LinearLayout.class);
    target.tvSubmittime = Utils.findRequiredViewAsType(source, R.id.tv_submittime, "field 'tvSubmittime'", TextView.class);
    target.recyclerViewPosition = Utils.findRequiredViewAsType(source, R.id.recycler_view_position, "field 'recyclerViewPosition'", RecyclerView.class);
    target.recyclerViewAllergy = Utils.findRequiredViewAsType(source, R.id.recycler_view_allergy, "field 'recyclerViewAllergy'", RecyclerView.class);
    target.layoutNameTips = Utils.findRequiredViewAsType(source, R.id.layout_name_tips, "field 'layoutNameTips'", RelativeLayout.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvDiseasetime = Utils.findRequiredViewAsType(source, R.id.tv_diseasetime, "field 'tvDiseasetime'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvAllergydrug = Utils.findRequiredViewAsType(source, R.id.tv_allergydrug, "field 'tvAllergydrug'", TextView.class);
    target.tvOlddrug = Utils.findRequiredViewAsType(source, R.id.tv_olddrug, "field 'tvOlddrug'", TextView.class);
    target.tvSpecial = Utils.findRequiredViewAsType(source, R.id.tv_special, "field 'tvSpecial'", TextView.class);
    target.layoutSpecial = Utils.findRequiredViewAsType(source, R.id.layout_special, "field 'layoutSpecial'", LinearLayout.class);
    target.layout_position = Utils.findRequiredViewAsType(source, R.id.layout_position, "field 'layout_position'", LinearLayout.class);
    target.layout_allergydrug = Utils.findRequiredViewAsType(source, R.id.layout_allergydrug, "field 'layout_allergydrug'", LinearLayout.class);
    target.layout_olddrug = Utils.findRequiredViewAsType(source, R.id.layout_olddrug, "field 'layout_olddrug'", LinearLayout.class);
    target.tv_other = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tv_other'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ADetailFragment target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the check above catches any later call.
    this.target = null;

    // Each bound field is nulled, so the fragment keeps no view references after onDestroyView.
    target.tvName = null;
    target.recycleViewDrug = null;
    target.layoutHistory = null;
    target.tvContent = null;
    target.recycleViewImage = null;
    target.tvToAsk = null;
    target.layoutFeature = null;
    target.tvSubmittime = null;
    target.recyclerViewPosition = null;
    target.recyclerViewAllergy = null;
    target.layoutNameTips = null;
    target.tvSex = null;
    target.tvAge = null;
    target.tvDiseasetime = null;
    target.tvPosition = null;
    target.tvAllergydrug = null;
    target.tvOlddrug = null;
    target.tvSpecial = null;
    target.layoutSpecial = null;
    target.layout_position = null;
    target.layout_allergydrug = null;
    target.layout_olddrug = null;
    target.tv_other = null;

    // The listener is removed last, through the saved view, because target.tvToAsk is already
    // null.
    tvToAskView.setOnClickListener(null);
    tvToAskView = null;
  }
}
