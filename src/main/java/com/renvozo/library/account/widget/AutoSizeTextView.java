/*
 * TextView that, after its first layout that wraps onto more than one line, sets its size to 20
 * dp. In a ConstraintLayout parent, it also clears its own bottom constraint, then asks for
 * another layout pass.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public class AutoSizeTextView extends AppCompatTextView {

    /**
     * Never reset, so the adjustment happens at most once per instance, even if the text later
     * changes.
     */
    private boolean autoSized = false;

    public AutoSizeTextView(Context context) {
        super(context);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Line count is checked only after layout, when the text has been broken into lines.
        autoSize();
    }

    private void autoSize() {
        if (getLineCount() > 1) {
            if (!autoSized) {
                autoSized = true;

                ViewParent parent = getParent();
                if (parent instanceof ConstraintLayout) {
                    ConstraintSet constraintSet = new ConstraintSet();
                    ConstraintLayout constraintLayout = (ConstraintLayout) parent;
                    constraintSet.clone(constraintLayout);
                    constraintSet.clear(getId(), ConstraintSet.BOTTOM);
                    constraintSet.applyTo(constraintLayout);
                }

                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                // The layout request is posted because the current pass is still running inside
                // onLayout.
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
            }
        }
    }
}
