/*
 * A GridLayoutManager that refuses to scroll in either direction, so the RecyclerView leaves drags
 * to an enclosing scroll view.
 */
package com.renvozo.skin.doctor.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid that never scrolls itself, for grids shown in full inside a scrolling page.
 */
public class WrapContentNocanScroll extends GridLayoutManager {
    public WrapContentNocanScroll(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        // Both directions return false, so the RecyclerView never scrolls itself.
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
