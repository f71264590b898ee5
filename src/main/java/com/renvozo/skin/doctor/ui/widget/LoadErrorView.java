/*
 * Occupies a list's area while data is missing. showLoading lazily adds a centred spinner, and
 * showError lazily adds the error text; each call hides the other view and makes the container
 * visible. The error text is created once, and the creation listener is the only hook for
 * attaching behaviour such as a retry click to it.
 */
package com.renvozo.skin.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.skin.doctor.R;

/**
 * Stands where a list will be: a spinner while the first page loads, or an error text with id
 * error_view that the screen makes retry. The error view is built on first use and handed to the
 * OnViewCreatedListener.
 */
public class LoadErrorView extends FrameLayout {

    public interface OnViewCreatedListener {
        void onViewCreated(View view);
    }

    private ProgressBar loadingView;
    private TextView errorView;
    private OnViewCreatedListener errorViewCreatedListener;

    public LoadErrorView(Context context) {
        this(context, null);
    }

    public LoadErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before the first showError, because it is called only when the error view is
     * created.
     */
    public void setErrorViewCreatedListener(OnViewCreatedListener listener) {
        this.errorViewCreatedListener = listener;
    }

    public void showLoading() {
        // Also makes the container itself visible, in case the caller hid it after an earlier
        // load.
        setVisibility(VISIBLE);
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.setVisibility(VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    /** containHeader puts the error text at the top, below a list header, instead of centred. */
    public void showError(boolean containHeader) {
        setVisibility(VISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (errorView == null) {
            errorView = new TextView(getContext());
            // A fixed id lets code that receives the view tell it apart from other views.
            errorView.setId(R.id.error_view);
            errorView.setText("加载失败，点击重试");
            errorView.setGravity(Gravity.CENTER);
            // 24 dp of padding on every side enlarges the tappable area around the short text.
            int pad = (int) (24 * getResources().getDisplayMetrics().density);
            errorView.setPadding(pad, pad, pad, pad);
            addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            if (errorViewCreatedListener != null) {
                // Runs only once; later showError calls reuse the view without calling the
                // listener again.
                errorViewCreatedListener.onViewCreated(errorView);
            }
        }
        ((LayoutParams) errorView.getLayoutParams()).gravity = containHeader
                ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        // The gravity was changed on the existing layout params, which does not re-lay out the
        // view by itself; this call applies it.
        errorView.requestLayout();
        errorView.setVisibility(VISIBLE);
    }
}
