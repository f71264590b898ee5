/*
 * Detects the soft keyboard from changes in the window's visible height: the first layout records
 * a baseline, and later changes larger than the threshold are reported as show or hide. Each
 * setListener call registers a new layout listener on the decor view.
 */
package com.renvozo.skin.doctor.ui.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the visible height of an activity's window and reports the soft keyboard opening and
 * closing, with its height.
 */
public class SoftKeyBoardListener {
    private final View rootView;
    /**
     * Holds the height the last report was measured from, and stays 0 until the first layout sets
     * it.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout pass only records the baseline and reports nothing.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // A change of more than 200 px is the keyboard; smaller ones are bars.
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    // Example: with a baseline of 1800, the keyboard opens and the height becomes
                    // 1000, so keyBoardShow(800) runs and the baseline becomes 1000; closing
                    // brings back 1800 and keyBoardHide(800).
                    if (listener != null) {
                        listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > 200) {
                    if (listener != null) {
                        listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    // Smaller changes leave the baseline as it was, so the next change is measured
                    // from the last reported height.
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The listener is set after the constructor has registered the callback, which is why the
        // callback checks it for null.
        new SoftKeyBoardListener(activity).listener = listener;
    }
}
