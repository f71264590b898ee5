/*
 * Base screen for a paged list: it binds a SwipeRefreshLayout, a RecyclerView and a LoadErrorView
 * from the layout, then sends pull-to-refresh, scroll-to-end and retry taps through loadData and
 * loadMoreData to the presenter. The presenter answers through the BaseListContract.View callbacks
 * here. These switch between the full-screen loading or error view, the refresh spinner and the
 * footer LoadMoreView. loadMoreView exists only after setAdapter has run, so every footer callback
 * checks it for null. Views are bound in onContentChanged, which runs after setContentView, and
 * the first load starts in onStart.
 */
package com.renvozo.skin.doctor.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.anim.InContentAnim;
import com.renvozo.skin.doctor.ui.helper.OnLoadMoreScrollListener;
import com.renvozo.skin.doctor.ui.widget.LoadErrorView;
import com.renvozo.skin.doctor.ui.widget.LoadMoreView;
import com.renvozo.skin.doctor.utils.ScreenUtil;
import com.renvozo.skin.doctor.utils.ToastUtil;

public abstract class BaseListActivity<P extends BaseListContract.Presenter> extends BaseActivity<P>
        implements SwipeRefreshLayout
        .OnRefreshListener, BaseListContract.View {
    /**
     * True until the first onStart, so the presenter is started and data is loaded once per
     * instance, not each time the screen comes back into view.
     */
    private boolean isFirstStart = true;

    protected SwipeRefreshLayout contentView;

    protected RecyclerView recyclerView;

    protected InContentAnim inContentAnim;

    protected LoadErrorView loadErrorView;

    protected LoadMoreView loadMoreView;

    private boolean isContainHeader = false;

    public boolean isContainHeader() {
        return isContainHeader;
    }

    public void setContainHeader(boolean containHeader) {
        isContainHeader = containHeader;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start loadMoreView is still null because setAdapter has not run, so
        // loadData goes straight to the presenter with isRefresh false.
        if (isFirstStart) {
            getPresenter().start();
            loadData(false);
            isFirstStart = false;
        }
    }

    /**
     * Called last in onContentChanged and public, so a subclass can override it to use another
     * layout manager.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        contentView = findViewById(R.id.content_view);
        if (contentView == null) {
            throw new NullPointerException("Must include a SwipeRefreshLayout with id of content_view");
        }
        recyclerView = findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            throw new NullPointerException("Must contain a RecyclerView whose id is recycler_view");
        }
        loadErrorView = findViewById(R.id.load_error_view);
        if (loadErrorView == null) {
            throw new NullPointerException("Must contain a LoadErrorView whose id is load_error_view");
        }
        // The retry click is attached inside the callback LoadErrorView makes with its error view;
        // a tap reruns a full, non-refresh load.
        loadErrorView.setErrorViewCreatedListener(new LoadErrorView.OnViewCreatedListener() {
            @Override
            public void onViewCreated(View view) {
                view.findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(false);
                    }
                });
            }
        });
        contentView.setColorSchemeColors(ContextCompat.getColor(this, R.color
                .colorAccent));
        contentView.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                loadMoreData();
            }
        });
        setRecyclerView(recyclerView);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void showLoading(boolean isRefresh) {
        // A pull keeps the list visible and only shows the spinner; a first load or retry hides
        // the list and shows the full-screen loading state.
        if (isRefresh) {
            // Queued with post, so this true runs before any false that showContent or showError
            // queues later on the same view.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    contentView.setRefreshing(true);
                }
            });
        } else {
            contentView.setVisibility(View.GONE);
            loadErrorView.showLoading();
        }
    }

    @Override
    public void showError(String  msg, boolean isRefresh) {
        // A failed refresh keeps the current list and only toasts and stops the spinner; a failed
        // full load shows the error view, passing isContainHeader.
        if (isRefresh) {
            ToastUtil.showToast(msg);
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    contentView.setRefreshing(false);
                }
            });
        } else {
            loadErrorView.showError(isContainHeader);
        }
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        loadMoreView = new LoadMoreView(this);
        loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(-1, ScreenUtil.dip2px(this, 64.0F)));
        loadMoreView.setOnLoadMoreRetryListener(new LoadMoreView.OnLoadMoreRetryListener() {
            @Override
            public void onLoadMoreRetry(View retryView) {
                loadMoreData();
            }
        });
        adapter.addFooterView(loadMoreView);
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void showContent(boolean isRefresh) {
        // Only a full load plays InContentAnim between contentView and loadErrorView; the
        // animation is created once and reused, and the spinner is stopped in both cases.
        if (!isRefresh) {
            if (inContentAnim == null) {
                inContentAnim = new InContentAnim(contentView, loadErrorView);
            }
            inContentAnim.start();
        }
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.setRefreshing(false);
            }
        });
    }

    @Override
    public void showMoreLoading() {
        if (loadMoreView != null) {
            loadMoreView.showLoading();
        }
    }

    @Override
    public void showMoreError() {
        if (loadMoreView != null) {
            loadMoreView.showError();
        }
    }

    @Override
    public void showTheEnd() {
        if (loadMoreView != null) {
            loadMoreView.showTheEnd();
        }
    }

    /**
     * Puts the footer into its showNone state; the presenter calls this after each page it
     * receives.
     */
    @Override
    public void showMoreFrom() {
        if (loadMoreView != null) {
            loadMoreView.showNone();
        }
    }

    protected void loadData(boolean isRefresh) {
        // A footer that reports neither canLoadMore nor isTheEnd blocks the reload, and only the
        // spinner is stopped; with no footer, or in either of those states, the presenter reloads
        // from page one.
        if (loadMoreView != null && !loadMoreView.canLoadMore() && !loadMoreView.isTheEnd()) {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    contentView.setRefreshing(false);
                }
            });
        } else {
            getPresenter().loadData(isRefresh);
        }
    }

    protected void loadMoreData() {
        // No footer means no adapter yet, so scrolling before the first page arrives never
        // requests more.
        if (loadMoreView != null && loadMoreView.canLoadMore()) {
            getPresenter().loadMoreData();
        }
    }
}
