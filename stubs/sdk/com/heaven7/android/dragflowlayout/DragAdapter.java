/*
 * Stand-in for android-drag-FlowLayout (heaven7), which no registry here serves: makes and binds
 * the item views of a DragFlowLayout. Only what the app calls.
 */
package com.heaven7.android.dragflowlayout;

import android.view.View;

public abstract class DragAdapter<T> {
    /** The data item an item view shows. */
    public abstract T getData(View itemView);

    public abstract int getItemLayoutId();

    public abstract void onBindData(View itemView, int position, T data);
}
