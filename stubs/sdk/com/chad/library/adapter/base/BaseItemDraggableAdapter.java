// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, served only by JitPack): the draggable adapter base.
// Its callers bind only layout and data, so dragging is not wired here.
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }
}
