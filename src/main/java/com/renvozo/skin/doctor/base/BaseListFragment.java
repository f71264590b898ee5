/*
 * Fragment form of the paged-list screen: it inflates getLayoutId, binds the refresh layout, list
 * and error view in onViewCreated, and starts the presenter there. It loads the first page only
 * when onShow reports the first showing. Pull, scroll-to-end and retry taps go through loadData
 * and loadMoreData to the presenter, whose callbacks here switch between the full-screen loading
 * or error view, the refresh spinner and the footer LoadMoreView. It also shows contentView again
 * on refresh, reuses an already bound RecyclerView in setAdapter, and owns a LoadingDialog for
 * showDialog and cancelDialog.
 */
package com.renvozo.skin.doctor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.renvozo.skin.doctor.ui.widget.LoadingDialog;
import com.renvozo.skin.doctor.utils.ToastUtil;

public abstract class BaseListFragment<P extends BaseListContract.Presenter> extends BaseFragment<P>
                        implements SwipeRefreshLayout
        .OnRefreshListener, BaseListContract.View {

    protected SwipeRefreshLayout contentView;

    protected RecyclerView recyclerView;

    protected InContentAnim inContentAnim;

    protected LoadErrorView loadErrorView;

    protected LoadMoreView loadMoreView;

    /**
     * Created in onViewCreated; both dialog methods check it for null, so calls made before the
     * view exists do nothing.
     */
    LoadingDialog dialog;


    private boolean isContainHeader = false;

    public boolean isContainHeader() {
        return isContainHeader;
    }

    public void setContainHeader(boolean containHeader) {
        isContainHeader = containHeader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.content_view);
        if (contentView == null) {
            throw new NullPointerException("Must include a SwipeRefreshLayout with id of content_view");
        }
        recyclerView = view.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            throw new NullPointerException("Must contain a RecyclerView whose id is recycler_view");
        }
        loadErrorView = view.findViewById(R.id.load_error_view);
        if (loadErrorView == null) {
            throw new NullPointerException("Must contain a LoadErrorView whose id is load_error_view");
        }
        loadErrorView.setErrorViewCreatedListener(new LoadErrorView.OnViewCreatedListener() {
            @Override
            public void onViewCreated(View view) {
                // A tap on the error view reruns a full, non-refresh load.
                view.findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(false);

                    }
                });
            }
        });
        contentView.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color
                .colorPrimary));
        contentView.setOnRefreshListener(this);
        // Scrolling to the end asks loadMoreData, which checks the footer first.
        recyclerView.addOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                loadMoreData();
            }
        });
        setRecyclerView(recyclerView);
        // The presenter starts once the views exist, but no data is requested until onShow.
        getPresenter().start();
        dialog = new LoadingDialog(getActivity());
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
    }

    @Override
    public void onShow(boolean isFirstShow) {
        super.onShow(isFirstShow);
        // Only the first showing loads; later showings keep what is already listed.
        if (isFirstShow) {
            loadData(false);
        }
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void showLoading(boolean isRefresh) {
        if (isRefresh) {
            // A full load may have set contentView to GONE, so a pull-to-refresh makes it visible
            // again before starting the spinner.
            contentView.setVisibility(View.VISIBLE);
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
        if (isRefresh) {
            ToastUtil.showToast(msg);
            if (contentView != null) {
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setRefreshing(false);
                    }
                });
            }
        } else {
            loadErrorView.showError(isContainHeader);
        }
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        loadMoreView = new LoadMoreView(getActivity());
        // Width -1 is MATCH_PARENT; the height comes from the load_more_height dimension.
        loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen
                .load_more_height)));
        loadMoreView.setOnLoadMoreRetryListener(new LoadMoreView.OnLoadMoreRetryListener() {
            @Override
            public void onLoadMoreRetry(View retryView) {
                loadMoreData();
            }
        });
        // Set before the footer is added, so the adapter keeps headers and footers shown alongside
        // its empty view.
        adapter.setHeaderAndEmpty(true);
        adapter.addFooterView(loadMoreView);
        if (recyclerView.getAdapter() == null) { // 第一次绑定，就是setAdapter
            adapter.bindToRecyclerView(recyclerView);
        } else { // 第二次setAdapter，
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void showContent(boolean isRefresh) {
        if (!isRefresh) {
            if (inContentAnim == null) {
                inContentAnim = new InContentAnim(contentView, loadErrorView);
            }
            inContentAnim.start();
        } else {
            // After a refresh the list is made visible in case an earlier full load hid it; a full
            // load uses the animation instead.
            contentView.setVisibility(View.VISIBLE);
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
        // This and the other footer callbacks do nothing until setAdapter has created
        // loadMoreView.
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

    @Override
    public void showMoreFrom() {
        if (loadMoreView != null) {
            loadMoreView.showNone();
        }
    }

    @Override
    public void showMore() {
        if (loadMoreView != null) {
            loadMoreView.showMore();
        }
    }

    @Override
    public void hideMore() {
        if (loadMoreView != null) {
            loadMoreView.hideMore();
        }
    }

    @Override
    public void showOnlyOne() {
        if (loadMoreView != null) {
            loadMoreView.showOnlyOne();
        }
    }

    protected void loadData(boolean isRefresh) {
        // A footer that reports neither canLoadMore nor isTheEnd blocks the reload and only stops
        // the spinner; with no footer, before the first setAdapter, the presenter always reloads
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
        // Requests a further page only after setAdapter has created the footer and the footer
        // reports canLoadMore.
        if (loadMoreView != null && loadMoreView.canLoadMore()) {
            getPresenter().loadMoreData();

        }
    }

    /**
     * Subclasses override this to inflate another layout, which must still contain the three ids
     * checked in onViewCreated.
     */
    public int getLayoutId() {
        return R.layout.bese_layout_list;
    }

    @Override
    public void showDialog() {
        // The isShowing checks turn repeated show or cancel calls into no-ops.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }


}
