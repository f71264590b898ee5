/*
 * Encyclopedia index screen: a list of disease groups, one per first-pinyin letter, under a banner
 * header, with a LetterSlide side index for jumping between letters. onCreate wires the list, adds
 * the header, links the index and the list in both directions, then asks the presenter for banners
 * and groups. The results arrive through setBanners and setContent. setContent builds mLetters in
 * the same order as the adapter data, and because the header takes adapter position 0, list
 * positions run one ahead of letter positions.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.ui.LetterSlide;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.ui.widget.banner.views.BannerViewPager;
import com.renvozo.skin.doctor.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CyclopediaActivity extends BaseActivity<CyclopediaContract.Presenter> implements CyclopediaContract.View {
    CyclopediaAdapter dataAdapter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.letterSlide)
    LetterSlide letterSlide;
    /**
     * One uppercase letter per group, matched by index with the adapter data; a group without a
     * first pinyin gets an empty string.
     */
    List<String> mLetters = new ArrayList<>();
    @BindView(R.id.layout_slide_container)
    RelativeLayout layoutSlideContainer;
    /**
     * These header views are looked up in the inflated header layout, not bound from the activity
     * layout.
     */
    View viewHeader;
    BannerViewPager banner;
    CardView cardView;
    RelativeLayout layoutBanner;
    @BindView(R.id.line)
    View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia);
        ButterKnife.bind(this);
        new ToolbarHelper(this)
                .title(R.string.activity_title_cyclopedia)
                .build();
        dataAdapter = new CyclopediaAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(provideContext()));
        recyclerView.setAdapter(dataAdapter);
        // Inflated without a parent and added as the adapter header, so it sits at adapter
        // position 0, ahead of every group.
        viewHeader = getLayoutInflater().inflate(R.layout.include_cyclopedia_banner, null);
        banner = viewHeader.findViewById(R.id.banner);
        cardView = viewHeader.findViewById(R.id.cardview);
        layoutBanner = viewHeader.findViewById(R.id.layout_banner);
        dataAdapter.addHeaderView(viewHeader);
        // Returning false leaves touches unconsumed, so the list still scrolls normally.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        letterSlide.setListener(new LetterSlide.OnLetterSlideListener() {
            @Override
            public void onListener(String s, boolean b, int pos) {
                // A position of -1 is treated as no match and ignored.
                if (pos != -1) {
                    recyclerView.scrollToPosition(pos);
                    // offset by one for the banner header
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos+1, 0);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    // Maps the first visible adapter position back to a group index by subtracting
                    // the header. While the header is on top the result is -1 and is clamped to 0;
                    // e.g. first visible 3 highlights group 2.
                    int visiableCount = ((LinearLayoutManager) lm).findFirstVisibleItemPosition()-1;
                    if (visiableCount<0) {
                        visiableCount = 0;
                    }
                    letterSlide.switchFlag(visiableCount);
                }
            }
        });
        getPresenter().queryBannerByPosition(27);
        getPresenter().getEncyclopediasList();
    }

    @Override
    public CyclopediaContract.Presenter createPresenter() {
        return new CyclopediaPresenter();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, CyclopediaActivity.class);
    }


    /**
     * When the list has items, shows the pager, its card and the divider line and feeds the pager
     * only the image URLs; otherwise hides all three. A click hands the tapped BannerBeanApi to
     * AppRouter, and a position past the list end does nothing.
     */
    public void setBanner(BannerViewPager viewPager, final List<BannerBeanApi> list, int corner) {
        if (list != null && list.size() > 0) {
            line.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            List<String> data = new ArrayList<>();
            for (BannerBeanApi bannerBean : list
            ) {
                data.add(bannerBean.getImageUrl());
            }
            viewPager
                    .initBanner(data, false)
                    .addPointMargin(5)
                    .addStartTimer(5)
                    .addPointBottom(7)
                    .addRoundCorners(corner)
                    .finishConfig()
                    .addBannerListener(new BannerViewPager.OnClickBannerListener() {
                        @Override
                        public void onBannerClick(int position) {
                            if (list != null && position < list.size()) {
                                AppRouter.toCmdIntentApi(CyclopediaActivity.this.provideContext(), list.get(position));
                            }
                        }
                    });
        } else {
            viewPager.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.layout_search)
    public void onViewClicked() {
        AppRouter.toCyclopediaSearchActivity(provideContext());
    }

    @Override
    public void setContent(List<CyclopediaDiseaseBean> datas) {
        // Letters are cleared first so repeated calls do not pile up; with null or empty data the
        // adapter and the slide keep their previous content.
        mLetters.clear();
        if (datas != null && datas.size() > 0) {
            for (CyclopediaDiseaseBean item : datas
            ) {
                mLetters.add(TextUtils.isEmpty(item.getFirstPinyin()) ? "" : item.getFirstPinyin().toUpperCase());
            }
            dataAdapter.setNewData(datas);
            int count = datas.size();
            // The index container gets 15dp per group, e.g. 10 groups give 150dp, converted to
            // pixels.
            int totalHeight = count * ScreenUtil.dip2px(provideContext(), 15);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutSlideContainer.getLayoutParams();
            layoutParams1.height = totalHeight;
            layoutSlideContainer.setLayoutParams(layoutParams1);
            // The slide receives letters in the same order as the adapter data, which both
            // listeners above rely on.
            letterSlide.setLetters(mLetters);
        }
    }

    @Override
    public void setBanners(List<BannerBeanApi> list) {
        setBanner(banner, list, -1);
    }
}
