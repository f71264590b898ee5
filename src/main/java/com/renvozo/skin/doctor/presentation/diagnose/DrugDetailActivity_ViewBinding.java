/*
 * Wires a DrugDetailActivity to its layout. The constructor looks up the banner, list, two text
 * views and image by id and stores them on the activity's fields. It also attaches a click
 * listener on the iv_edit view that calls onViewClicked. unbind() later nulls those fields and
 * detaches the listener, and the stored target marks whether the binding is still live.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.widget.BannerPager;

/**
 * Binds the activity's views and the iv_edit click handler. unbind() must be called exactly once,
 * because a second call throws.
 */
public class DrugDetailActivity_ViewBinding implements Unbinder {
    private DrugDetailActivity target;

    /**
     * Holds the iv_edit view so unbind() can remove its listener; the constructor always sets it,
     * and unbind() dereferences it without a null check.
     */
    private View tvNext;

    public DrugDetailActivity_ViewBinding(DrugDetailActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must already be set,
        // or the required lookups find nothing and throw.
        this(target, target.getWindow().getDecorView());
    }

    public DrugDetailActivity_ViewBinding(final DrugDetailActivity target, View source) {
        this.target = target;

        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerPager.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDosage = Utils.findRequiredViewAsType(source, R.id.tv_dosage, "field 'tvDosage'", TextView.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_edit, "method 'onViewClicked'");
        tvNext = view;
        // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap
        // does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        DrugDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner = null;
        target.recyclerView = null;
        target.tvName = null;
        target.tvDosage = null;
        target.ivImage = null;

        // The anonymous listener captures the activity, so removing it also drops that reference
        // from the view.
        tvNext.setOnClickListener(null);
        tvNext = null;
    }
}
