/*
 * Tells ScrollableLayout whether the current inner scrolling view is at its top. The container is
 * asked for its view on every isTop call, so switching pages only needs a new container.
 */
package com.renvozo.skin.doctor.ui.widget;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Knows the inner scrolling view of a ScrollableLayout and whether it is scrolled to its top.
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        if (view == null) {
            // With no container or view, the content counts as being at its top, so the header may
            // be pulled back.
            return true;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView) {
            // These views report their own scroll range; canScrollVertically(-1) false means no
            // further upward scrolling.
            return !view.canScrollVertically(-1);
        }
        // Any other view is judged by its own scroll offset.
        return view.getScrollY() <= 0;
    }
}
