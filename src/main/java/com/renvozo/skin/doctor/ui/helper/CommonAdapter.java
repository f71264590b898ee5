/*
 * Fixes the holder type to CommonViewHolder for single-layout list adapters; subclasses supply the
 * item binding and one layout resource.
 */
package com.renvozo.skin.doctor.ui.helper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Base of the app's single-layout list adapters.
 */
public abstract class CommonAdapter<T> extends BaseQuickAdapter<T, CommonViewHolder> {
    public CommonAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
