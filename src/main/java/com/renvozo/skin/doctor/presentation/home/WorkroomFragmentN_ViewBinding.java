/*
 * Binds WorkroomFragmentN's view fields to views found by id in the inflated layout, and routes
 * clicks on the greeting text and the certification prompt to its onViewClicked. The constructor
 * does all lookups and listener setup, and unbind reverses them once by nulling the fragment's
 * fields and removing both click listeners.
 */
package com.renvozo.skin.doctor.presentation.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.widget.BannerPager;

public class WorkroomFragmentN_ViewBinding implements Unbinder {
    private WorkroomFragmentN target;

    /**
     * These two views are kept only so that unbind can remove their click listeners.
     */
    private View tvHelloView;
    private View layoutToCertificationView;

    @UiThread
    public WorkroomFragmentN_ViewBinding(final WorkroomFragmentN target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has a different type, and names the
        // field in the message.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerPager.class);
        target.bannerAdv = Utils.findRequiredViewAsType(source, R.id.banner_adv, "field 'bannerAdv'", BannerPager.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.recycleViewWarehouse = Utils.findRequiredViewAsType(source, R.id.recycleView_warehouse, "field 'recycleViewWarehouse'", RecyclerView.class);
        target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_hello, "field 'tvHello' and method 'onViewClicked'");
        target.tvHello = Utils.castView(view, R.id.tv_hello, "field 'tvHello'", TextView.class);
        tvHelloView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_toCertification, "field 'layoutToCertification' and method 'onViewClicked'");
        target.layoutToCertification = Utils.castView(view, R.id.layout_toCertification, "field 'layoutToCertification'", LinearLayout.class);
        layoutToCertificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WorkroomFragmentN target = this.target;
        // target serves as the bound flag. It is nulled before anything else, so a second call
        // throws instead of touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner = null;
        target.bannerAdv = null;
        target.recycleView = null;
        target.recycleViewWarehouse = null;
        target.ivHeader = null;
        target.tvHello = null;
        target.layoutToCertification = null;

        tvHelloView.setOnClickListener(null);
        tvHelloView = null;
        layoutToCertificationView.setOnClickListener(null);
        layoutToCertificationView = null;
    }
}
