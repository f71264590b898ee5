/*
 * Connects MineServicePriceActivity to its layout. The constructor finds each required view by id
 * in the given root, casts it and assigns it to the activity's field, and routes clicks on
 * tv_login and layout_price to onViewClicked. unbind undoes all of that exactly once, clearing the
 * fields and detaching both click listeners.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.widget.BannerPager;

public class MineServicePriceActivity_ViewBinding implements Unbinder {
    private MineServicePriceActivity target;

    /**
     * Keeps the clicked views so unbind can remove their listeners; layout_price has no field on
     * the activity.
     */
    private View tvLoginView;
    private View layoutPriceView;

    public MineServicePriceActivity_ViewBinding(MineServicePriceActivity target) {
        // Uses the window's decor view as the root, so setContentView must run before binding or
        // the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public MineServicePriceActivity_ViewBinding(final MineServicePriceActivity target, View source) {
        this.target = target;

        View view;
        target.tvStyleTextTop = Utils.findRequiredViewAsType(source, R.id.tv_styleTextTop, "field 'tvStyleTextTop'", TextView.class);
        target.tvStyleTextMiddle = Utils.findRequiredViewAsType(source, R.id.tv_styleTextMiddle, "field 'tvStyleTextMiddle'", TextView.class);
        target.tvStyleText1 = Utils.findRequiredViewAsType(source, R.id.tv_styleText1, "field 'tvStyleText1'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", EditText.class);
        target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        target.styleTextBottom = Utils.findRequiredViewAsType(source, R.id.styleTextBottom, "field 'styleTextBottom'", TextView.class);
        // tv_login is both a field and a click target, so it is found once, then cast and wired.
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
        target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
        tvLoginView = view;
        // The debouncing listener drops a click that follows another one too quickly, which guards
        // the submit against double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerPager.class);
        // layout_price is only a click target; its view is held here solely so that unbind can
        // detach it.
        view = Utils.findRequiredView(source, R.id.layout_price, "method 'onViewClicked'");
        layoutPriceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MineServicePriceActivity target = this.target;
        // A second unbind call throws instead of clearing the bindings again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStyleTextTop = null;
        target.tvStyleTextMiddle = null;
        target.tvStyleText1 = null;
        target.tvPrice = null;
        target.tvEdit = null;
        target.styleTextBottom = null;
        target.tvLogin = null;
        target.banner = null;

        // Removing the listeners stops a late click from reaching an activity whose fields are now
        // null.
        tvLoginView.setOnClickListener(null);
        tvLoginView = null;
        layoutPriceView.setOnClickListener(null);
        layoutPriceView = null;
    }
}
