/*
 * Keeps the image's aspect ratio by measuring its height from the width it is given and the
 * original size passed to setOriginalSize.
 */
package com.renvozo.skin.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width in the ratio of the original image size.
 */
public class RatioImageView extends AppCompatImageView {
    private int originalWidth;
    private int originalHeight;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOriginalSize(int width, int height) {
        this.originalWidth = width;
        this.originalHeight = height;
        // A new size changes the measured height, so a layout pass is requested.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until both sizes are positive, the view measures as a normal image view; this also
        // avoids dividing by zero.
        if (originalWidth > 0 && originalHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a 1080 px width with an original of 400×300 gives 1080 × 300 / 400 =
            // 810 px. The width is taken whatever the measure mode.
            int height = (int) ((float) width * originalHeight / originalWidth);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
