/*
 * Binds the activity's tab layout and pager fields to their views by id and clears them on unbind;
 * a second unbind throws.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.renvozo.skin.doctor.R;

public class DiseaseCaseDetailActivity_ViewBinding implements Unbinder {
    private DiseaseCaseDetailActivity target;

    public DiseaseCaseDetailActivity_ViewBinding(DiseaseCaseDetailActivity target) {
        // Uses the window's decor view as the root, so it must be called after setContentView,
        // otherwise the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public DiseaseCaseDetailActivity_ViewBinding(DiseaseCaseDetailActivity target, View source) {
        this.target = target;

        target.tabMineConsult = Utils.findRequiredViewAsType(source, R.id.tab_mine_consult, "field 'tabMineConsult'", TabLayout.class);
        target.vpMineConsult = Utils.findRequiredViewAsType(source, R.id.vp_mine_consult, "field 'vpMineConsult'", ViewPager.class);
    }

    @Override
    public void unbind() {
        DiseaseCaseDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind hits the guard above.
        this.target = null;

        target.tabMineConsult = null;
        target.vpMineConsult = null;
    }
}
