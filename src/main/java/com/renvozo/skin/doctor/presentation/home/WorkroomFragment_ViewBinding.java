/*
 * Binds the workroom screen's views by id and wires its two clickable views to the fragment's
 * shared onViewClicked. The clickable views are kept in this object, and unbind uses them to
 * detach the listeners. Unbind clears every field it set, so the fragment's view references and
 * listeners are released. It also makes any second unbind fail.
 */
package com.renvozo.skin.doctor.presentation.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

/**
 * Binds the views and click handlers of WorkroomFragment, and releases them again in unbind.
 */
public class WorkroomFragment_ViewBinding implements Unbinder {
    private WorkroomFragment target;

    private View layoutTitleView;
    private View ivGoTopView;

    public WorkroomFragment_ViewBinding(final WorkroomFragment target, View source) {
        this.target = target;

        View view;
        // A missing id throws here. The description string is used in that error message to name
        // the field and method that needed the view.
        view = Utils.findRequiredView(source, R.id.layout_title, "field 'layoutTitle' and method 'onViewClicked'");
        target.layoutTitle = Utils.castView(view, R.id.layout_title, "field 'layoutTitle'", RelativeLayout.class);
        // Kept only so unbind can remove the listener later.
        layoutTitleView = view;
        // Repeated fast taps are dropped by the debouncing listener, so onViewClicked fires once
        // per tap burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivAdv = Utils.findRequiredViewAsType(source, R.id.iv_adv, "field 'ivAdv'", ImageView.class);
        target.tvHello = Utils.findRequiredViewAsType(source, R.id.tv_hello, "field 'tvHello'", TextView.class);
        target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
        // No fragment field is set for iv_go_top; only its click is wired, and its view is kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.iv_go_top, "method 'onViewClicked'");
        ivGoTopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WorkroomFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so this binder is marked released from here on.
        this.target = null;

        target.layoutTitle = null;
        target.ivAdv = null;
        target.tvHello = null;
        target.ivHeader = null;

        layoutTitleView.setOnClickListener(null);
        layoutTitleView = null;
        ivGoTopView.setOnClickListener(null);
        ivGoTopView = null;
    }
}
