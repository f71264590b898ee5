/*
 * Detail screen for one encyclopedia entry, identified by the conno intent extra. onCreate sets up
 * the content list and a TabLayout, registers the activity as the ScrollableLayout's container,
 * and asks the presenter to load the entry. setDetail fills the header and builds one tab and one
 * list item for each non-empty section, in the same order, so a tab index equals a list position.
 * Scrolling the list selects the matching tab and selecting a tab scrolls the list, with
 * selectIndex stopping the two from triggering each other. Liking goes through the presenter, and
 * success comes back in addLikeOk.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.ui.widget.ScrollableHelper;
import com.renvozo.skin.doctor.ui.widget.ScrollableLayout;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CyclopediaDetailActivity extends BaseActivity<CyclopediaDetailContract.Presenter> implements ScrollableHelper.ScrollableContainer, CyclopediaDetailContract.View {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.scrollable)
    ScrollableLayout scrollable;
    @BindView(R.id.iv_support)
    ImageView ivSupport;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    CyclopediaDetailAdapter dataAdapter;
    @BindView(R.id.layout_header)
    RelativeLayout layoutHeader;
    @BindView(R.id.tv_cyclopedia_name)
    TextView tvCyclopediaName;
    @BindView(R.id.tv_browseCount)
    TextView tvBrowseCount;
    @BindView(R.id.tv_supportnum)
    TextView tvSupportnum;

    /**
     * Whether the entry is liked. It is set from the loaded detail and by addLikeOk, and while it
     * is true the like button sends no request.
     */
    private boolean isLiked;

    ToolbarHelper.ToolbarHolder toolbarHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_detail);
        ButterKnife.bind(this);
        toolbarHolder = new ToolbarHelper(this)
                .title("百科详情")
                .build();
        dataAdapter = new CyclopediaDetailAdapter(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(provideContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(dataAdapter);
        // Tabs are synced when the scroll state changes, not on every scrolled frame.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The position is stored before the tab is selected, so the tab listener sees it
                // equal to selectIndex and does not scroll back; e.g. stopping with item 2 first
                // visible selects tab 2 without moving the list.
                int position = linearLayoutManager.findFirstVisibleItemPosition();
                selectIndex = position;
                // getTabAt returns null for a position that has no tab, such as -1 when the list
                // is empty.
                TabLayout.Tab tab = tablayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            private void resideMenuItemClick(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // Skips a tab that already matches the list, which covers selections made by the
                // scroll listener.
                if (pos == -1 || selectIndex == pos) {
                    return;
                }
                selectIndex = pos;
                // An offset of 0 puts the chosen section at the top edge of the list.
                recyclerView.scrollToPosition(pos);
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                resideMenuItemClick(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Registers this activity so ScrollableLayout can obtain the recycler view through
        // getScrollableView.
        scrollable.getHelper().setCurrentScrollableContainer(this);
        String conno = getIntent().getStringExtra("conno");
        // start is called before loadDetail; conno is null if the extra is absent.
        getPresenter().start();
        getPresenter().loadDetail(conno);
    }

    @Override
    public CyclopediaDetailContract.Presenter createPresenter() {
        return new CyclopediaDetailPresenter();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Adapter position last synced with the tabs; it starts at 0, the first tab and item.
     */
    int selectIndex = 0;

    /**
     * Parallel lists: titles feeds the tabs and contents feeds the adapter, and every branch below
     * adds to both, so they keep the same length and order.
     */
    private List<String> titles = new ArrayList<>();
    private List<CyclopediaDetailItemBean> contents = new ArrayList<>();
    @Override
    public void setDetail(CyclopediaDetailBean bean) {
        if (bean != null) {
            layoutHeader.setVisibility(View.VISIBLE);
            toolbarHolder.titleView.setText(bean.getContTitle());
            tvCyclopediaName.setText(bean.getContTitle());
            tvBrowseCount.setText(StringUtils.formatK(bean.getBrowseCount()));
            tvSupportnum.setText(StringUtils.formatK(bean.getStarCount()));
            // Only a star value of "1" counts as liked; any other value, including null, does not.
            isLiked = "1".equals(bean.getStar());
            ivSupport.setSelected(isLiked);
            titles.clear();
            contents.clear();
            // Each section is added only when its text is non-empty, so a missing section shifts
            // the later tabs down; e.g. with no symptom text, the next section present becomes
            // index 1.
            if (!TextUtils.isEmpty(bean.getIntroduction())) {
                titles.add("简介");
                contents.add(new CyclopediaDetailItemBean("简介", bean.getIntroduction()));
            }
            if (!TextUtils.isEmpty(bean.getSymptom())) {
                titles.add("症状");
                contents.add(new CyclopediaDetailItemBean("症状", bean.getSymptom()));
            }
            if (!TextUtils.isEmpty(bean.getPathogeny())) {
                titles.add("病因");
                contents.add(new CyclopediaDetailItemBean("病因", bean.getPathogeny()));
            }
            if (!TextUtils.isEmpty(bean.getDiagnosis())) {
                titles.add("诊断");
                contents.add(new CyclopediaDetailItemBean("诊断", bean.getDiagnosis()));
            }
            if (!TextUtils.isEmpty(bean.getTreatment())) {
                titles.add("治疗");
                contents.add(new CyclopediaDetailItemBean("治疗", bean.getTreatment()));
            }
            if (!TextUtils.isEmpty(bean.getLife())) {
                titles.add("生活");
                contents.add(new CyclopediaDetailItemBean("生活", bean.getLife()));
            }
            if (!TextUtils.isEmpty(bean.getPrevention())) {
                titles.add("预防");
                contents.add(new CyclopediaDetailItemBean("预防", bean.getPrevention()));
            }
            // Tabs and adapter data are set only when at least one section has text.
            if (titles != null && titles.size() > 0) {
                for (int i = 0; i < titles.size(); i++) {
                    tablayout.addTab(tablayout.newTab().setText(titles.get(i)));
                }
                dataAdapter.setNewData(contents);
            }
        }
    }

    @Override
    public void addLikeOk() {
        // The count is read back from the label and incremented; a value already shortened by
        // formatK is left as shown, and an empty label is shown as 0.
        isLiked = true;
        ivSupport.setSelected(true);
        String countNum = tvSupportnum.getText().toString().trim();
        int number = 0;
        if (!TextUtils.isEmpty(countNum)) {
            try {
                number = Integer.parseInt(countNum) + 1;
            } catch (NumberFormatException e) {
                return;
            }
        }
        tvSupportnum.setText(StringUtils.formatK(number));
    }

    public static Intent newIntent(Context context, String conno) {
        Intent intent = new Intent(context, CyclopediaDetailActivity.class);
        intent.putExtra("conno", conno);
        return intent;
    }

    @OnClick(R.id.btn_support)
    public void onViewClicked() {
        String conno = this.getIntent().getStringExtra("conno");
        // A request is sent only while the entry is not liked and conno is non-empty; the liked
        // state is set later, by addLikeOk, not here.
        if (!this.isLiked && !TextUtils.isEmpty(conno)) {
            getPresenter().addLike(conno, 4);
        }
    }
}
