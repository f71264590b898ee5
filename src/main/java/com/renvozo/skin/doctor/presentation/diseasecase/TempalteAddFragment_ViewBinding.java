/*
 * Binds the views of TempalteAddFragment's layout into the fragment's fields and sends clicks on
 * three of them to its onViewClicked method. The constructor looks up each view in the given
 * source tree, casts it to the field's type and stores it on the target. It also keeps the three
 * clickable views here so unbind can detach their listeners. unbind may run only once, and
 * afterwards the fragment's bound view fields are all null again.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class TempalteAddFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the bound views. unbind sets it to null, and that null is how a
     * second unbind call is detected.
     */
    private TempalteAddFragment target;

    /**
     * The three views that have click listeners, held only so unbind can remove those listeners.
     */
    private View view7f090463;
    private View view7f09045d;
    private View view7f09022d;

    public TempalteAddFragment_ViewBinding(final TempalteAddFragment target, View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType throws an IllegalStateException, with the quoted description
        // in its message, if the id is missing from source or the view has another type. The
        // layout must therefore contain every id listed here.
        target.recyclerViewDiseases = Utils.findRequiredViewAsType(source, R.id.recycler_view_name, "field 'recyclerViewDiseases'", RecyclerView.class);
        target.recycleViewDrug = Utils.findRequiredViewAsType(source, R.id.recycleView_drug, "field 'recycleViewDrug'", RecyclerView.class);
        target.recycleViewSuggest = Utils.findRequiredViewAsType(source, R.id.recycleView_suggest, "field 'recycleViewSuggest'", RecyclerView.class);
        // tv_next is both a field and a click target, so it is looked up once as a plain View,
        // cast for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
        target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
        view7f090463 = view;
        // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks and passes the rest to
        // doClick. All three listeners forward the clicked view, so onViewClicked can tell them
        // apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvAgainTips = Utils.findRequiredViewAsType(source, R.id.tv_again_tips, "field 'tvAgainTips'", TextView.class);
        target.tvAgainTime = Utils.findRequiredViewAsType(source, R.id.tv_again_time, "field 'tvAgainTime'", TextView.class);
        target.tvAgainContent = Utils.findRequiredViewAsType(source, R.id.tv_again_content, "field 'tvAgainContent'", TextView.class);
        target.layoutAgain = Utils.findRequiredViewAsType(source, R.id.layout_again, "field 'layoutAgain'", LinearLayout.class);
        target.tvSubmitTime = Utils.findRequiredViewAsType(source, R.id.tv_submit_time, "field 'tvSubmitTime'", TextView.class);
        target.recyclerViewEsign = Utils.findRequiredViewAsType(source, R.id.recycler_view_esign, "field 'recyclerViewEsign'", RecyclerView.class);
        target.layoutEsign = Utils.findRequiredViewAsType(source, R.id.layout_esign, "field 'layoutEsign'", LinearLayout.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvPharmacy = Utils.findRequiredViewAsType(source, R.id.tv_pharmacy, "field 'tvPharmacy'", TextView.class);
        target.tvInputAgain = Utils.findRequiredViewAsType(source, R.id.tv_inputAgain, "field 'tvInputAgain'", TextView.class);
        target.layoutStoreRoot = Utils.findRequiredViewAsType(source, R.id.layout_store_root, "field 'layoutStoreRoot'", LinearLayout.class);
        target.layoutAgainTips = Utils.findRequiredViewAsType(source, R.id.layout_again_tips, "field 'layoutAgainTips'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_modify, "field 'tvModify' and method 'onViewClicked'");
        target.tvModify = Utils.castView(view, R.id.tv_modify, "field 'tvModify'", TextView.class);
        view7f09045d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvDrugStoreTips = Utils.findRequiredViewAsType(source, R.id.tv_drugStoreTips, "field 'tvDrugStoreTips'", TextView.class);
        target.tvHintContent_2 = Utils.findRequiredViewAsType(source, R.id.tv_hint_content_2, "field 'tvHintContent_2'", TextView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        // layout_store has no field on the fragment; it is bound only to attach the click
        // listener.
        view = Utils.findRequiredView(source, R.id.layout_store, "method 'onViewClicked'");
        view7f09022d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TempalteAddFragment target = this.target;
        // Guards against a second unbind, since target is cleared just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerViewDiseases = null;
        target.recycleViewDrug = null;
        target.recycleViewSuggest = null;
        target.tvNext = null;
        target.tvAgainTips = null;
        target.tvAgainTime = null;
        target.tvAgainContent = null;
        target.layoutAgain = null;
        target.tvSubmitTime = null;
        target.recyclerViewEsign = null;
        target.layoutEsign = null;
        target.tvStatus = null;
        target.tvPharmacy = null;
        target.tvInputAgain = null;
        target.layoutStoreRoot = null;
        target.layoutAgainTips = null;
        target.tvModify = null;
        target.tvDrugStoreTips = null;
        target.tvHintContent_2 = null;
        target.line = null;

        // Removing the listeners matters because each anonymous listener holds the fragment, so
        // the views would keep it reachable after it is gone.
        view7f090463.setOnClickListener(null);
        view7f090463 = null;
        view7f09045d.setOnClickListener(null);
        view7f09045d = null;
        view7f09022d.setOnClickListener(null);
        view7f09022d = null;
    }
}
