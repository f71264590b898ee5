/*
 * Draws dividers inside the gaps it reserves: getItemOffsets adds thickness above or below rows,
 * and onDraw fills exactly those gaps, so both must agree on which rows get a line. It is
 * configured only through Builder, which writes into a single instance.
 */
package com.renvozo.skin.doctor.ui.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal divider lines between the rows of a vertical list, with optional start/end padding
 * and an optional line above the first and below the last row.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    /**
     * Measured in pixels and 1 unless the builder sets another value; without a color, the paint
     * keeps Paint's default black.
     */
    private int thickness = 1;
    private int paddingStart;
    private int paddingEnd;
    private boolean firstLineVisible;
    private boolean lastLineVisible;

    private RecyclerViewItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with 3 rows and both flags off: rows 0 and 1 get a bottom gap of thickness, row
        // 2 gets none, and no row gets a top gap.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.top = position == 0 && firstLineVisible ? thickness : 0;
        outRect.bottom = position == count - 1 && !lastLineVisible ? 0 : thickness;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Lines are inset by the list's own padding plus paddingStart and paddingEnd, which are
        // applied as left and right.
        int left = parent.getPaddingLeft() + paddingStart;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingEnd;
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == 0 && firstLineVisible) {
                // Drawn in the gap that getItemOffsets reserved above row 0.
                c.drawRect(left, child.getTop() - thickness, right, child.getTop(), paint);
            }
            if (position != count - 1 || lastLineVisible) {
                // Drawn below each row; the last row has this gap only when lastLineVisible is
                // set.
                c.drawRect(left, child.getBottom(), right, child.getBottom() + thickness, paint);
            }
        }
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, so create returns the same object on every
         * call, and later setter calls still change it.
         */
        private final RecyclerViewItemDecoration decoration = new RecyclerViewItemDecoration();

        public Builder(Context context) {
        }

        public Builder color(int color) {
            decoration.paint.setColor(color);
            return this;
        }

        public Builder thickness(int thickness) {
            decoration.thickness = thickness;
            return this;
        }

        public Builder paddingStart(int paddingStart) {
            decoration.paddingStart = paddingStart;
            return this;
        }

        public Builder paddingEnd(int paddingEnd) {
            decoration.paddingEnd = paddingEnd;
            return this;
        }

        public Builder firstLineVisible(boolean visible) {
            decoration.firstLineVisible = visible;
            return this;
        }

        public Builder lastLineVisible(boolean visible) {
            decoration.lastLineVisible = visible;
            return this;
        }

        public RecyclerViewItemDecoration create() {
            return decoration;
        }
    }
}
