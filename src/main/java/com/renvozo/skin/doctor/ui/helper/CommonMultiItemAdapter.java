/*
 * Gives multi-layout list adapters CommonViewHolder as their holder; subclasses register a layout
 * per item type, and each item's MultiItemEntity type picks its layout.
 */
package com.renvozo.skin.doctor.ui.helper;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Base of the app's list adapters whose items pick their layout by item type.
 */
public abstract class CommonMultiItemAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, CommonViewHolder> {
    public CommonMultiItemAdapter(List<T> data) {
        super(data);
    }
}
