/*
 * Wires a BDetailFragment to its layout: the constructor looks up each view by id under the given
 * root, stores it in the fragment's fields and attaches click listeners to three views, while
 * unbind reverses both steps. The constructor must run once the fragment's view exists, and unbind
 * may run only once, since a second call throws. Keeping the three clickable views in this
 * object's own fields lets unbind detach their listeners, including the one view that has no field
 * on the fragment.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class BDetailFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private BDetailFragment target;

    /**
     * Held only so unbind can remove the click listener; the three view fields here pair with the
     * three listeners attached in the constructor.
     */
    private View viewTvNext;

    private View viewTvModify;

    private View viewLayoutStore;

    public BDetailFragment_ViewBinding(final BDetailFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws with the quoted description if the id is absent from the
        // layout or the view has another type, so layout ids and fragment fields must stay in
        // step.
        target.recyclerViewDiseases = Utils.findRequiredViewAsType(source, R.id.recycler_view_name, "field 'recyclerViewDiseases'", RecyclerView.class);
        target.recycleViewDrug = Utils.findRequiredViewAsType(source, R.id.recycleView_drug, "field 'recycleViewDrug'", RecyclerView.class);
        target.recycleViewSuggest = Utils.findRequiredViewAsType(source, R.id.recycleView_suggest, "field 'recycleViewSuggest'", RecyclerView.class);
        // tv_next, tv_modify and layout_store all call the same onViewClicked, so that method has
        // to tell them apart by the clicked view's id.
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
        target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
        viewTvNext = view;
        // The debouncing listener drops a click that follows another too quickly, which keeps a
        // double tap from running onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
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
        viewTvModify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvHintContent_2 = Utils.findRequiredViewAsType(source, R.id.tv_hint_content_2, "field 'tvHintContent_2'", TextView.class);
        target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
        target.tvSubmitTime1 = Utils.findRequiredViewAsType(source, R.id.tv_submit_time1, "field 'tvSubmitTime1'", TextView.class);
        target.layoutNodata = Utils.findRequiredViewAsType(source, R.id.layout_nodata, "field 'layoutNodata'", RelativeLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        // Kept as a plain View, so no cast is made for this field.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        // layout_store gets a listener but no fragment field; viewLayoutStore is its only
        // reference.
        view = Utils.findRequiredView(source, R.id.layout_store, "method 'onViewClicked'");
        viewLayoutStore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        BDetailFragment target = this.target;
        // This.target is cleared before the fields, so any later call trips this guard.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field lets the destroyed views be collected while the fragment
        // instance lives on.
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
        target.tvHintContent_2 = null;
        target.tvReason = null;
        target.tvSubmitTime1 = null;
        target.layoutNodata = null;
        target.scrollView = null;
        target.line = null;

        // Listeners are removed because each anonymous listener holds the fragment through target.
        viewTvNext.setOnClickListener(null);
        viewTvNext = null;
        viewTvModify.setOnClickListener(null);
        viewTvModify = null;
        viewLayoutStore.setOnClickListener(null);
        viewLayoutStore = null;
    }
}
