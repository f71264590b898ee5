/*
 * Serves as the holder type of CommonAdapter and CommonMultiItemAdapter and adds nothing to
 * BaseViewHolder.
 */
package com.renvozo.skin.doctor.ui.helper;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The view holder of the app's list adapters.
 */
public class CommonViewHolder extends BaseViewHolder {
    public CommonViewHolder(View view) {
        super(view);
    }
}
