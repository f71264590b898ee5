/*
 * Exercises BaseListFragment and BaseListPresenter through a small subclass pair whose data comes
 * from a shared queue of pages, so each test fixes in advance what every request returns. A
 * fragment added to a bare FragmentActivity loads its first page when shown. The tests then read
 * the adapter's item count, the paging footer and the error and content views.
 */
package com.renvozo.skin.doctor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.Observable;

/** The paging list screens: first page on first show, more pages, the end, and the error/retry path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseListFragmentTest {

    /** Pages handed out in turn; a null entry fails that request. */
    static final LinkedList<List<String>> PAGES = new LinkedList<>();

    /**
     * PAGES is static and shared by both tests, so each test clears it before filling it.
     */
    public static class ListPresenter extends BaseListPresenter<BaseListContract.View, String> {
        private Observable<List<String>> next() {
            // poll also gives null on an empty queue, so running out of pages fails a request just
            // as a null entry does.
            List<String> page = PAGES.poll();
            return page == null ? Observable.<List<String>>error(new SocketTimeoutException()) : Observable.just(page);
        }

        @Override
        protected Observable<List<String>> doLoadData(boolean isRefresh, int pageSize, int page) {
            return next();
        }

        @Override
        protected Observable<List<String>> doLoadMoreData(int pageSize, int page) {
            return next();
        }

        @Override
        protected BaseQuickAdapter createAdapter(List<String> data) {
            // Each row shows its string in the platform's one-line list layout.
            return new CommonAdapter<String>(android.R.layout.simple_list_item_1, data) {
                @Override
                protected void convert(CommonViewHolder helper, String item) {
                    helper.setText(android.R.id.text1, item);
                }
            };
        }
    }

    public static class ListFragment extends BaseListFragment<ListPresenter> {
        @Override
        public ListPresenter createPresenter() {
            return new ListPresenter();
        }
    }

    /**
     * items(3) gives item0, item1 and item2.
     */
    private static List<String> items(int n) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add("item" + i);
        }
        return list;
    }

    private ListFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment fragment = new ListFragment();
        // commitNow attaches the fragment at once, and idling the looper then runs the first load
        // it starts when shown.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void firstShowLoadsPagesUntilTheEnd() {
        PAGES.clear();
        PAGES.add(items(20));
        PAGES.add(items(5));
        ListFragment fragment = show();
        // 20 rows and the paging footer
        assertEquals(21, fragment.recyclerView.getAdapter().getItemCount());
        // After the full first page of 20, more can still be loaded.
        assertTrue(fragment.loadMoreView.canLoadMore());

        fragment.loadMoreData();
        // Five new rows join the 20 rows and the footer: 25 + 1 = 26.
        assertEquals(26, fragment.recyclerView.getAdapter().getItemCount());
        // a short page means no more: the next ask shows the end without a request
        fragment.loadMoreData();
        assertTrue(fragment.loadMoreView.isTheEnd());
        // Both queued pages were used, by the first load and one load-more.
        assertTrue(PAGES.isEmpty());
    }

    @Test
    public void failedFirstLoadShowsErrorAndRetries() {
        PAGES.clear();
        // The null entry fails the first load, and the three-row page answers the retry.
        PAGES.add(null);
        PAGES.add(items(3));
        ListFragment fragment = show();
        View error = fragment.getView().findViewById(R.id.error_view);
        assertNotNull(error);
        // While the first load has failed, the error view stands in for the hidden content.
        assertEquals(View.GONE, fragment.contentView.getVisibility());

        // Clicking the error view retries the load; idling the looper lets it finish.
        error.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, fragment.contentView.getVisibility());
        // 3 rows; a short first page hides the footer
        assertEquals(4, fragment.recyclerView.getAdapter().getItemCount());
        assertFalse(fragment.loadMoreView.getVisibility() == View.VISIBLE);
    }
}
