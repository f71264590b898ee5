/*
 * Footer of a paged list that keeps one load state and shows it with a small spinner and a line of
 * text. Every show method goes through setState, which sets the state, the spinner visibility and
 * the text together. List code asks canLoadMore before fetching the next page and isTheEnd to know
 * paging is over. A tap triggers the retry listener only in the error state.
 */
package com.renvozo.skin.doctor.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Paging footer of a list. Its state is idle (a next page may be asked for), loading, failed (a
 * tap retries) or at the end; showMore and hideMore only show or hide it.
 */
public class LoadMoreView extends FrameLayout {
    /**
     * canLoadMore is true only in STATE_NONE, so loading, error and end all block a new page
     * request.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_END = 3;

    public interface OnLoadMoreRetryListener {
        void onLoadMoreRetry(View retryView);
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private int state = STATE_NONE;
    private OnLoadMoreRetryListener retryListener;

    public LoadMoreView(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        // A 20 dp square spinner; the text is indented by half that, 10 dp.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        row.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        textView = new TextView(context);
        textView.setPadding(size / 2, 0, 0, 0);
        row.addView(textView);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in any other state are ignored.
                if (state == STATE_ERROR && retryListener != null) {
                    // Resetting to STATE_NONE before calling the listener makes canLoadMore true
                    // inside it, so the listener can go straight into a new load.
                    setState(STATE_NONE, "");
                    retryListener.onLoadMoreRetry(v);
                }
            }
        });
        // Starts idle with empty text, ready for the first load-more request.
        showNone();
    }

    public void setOnLoadMoreRetryListener(OnLoadMoreRetryListener listener) {
        this.retryListener = listener;
    }

    private void setState(int state, String text) {
        this.state = state;
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        textView.setText(text);
    }

    public void showLoading() {
        setState(STATE_LOADING, "正在加载…");
    }

    public void showError() {
        setState(STATE_ERROR, "加载失败，点击重试");
    }

    public void showTheEnd() {
        setState(STATE_END, "没有更多了");
    }

    public void showNone() {
        setState(STATE_NONE, "");
    }

    /** Only one page exists: no footer text, and nothing more to load. */
    public void showOnlyOne() {
        // Uses the same end state as showTheEnd, so isTheEnd is true and canLoadMore false; only
        // the text differs.
        setState(STATE_END, "");
    }

    public void showMore() {
        // Visibility is separate from state: a hidden footer keeps its state, and canLoadMore
        // still reflects it.
        setVisibility(VISIBLE);
    }

    public void hideMore() {
        setVisibility(GONE);
    }

    public boolean canLoadMore() {
        return state == STATE_NONE;
    }

    public boolean isTheEnd() {
        return state == STATE_END;
    }
}
