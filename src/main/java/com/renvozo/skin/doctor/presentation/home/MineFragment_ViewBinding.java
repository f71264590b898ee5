/*
 * Connects the fragment's annotated fields to views in the inflated layout and routes their clicks
 * to onViewClicked. The constructor looks up each of the twelve views by id and stores it on the
 * target. For the seven clickable views it also keeps the view in its own field and sets a
 * DebouncingOnClickListener. unbind later clears the target's fields and removes those listeners.
 */
package com.renvozo.skin.doctor.presentation.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

/**
 * Each instance binds one fragment once; unbind may be called only once afterwards.
 */
public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private MineFragment target;

    /**
     * These view fields are kept only so unbind can remove their click listeners.
     */
    private View view7f0901e5;
    private View view7f0901dd;
    private View view7f09020a;
    private View view7f0901db;
    private View view7f0901ea;
    private View view7f0901b1;
    private View view7f090410;

    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, with the given description in the
        // message, when the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.layout_attestation, "field 'layoutAttestation' and method 'onViewClicked'");
        // castView throws when the found view is not a LinearLayout.
        target.layoutAttestation = Utils.castView(view, R.id.layout_attestation, "field 'layoutAttestation'", LinearLayout.class);
        view7f0901e5 = view;
        // The debouncing listener drops rapid repeat clicks and passes the others to onViewClicked
        // with the clicked view, whose id selects the case.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_account, "field 'layoutAccount' and method 'onViewClicked'");
        target.layoutAccount = Utils.castView(view, R.id.layout_account, "field 'layoutAccount'", LinearLayout.class);
        view7f0901dd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_mall, "field 'layoutMall' and method 'onViewClicked'");
        target.layoutMall = Utils.castView(view, R.id.layout_mall, "field 'layoutMall'", LinearLayout.class);
        view7f09020a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_aboutus, "field 'layoutAboutus' and method 'onViewClicked'");
        target.layoutAboutus = Utils.castView(view, R.id.layout_aboutus, "field 'layoutAboutus'", LinearLayout.class);
        view7f0901db = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_call, "field 'layoutCall' and method 'onViewClicked'");
        target.layoutCall = Utils.castView(view, R.id.layout_call, "field 'layoutCall'", LinearLayout.class);
        view7f0901ea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_header, "field 'ivHeader' and method 'onViewClicked'");
        target.ivHeader = Utils.castView(view, R.id.iv_header, "field 'ivHeader'", ImageView.class);
        view7f0901b1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler are found and cast in one step, and no extra field is kept
        // for them.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvRealName = Utils.findRequiredViewAsType(source, R.id.tv_realName, "field 'tvRealName'", TextView.class);
        target.layoutRealName = Utils.findRequiredViewAsType(source, R.id.layout_realName, "field 'layoutRealName'", RelativeLayout.class);
        // tv_edit is both stored on the fragment and given a click listener.
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        view7f090410 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        // Calling unbind a second time fails here instead of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields so this binding no longer holds the fragment.
        this.target = null;

        // Nulling the view fields stops the fragment from holding views after its view has been
        // destroyed.
        target.layoutAttestation = null;
        target.layoutAccount = null;
        target.layoutMall = null;
        target.layoutAboutus = null;
        target.layoutCall = null;
        target.ivHeader = null;
        target.tvName = null;
        target.tvStatus = null;
        target.tvRealName = null;
        target.layoutRealName = null;
        target.tvEdit = null;
        target.tvDes = null;

        // Removing the listeners stops the views from holding listeners that reference the
        // fragment.
        view7f0901e5.setOnClickListener(null);
        view7f0901e5 = null;
        view7f0901dd.setOnClickListener(null);
        view7f0901dd = null;
        view7f09020a.setOnClickListener(null);
        view7f09020a = null;
        view7f0901db.setOnClickListener(null);
        view7f0901db = null;
        view7f0901ea.setOnClickListener(null);
        view7f0901ea = null;
        view7f0901b1.setOnClickListener(null);
        view7f0901b1 = null;
        view7f090410.setOnClickListener(null);
        view7f090410 = null;

    }
}
