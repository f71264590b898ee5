/*
 * Triggers onLoadMore from scroll events once the list's end is in view; it only acts with
 * LinearLayoutManager or its GridLayoutManager subclass, and other managers never trigger it.
 */
package com.renvozo.skin.doctor.ui.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when a downward scroll has brought the last item into view.
 */
public abstract class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls and zero-delta calls are skipped.
        if (dy <= 0) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            // This fires again on every further downward scroll event while the last item stays
            // visible.
            if (last >= manager.getItemCount() - 1) {
                onLoadMore(recyclerView);
            }
        }
    }

    public abstract void onLoadMore(RecyclerView recyclerView);
}
