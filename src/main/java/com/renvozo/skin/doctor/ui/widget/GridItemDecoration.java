/*
 * Spaces the cells of a RecyclerView grid and paints the gaps in one colour. getItemOffsets shares
 * horizontalSpan among a row's cells so every column loses the same width, and sets a gap below
 * each row. onDraw fills strips below and to the right of each child. Instances are made only
 * through Builder, which reads dimensions and colour from resources into the decoration it
 * returns.
 */
package com.renvozo.skin.doctor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of a given colour between the cells of a grid; the row under the last line only when
 * showLastLine is set.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private int horizontalSpan;
    private int verticalSpan;
    private boolean showLastLine;

    private GridItemDecoration() {
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any other layout manager is treated as a single column.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = spanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int column = position % spanCount;
        // Positions in the final, possibly partial, row. With 7 items in 3 columns that is
        // position 6 only; with 6 items it is positions 3 to 5.
        boolean lastRow = position >= count - (count % spanCount == 0 ? spanCount : count % spanCount);
        // Left and right offsets always add up to horizontalSpan minus one share. With a span of
        // 12 over 3 columns, the columns get (0, 8), (4, 4) and (8, 0): every cell loses 8 px, and
        // neighbours are 12 px apart.
        outRect.left = column * horizontalSpan / spanCount;
        outRect.right = horizontalSpan - (column + 1) * horizontalSpan / spanCount;
        // The gap under the last row is kept only when showLastLine is set.
        outRect.bottom = lastRow && !showLastLine ? 0 : verticalSpan;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Drawn beneath the children: a strip under each child, extended right by
            // horizontalSpan to cover the corner, then a strip along its right edge.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + horizontalSpan,
                    child.getBottom() + verticalSpan, paint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + horizontalSpan, child.getBottom(), paint);
        }
    }

    public static class Builder {
        private final Context context;
        private final GridItemDecoration decoration = new GridItemDecoration();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHorizontalSpan(@DimenRes int id) {
            decoration.horizontalSpan = context.getResources().getDimensionPixelSize(id);
            return this;
        }

        public Builder setVerticalSpan(@DimenRes int id) {
            decoration.verticalSpan = context.getResources().getDimensionPixelSize(id);
            return this;
        }

        public Builder setColorResource(@ColorRes int id) {
            decoration.paint.setColor(ContextCompat.getColor(context, id));
            return this;
        }

        public Builder setShowLastLine(boolean show) {
            decoration.showLastLine = show;
            return this;
        }

        /**
         * Returns the same instance every time, so setter calls made after build still change that
         * decoration.
         */
        public GridItemDecoration build() {
            return decoration;
        }
    }
}
