/*
 * Hosts the order-pool screen: a ViewPager holding one WaitDiagnoseFragment, a TabLayout tied to
 * it, and two custom tab labels whose selected state follows the current page. The presenter is
 * started in onCreate and sends counts back through updateTitle. Each count records one tab's
 * total and marks that tab as loaded. Once both tabs have reported, toTabIndex asks the pager for
 * page 1 if only the second tab has orders. The toolbar title comes from the FunctionFBean extra
 * and falls back to a fixed default when the extra is absent.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.BaseFragment;
import com.renvozo.skin.doctor.data.event.WaitCountEvent;
import com.renvozo.skin.doctor.data.model.FunctionFBean;
import com.renvozo.skin.doctor.ui.helper.BaseFragmentAdapter;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.utils.StringUtils;

public class WaitDiagnoseActivity extends BaseActivity<WaitDiagnoseContract.Presenter> implements WaitDiagnoseContract.View {

	@BindView(R.id.tab_mine_consult)
	TabLayout tabMineConsult;
	@BindView(R.id.vp_mine_consult)
	ViewPager vpMineConsult;
	@BindView(R.id.layout_title)
	RelativeLayout layoutTitle;
	@BindView(R.id.tv_tabone)
	TextView       tvTabone;
	@BindView(R.id.tv_tabtwo)
	TextView       tvTabtwo;

	BaseFragmentAdapter  fragmentAdapter;

	FunctionFBean functionFBean;

	/**
	 * Each flag becomes true on the first count for its tab and never goes back to false. The
	 * auto-switch waits until both are true.
	 */
	private boolean tabOneFinish,tabTwoFinish;
	/**
	 * The latest reported totals for each tab, 0 until reported.
	 */
	private int tabOneTotal = 0,tabTwoTotal=0;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_wait_diagnose );
		ButterKnife.bind( this );
		functionFBean = getIntent().getParcelableExtra("bean");

		ToolbarHelper toolbarHelper = new ToolbarHelper(this);
		toolbarHelper.title(functionFBean != null? functionFBean.getTitle() : "接单池").build();
		getPresenter().start();

		tvTabone.setSelected(true);

  		fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager());
		fragmentAdapter.setPageTitles(new String[]{""});
		fragmentAdapter.setFragmentPages(new Fragment[]{WaitDiagnoseFragment.newInstance("")});
		// Hides the title row that holds the two custom tab labels.
		layoutTitle.setVisibility(View.GONE);
		vpMineConsult.setOffscreenPageLimit(1);
		vpMineConsult.setAdapter(fragmentAdapter);
		// This replaces the limit of 1 set just above with the page count, which is 1 here, so
		// every page stays alive.
		vpMineConsult.setOffscreenPageLimit( fragmentAdapter.getCount() );
		vpMineConsult.setCurrentItem(0,false);
		// setupWithViewPager rebuilds the TabLayout's tabs from the adapter's page titles.
		tabMineConsult.setupWithViewPager(vpMineConsult);
		vpMineConsult.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected( int position ) {
				super.onPageSelected( position );
				switch (position) {
					case 0:
						tvTabone.setSelected(true);
						tvTabtwo.setSelected(false);
						break;
					case 1:
						tvTabone.setSelected(false);
						tvTabtwo.setSelected(true);
						break;
				}
				// Every page must be a BaseFragment for this cast to work. The selected page
				// reloads its data each time it is selected.
				BaseFragment baseFragment = (BaseFragment) fragmentAdapter.getItem(position);
				baseFragment.reLoadData();
			}
		});
	}

	@Override
	public WaitDiagnoseContract.Presenter createPresenter() {
		return new WaitDiagnosePresenter();
	}

	public static Intent newIntent(Context context, FunctionFBean functionFBean) {
		Intent intent = new Intent(context, WaitDiagnoseActivity.class);
		intent.putExtra("bean", functionFBean);
		// NEW_TASK lets callers start this activity from a context that is not an activity.
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public void updateTitle( WaitCountEvent event ) {
		if (event != null) {
			// Type "005" updates the first tab. Any other type, including null, updates the
			// second.
			if ("005".equals(event.getType())) {
				tabOneTotal = event.getTotal();
				tabOneFinish = true;
				tvTabone.setText( StringUtils.joinString("趣战痘(", String.valueOf(event.getTotal()), ")") );
			} else {
				tabTwoTotal = event.getTotal();
				tabTwoFinish = true;
				tvTabtwo.setText( StringUtils.joinString("快速问(", String.valueOf(event.getTotal()), ")") );
			}
			// For example, a count of 0 with type "005" followed by a count of 4 with another type
			// sets both flags with totals 0 and 4. At that point toTabIndex switches to page 1.
			toTabIndex();
		}
	}

	/**
	 * 判断是否要自动切换
	 * 两个列表都已经加载过一遍，且第一个列表个数为 0，而第二个列表有订单，则自动切到第二个列表。
	 */
	public void toTabIndex() {
		 if (tabOneFinish && tabTwoFinish && tabOneTotal == 0 && tabTwoTotal != 0) {
			 vpMineConsult.setCurrentItem(1);
		 }
	}
}
