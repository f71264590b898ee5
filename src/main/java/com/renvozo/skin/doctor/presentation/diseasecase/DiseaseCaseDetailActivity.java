/*
 * Shows one consultation in two tabbed pages built from the same ConsultFromBean, and offers a
 * menu item that opens the submit screen when the consultation's status allows it. onCreate reads
 * the bean from the intent and asks the presenter to load the consultation; setContent attaches
 * the result to that bean, builds both fragments and decides whether the menu item is visible. The
 * menu and the data may arrive in either order, so the isCanShow flag and the saved Menu let
 * whichever comes second apply the visibility.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.data.model.ConsultationDetailBean;
import com.renvozo.skin.doctor.ui.helper.BaseFragmentAdapter;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.utils.SDLogUtil;

public class DiseaseCaseDetailActivity extends BaseActivity<ConsultDetailContract.Presenter> implements ConsultDetailContract.View {

    BaseFragmentAdapter fragmentAdapter;

    ConsultFromBean fromBean;
    /**
     * Starts true so onCreateOptionsMenu adds the item before any data arrives; setContent later
     * sets it from the consultation status.
     */
    boolean isCanShow =true;

    @BindView(R.id.tab_mine_consult)
    TabLayout tabMineConsult;
    @BindView(R.id.vp_mine_consult)
    ViewPager vpMineConsult;
    /**
     * Saved by onCreateOptionsMenu so checkOptionMenu can change the item after the data loads; it
     * is null until the menu is created.
     */
    private Menu aMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_case_detail);

        ButterKnife.bind(this);
        new ToolbarHelper(this).title("解决方案").build().toolbar.setOnMenuItemClickListener(onMenuItemClick);
        fromBean = getIntent().getParcelableExtra("fromBean");
        // start runs before loadData, and loadData is skipped when the intent carries no
        // consultation number, which leaves the pager empty.
        getPresenter().start();
        if (null != fromBean && !TextUtils.isEmpty(fromBean.getConsultationNo())) {
            getPresenter().loadData(fromBean.getConsultationNo());
        }
    }

    @Override
    public ConsultDetailContract.Presenter createPresenter() {
        return new ConsultDetailPresenter();
    }

    public static Intent newIntent(Context context, ConsultFromBean fromBean) {
        Intent intent = new Intent(context,DiseaseCaseDetailActivity.class);
        intent.putExtra("fromBean", fromBean);
        return intent;
    }

    @Override
    public void setContent(final ConsultationDetailBean bean) {
        // fromBean must be non-null here; in the flow started by onCreate, loadData is requested
        // only when it is.
        fromBean.setDetailBean(bean);
        if (null != bean) {
            fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager());
            fragmentAdapter.setPageTitles(new String[]{"用户信息", "我的解决方案"});
            // Both fragments receive the same fromBean, which now carries the loaded detail.
            fragmentAdapter.setFragmentPages(new Fragment[]{ADetailFragment.newInstance(fromBean), BDetailFragment.newInstance(fromBean)});
            vpMineConsult.setAdapter(fragmentAdapter);
            // Keeps every page but the visible one alive: with two pages the limit is 1, so
            // neither fragment is destroyed when switching tabs.
            vpMineConsult.setOffscreenPageLimit(fragmentAdapter.getCount() - 1);
            vpMineConsult.setCurrentItem(0, false);
            tabMineConsult.setupWithViewPager(vpMineConsult);

            vpMineConsult.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                }
            });
            // Assumes the tab strip is the TabLayout's first child and is a LinearLayout, so that
            // the divider is drawn between the tab views.
            LinearLayout linearLayout = (LinearLayout) tabMineConsult.getChildAt(0);
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.divider_line_vertical));
            // Only consultation status 1 enables the menu item; any other status, or a null bean,
            // hides it.
            if(1==bean.getConsultationStatus())
            {
                isCanShow=true;
            }
            else
            {
                isCanShow=false;
            }
        }
        else
        {
            isCanShow=false;
        }
        checkOptionMenu();
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Sets status 2 on the bean before handing it to the submit screen; returning true
            // consumes the click.
            fromBean.setStatus(2);
            AppRouter.toConsultSubmitActivity(provideContext(), fromBean);

            return true;
        }
    };

    private void checkOptionMenu() {
        // If the menu does not exist yet, only the flag is kept, and onCreateOptionsMenu applies
        // it later.
        if(null!=aMenu)
        {
            if(isCanShow)
            {
                for(int i =0;i<aMenu.size();i++)
                {
                    aMenu.getItem(i).setVisible(true);
                    aMenu.getItem(i).setEnabled(true);
                    SDLogUtil.i("menu-------------------------show");
                }
            }
            else
            {
                for(int i =0;i<aMenu.size();i++)
                {
                    aMenu.getItem(i).setVisible(false);
                    aMenu.getItem(i).setEnabled(false);
                    SDLogUtil.i("menu-------------------------hide");
                }
            }
        }
        else
        {
            SDLogUtil.i("menu-------------------------null");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        aMenu=menu;
        if(isCanShow)
        {
            // The item is added only when isCanShow is true at menu creation; if a non-editable
            // status is known first, no item exists and checkOptionMenu has nothing to show later.
            aMenu.add(1, 1, 1, "修改");
            aMenu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // Returning true makes the menu display.
        return true;
    }
}
