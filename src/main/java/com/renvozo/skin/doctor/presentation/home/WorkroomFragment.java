/*
 * Runs the doctor's home "workroom" tab: an outer two-column staggered list whose single header
 * view, inflated once in onCreate, holds the banners, the function and diagnosis grids, a
 * certification prompt and one encyclopedia card. The presenter fills the screen through the view
 * callbacks, chiefly setHomePageContent, showAdv and updateUserInfo. Scroll distance in totalDy
 * switches the title bar and status bar colors through the static MainActivity.isScrolled flag. An
 * ad can appear as a full popup that shrinks into a small floating icon, and the icon can reopen
 * it. Grid clicks open screens only when the cached doctor status equals MainActivity.passStatus.
 */
package com.renvozo.skin.doctor.presentation.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.MainActivity;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListFragment;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.event.AuthenticationEvent;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.BannerBeanPush;
import com.renvozo.skin.doctor.data.model.CyclopediaBean;
import com.renvozo.skin.doctor.data.model.DiagnosisInfoBean;
import com.renvozo.skin.doctor.data.model.FunctionFBean;
import com.renvozo.skin.doctor.data.model.HomePageBean;
import com.renvozo.skin.doctor.data.model.SuthzTipBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.presentation.article.ArticleFragmentPresenter;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.widget.BannerPager;
import com.renvozo.skin.doctor.ui.widget.MyPopTools;
import com.renvozo.skin.doctor.ui.widget.WrapContentNocanScroll;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;
import com.renvozo.skin.doctor.utils.GlideApp;
import com.renvozo.skin.doctor.utils.GlideUtils;
import com.renvozo.skin.doctor.utils.ScreenUtil;
import com.renvozo.skin.doctor.utils.StatusBarUtil;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the list view, as the home view that receives presenter results, and as the click
 * listener for the certification prompt.
 */
public class WorkroomFragment extends BaseListFragment<BaseListContract.Presenter> implements BaseListContract.View, HomeView, View.OnClickListener {


    /**
     * Created in setRecyclerView and still null before that, which is why the double-tap handler
     * checks it before scrolling.
     */
    StaggeredGridLayoutManager layoutManager; // 两列
    /**
     * Set in createPresenter and kept with its concrete type so that onResume can call getHomepage
     * on it directly.
     */
    ArticleFragmentPresenter presenter;
    /**
     * Latest ad accepted by showAdv. The popup, the mini icon and the click listener all share it,
     * and it stays set after the popup closes so the icon can reopen it.
     */
    BannerBeanPush bean;

    /**
     * Both banners live in the header: bannerAdv receives the ad list as type 2 and banner
     * receives the main banners as type 1.
     */
    BannerPager bannerAdv;
    BannerPager banner;

    @BindView(R.id.layout_title)
    RelativeLayout layoutTitle;

    @BindView(R.id.iv_adv)
    ImageView ivAdv;

    TextView tvFindTitle;
    TextView tvAuthtitle;
    TextView tvAuthtitleContent;
    LinearLayout layoutToCertification;
    TextView tvCyclopediaName, tvBrowseCount,tvSupportnum,tvDetail,tvContent;
    TextView tvCyclopediaMore;
    RecyclerView recycleView;  //功能列表
    RecyclerView recycleViewWarehouse; //诊断仓列表

    WorkroomFunctionAdapter functionAdapter;
    WorkroomDiagnosisInfoAdapter diagnosisInfoAdapter;

    /**
     * Null or not showing whenever a new popup may be built, because closeAdv clears it after
     * dismissing.
     */
    PopupWindow mPopupWindowAdv;
    /**
     * Time in milliseconds of the last title tap that was recorded, used to detect a double tap.
     */
    long titleTime;
    /**
     * Content view of the most recently built popup, which the cancel branch animates.
     */
    View view_pop_root;
    RelativeLayout layoutCyclopediaTitle, layoutCyclopedia;
    CardView cardview;

    @BindView(R.id.tv_hello)
    TextView tvHello;

    @BindView(R.id.iv_header)
    ImageView ivHeader;

    /**
     * Reused across view recreations. setAdapter removes all headers before adding it, and it
     * stays GONE until home data arrives.
     */
    View viewHeader;
    UserInfoBean userInfo;
    /**
     * Accumulated vertical scroll of the outer list in pixels, reset on refresh, on a double tap
     * and on a non-refresh home load.
     */
    int totalDy = 0;

    /**
     * Set in onCreate to half the screen size. Both values serve as the end offset of the shrink
     * animation toward the mini ad icon.
     */
    private int pointXValue; //小广告的x轴坐标
    private int pointYValue; //小广告的y轴坐标

    /**
     * Becomes true with the first non-null home data, after which every onResume reloads the home
     * page while the user is logged in.
     */
    boolean reLoadHomeData = false;
    private boolean isRefreshHomePage;//是否为刷新加载
    Unbinder unbinder;
    /**
     * Passed to otherLoad. showAdv adds one on each call, and showWindowAdv adds one more each
     * time it runs.
     */
    int requestNum = 0;

    public static WorkroomFragment newInstance() {
        WorkroomFragment fragment = new WorkroomFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BaseListContract.Presenter createPresenter() {
        presenter = new ArticleFragmentPresenter();
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so it can later be attached to the list as an adapter header.
        viewHeader = LayoutInflater.from(getActivity())
                .inflate(R.layout.home_header, null);
        // For example, a 1080×1920 screen gives 540 and 960.
        pointXValue = ScreenUtil.getScreenWidth(provideContext()) / 2;
        pointYValue = ScreenUtil.getScreenHeight(provideContext()) / 2;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups go through viewHeader, not the fragment root, because the views sit in the
        // separately inflated header layout.
        bannerAdv = viewHeader.findViewById(R.id.banner_adv);
        banner = viewHeader.findViewById(R.id.banner);
        tvFindTitle = viewHeader.findViewById(R.id.tv_find_title);
        layoutToCertification = viewHeader.findViewById(R.id.layout_toCertification);
        tvAuthtitle = viewHeader.findViewById(R.id.tv_authtitle);
        tvAuthtitleContent = viewHeader.findViewById(R.id.tv_authtitleContent);
        tvCyclopediaMore = viewHeader.findViewById(R.id.tv_cyclopedia_more);
        recycleView = viewHeader.findViewById(R.id.recycler_view_feature);
        recycleViewWarehouse = viewHeader.findViewById(R.id.recycleView_warehouse);
        cardview = viewHeader.findViewById(R.id.cardview);
        layoutCyclopedia = viewHeader.findViewById(R.id.layout_cyclopedia);
        layoutCyclopediaTitle = viewHeader.findViewById(R.id.layout_cyclopedia_title);
        tvCyclopediaName = viewHeader.findViewById(R.id.tv_cyclopedia_name);
        tvBrowseCount = viewHeader.findViewById(R.id.tv_browseCount);
        tvSupportnum =  viewHeader.findViewById(R.id.tv_supportnum);
        tvDetail =  viewHeader.findViewById(R.id.tv_detail);
        tvContent =  viewHeader.findViewById(R.id.tv_content);

        layoutToCertification.setOnClickListener(this);
        viewHeader.setVisibility(View.GONE);
        setContainHeader(true);
        initView();

        // The first load passes 0, because nothing has incremented requestNum yet.
        getPresenter().otherLoad(requestNum);
        tvCyclopediaMore.setOnClickListener(v -> {
            // 查看更多百科
            AppRouter.toCyclopediaActivity(getActivity());
        });
    }

    @Override
    public void setRecyclerView(RecyclerView recycleView) {
        super.setRecyclerView(recycleView);
        // GAP_HANDLING_NONE stops the manager from moving items to fill column gaps by itself, so
        // the first listener calls invalidateSpanAssignments on every scroll-state change to
        // recompute the spans.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });
        // 设置recycleView滚动了多少
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The clamp runs before dy is added, so the sum can still go negative for one
                // callback. For example, 10 + (-30) gives -20, which setBarStatus treats like any
                // value of 450 or below.
                if (totalDy < 0) {
                    totalDy = 0;
                }
                totalDy += dy;
                setBarStatus();
            }
        });
    }


    /**
     * Colors change only when the state flips across 450 px. MainActivity.isScrolled holds the
     * current state, so a repeated call on the same side does nothing, and the flag is static and
     * therefore shared beyond this fragment.
     */
    public void setBarStatus() {

        // At 451 the bar turns colored and at 450 it goes back to transparent, with fully
        // transparent alpha set on the status bar.
        if (totalDy > 450) {
            if (!MainActivity.isScrolled) {
                layoutTitle.setBackgroundColor(getResources().getColor(R.color.basics_bright));
                StatusBarUtil.setStatusBarColor(getActivity(), Color.parseColor("#29C6CE"));
                MainActivity.isScrolled = true;
            }
        } else {

            if (MainActivity.isScrolled) {
                StatusBarUtil.setStatusBarColor(getActivity(), Color.parseColor("#00000000"));
                layoutTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                MainActivity.isScrolled = false;
            }
        }

    }


    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        super.setAdapter(adapter);
        // Removing first keeps the single header view from being added twice if setAdapter runs
        // again.
        adapter.removeAllHeaderView();
        adapter.addHeaderView(viewHeader);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Only the counter resets here; the bar colors catch up on the next onScrolled callback.
        totalDy = 0;
    }

    /**
     * Sets up the two grids inside the header. The field recycleView here is the header's feature
     * list, not the outer list that setRecyclerView receives under the same parameter name. Both
     * adapters start empty and get their data in setHomePageContent.
     */
    public void initView() {
        // The function grid has 2 columns and the diagnosis grid below it has 4.
        recycleView.setLayoutManager(new WrapContentNocanScroll(provideContext(), 2));
        functionAdapter = new WorkroomFunctionAdapter(null);
        recycleView.setAdapter(functionAdapter);

        recycleViewWarehouse.setLayoutManager(new WrapContentNocanScroll(provideContext(), 4));
        diagnosisInfoAdapter = new WorkroomDiagnosisInfoAdapter(null);
        recycleViewWarehouse.setAdapter(diagnosisInfoAdapter);

        functionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items open only for a doctor whose status equals MainActivity.passStatus;
                // otherwise an AuthenticationEvent with the current status is posted instead.
                // A missing userInfo is treated as status 0 through status().
                if (MainActivity.passStatus == status(userInfo)) {
                    // The item is cast and used without a null check, unlike the diagnosis
                    // listener below.
                    FunctionFBean functionBean = (FunctionFBean) adapter.getItem(position);
                    // Any type other than 1 or 2 falls through, so the click does nothing.
                    switch (functionBean.getType()) {
                        case 1://问题池
                            Teemo.trackEvent(0, 0, "c_home_page_orderPool", new EventParam.Param[0]);
                            AppRouter.toWaitDiagnoseActivity(getActivity(), functionBean);
                            break;
                        case 2://待办诊断
                            Teemo.trackEvent(0, 0, "c_home_page_handle", new EventParam.Param[0]);
                            AppRouter.toUndealConsultActivity(getActivity(), functionBean);
                            break;
                    }
                } else {
                    // The item is not opened; the current status, 0 when userInfo is null, is
                    // posted on the event bus instead.
                    Rxbus1.getInstance().post(new AuthenticationEvent(status(userInfo)));
                }


            }
        });

        diagnosisInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same status gate as the function grid, so an uncertified tap posts an
                // AuthenticationEvent instead.
                if (MainActivity.passStatus == status(userInfo)) {
                    DiagnosisInfoBean diagnosisInfoBean = (DiagnosisInfoBean) adapter.getItem(position);
                    if (diagnosisInfoBean != null) {
                        // Only types 1 to 4 navigate; any other type ignores the click.
                        switch (diagnosisInfoBean.getType()) {
                            case 1://病例记录
                                Teemo.trackEvent(0, 0, "c_home_page_caseRecord", new EventParam.Param[0]);
                                AppRouter.toDiseaseCasesActivity(getActivity());
                                break;
                            case 2://诊断表
                                Teemo.trackEvent(0, 0, "c_home_page_manage", new EventParam.Param[0]);
                                AppRouter.toTemplateListActivity(getActivity());
                                break;
                            case 3://专业服务
                                Teemo.trackEvent(0, 0, "c_home_profession", new EventParam.Param[0]);
                                AppRouter.toMineServiceActivity(getActivity(), diagnosisInfoBean.getTitle());
                                break;
                            case 4://我的名片
                                Teemo.trackEvent(0, 0, "c_home_business_card", new EventParam.Param[0]);
                                AppRouter.toMineCardActivity(getActivity());
                                break;
                        }
                    }
                } else {
                    Rxbus1.getInstance().post(new AuthenticationEvent(status(userInfo)));
                }


            }
        });

        // The presenter starts here once, and again in onShow each time the tab becomes visible.
        getPresenter().start();
    }


    /**
     * A null user maps to 0, the same value that updateUserInfo treats as uncertified.
     */
    public int status(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            return 0;
        }
        return userInfoBean.getDoctorStatus();
    }


    /**
     * On every show or hide the user info is reread from ConsultCacheManager, so cache changes
     * appear without a network load; the presenter restarts only on show.
     */
    @Override
    public void onShow(boolean show) {
        super.onShow(show);
        if (show) {
            getPresenter().start();
        }
        userInfo = ConsultCacheManager.getUserInfo();
        updateUserInfo(userInfo);
    }

    @Override
    public void updateUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
        // A null user or status 0 shows the prompt, and any other status hides it. A later
        // setHomePageContent can override this through needAuthz.
        if (userInfo != null) {
            if (userInfo.getDoctorStatus() == 0) {
                layoutToCertification.setVisibility(View.VISIBLE);
            } else {
                layoutToCertification.setVisibility(View.GONE);
            }
        } else {
            layoutToCertification.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAdv(BannerBeanPush bean) {
        // The counter increments even when the ad is rejected below.
        requestNum++;
        // An ad without an image URL is ignored and the previous bean stays in place.
        if (bean != null && !TextUtils.isEmpty(bean.getImageUrl())) {
            this.bean = bean;
            // isShow equal to 1 takes priority. The popup's cancel button can still fall back to
            // the mini icon afterward if hasMiniWindow is "1".
            if (1 == bean.getIsShow()) {
                showWindowAdv();
            } else if ("1".equals(bean.getHasMiniWindow())) {
                setAdvMinWindow();
            }
        }
    }


    private void showWindowAdv() {
        requestNum++;
        // This guard stops a second popup from stacking on one that is already showing.
        if (mPopupWindowAdv == null || !mPopupWindowAdv.isShowing()) {
            mPopupWindowAdv = new MyPopTools(C.POP_DOWNTOUP).getPopWindow(R.layout.activity_adv, getActivity(), -1);
            // Taps outside do not dismiss the popup; it closes only through onClickListenerAdv or
            // its animation end.
            mPopupWindowAdv.setOutsideTouchable(false);
            mPopupWindowAdv.setFocusable(false);
            view_pop_root = mPopupWindowAdv.getContentView();
            ImageView iv_image = view_pop_root.findViewById(R.id.iv_image);
            ImageView iv_tv_cancel_adv = view_pop_root.findViewById(R.id.tv_cancel_adv);
            if (bean != null) {
                GlideUtils.loadImage(getActivity(), bean.getImageUrl(), iv_image, 0, 0, 0, 0, false);
            }
            iv_image.setOnClickListener(onClickListenerAdv);
            iv_tv_cancel_adv.setOnClickListener(onClickListenerAdv);
            fitPopupWindowOverStatusBar(mPopupWindowAdv, true);
            // 显示弹框  这是下拉框显示的位置
            mPopupWindowAdv.showAtLocation(ivHeader, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Shows the small ad only when hasMiniWindow is "1" and a mini image URL is present; otherwise
     * the icon is hidden.
     */
    public void setAdvMinWindow() {
        if (bean != null && "1".equals(bean.getHasMiniWindow()) && !TextUtils.isEmpty(bean.getMiniImageUrl())) {
            ivAdv.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(getActivity(), bean.getMiniImageUrl(), ivAdv, 0, 0, 0, 0, false);

            // Each call replaces the listener. A tap hides the icon and reopens the full popup for
            // the current bean.
            ivAdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        ivAdv.setVisibility(View.GONE);
                        showWindowAdv();
                    }
                }
            });
        } else {
            ivAdv.setVisibility(View.GONE);
        }
    }

    /**
     * A tap on the image opens the ad target, then swaps to the mini icon and closes. Any other
     * view, the cancel button, either shrinks the popup toward the icon when a mini window exists,
     * with the close deferred to the animation end, or closes at once.
     */
    View.OnClickListener onClickListenerAdv = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_image) {
                if (bean != null) {
                    AppRouter.toPush(provideContext(), bean);
                    setAdvMinWindow();
                    closeAdv();
                }
            } else {
                if (bean != null && "1".equals(bean.getHasMiniWindow()) && !TextUtils.isEmpty(bean.getMiniImageUrl())) {
                    // The root's background is cleared before the shrink so that only the content
                    // animates away.
                    view_pop_root.setBackground(getResources().getDrawable(R.color.transparent));
                    setAnimation(view_pop_root);
                } else {
                    closeAdv();
                }
            }
        }
    };


    /**
     * The reference is cleared after dismissing so showWindowAdv builds a fresh popup next time.
     */
    public void closeAdv() {
        if (mPopupWindowAdv != null && mPopupWindowAdv.isShowing()) {
            mPopupWindowAdv.dismiss();
            mPopupWindowAdv = null;
        }
    }

    /**
     * Fades from 1 to 0 and scales to 0 around the view's center while moving it by pointXValue
     * minus 10 dp and pointYValue minus 88 dp. On a 1080×1920 screen that means 540 px minus 10 dp
     * to the right and 960 px minus 88 dp down.
     */
    public void setAnimation(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, pointXValue - ScreenUtil.dip2px(provideContext(), 10), 0, pointYValue - ScreenUtil.dip2px(provideContext(), 88));

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        // A duration set on the AnimationSet applies to all three child animations.
        animationSet.setDuration(300);

        view.startAnimation(animationSet);

        // 设置动画监听器，监听动画进度
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same order as an image tap: show the mini icon, then dismiss the popup.
                setAdvMinWindow();
                closeAdv();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the first home data has arrived, so the initial load comes only from the
        // presenter's start.
        if (UserManager.getInstance().isLogin() && reLoadHomeData) {
            presenter.getHomepage(1, true);
        }
    }

    @Override
    public void reLoadData() {
        super.reLoadData();
        getPresenter().otherLoad(requestNum);
        // Calls onResume directly to reuse its logged-in and loaded check for the home-page
        // reload.
        onResume();
        checkSocketStatus();
    }


    /**
     * Type 1, the main banner, is never hidden: an empty or null list becomes one empty
     * BannerBeanApi, so only the placeholder color shows. Type 2 hides both its banner and the
     * card view when it has no data. radius goes to setData.
     */
    public void setBannerContent(final BannerPager banner, List<BannerBeanApi> bannerBeans, final int type, final int radius) {
        if (bannerBeans != null && bannerBeans.size() != 0) {
            banner.setVisibility(View.VISIBLE);
            // The card view is shown only for type 2, never for the main banner.
            if (2 == type) {
                cardview.setVisibility(View.VISIBLE);
            }
        } else {
            if (1 == type) {
                bannerBeans = new ArrayList<>();
                bannerBeans.add(new BannerBeanApi());
                banner.setVisibility(View.VISIBLE);
            } else {
                banner.setVisibility(View.GONE);
                cardview.setVisibility(View.GONE);
            }
        }
        // Despite its name, this registers an item-instantiate callback that loads each page's
        // image, stretched with FIT_XY.
        banner.setOnPageSelectedListener(new BannerPager.OnItemInstantiateListener() {
            @Override
            public void onItemInstantiate(ImageView imageView, Object item, int position) {
                BannerBeanApi bannerBean = (BannerBeanApi) item;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideApp.with(getActivity())
                        .load(bannerBean.getImageUrl())
                        .placeholder(R.color.divider_line)
                        .into(imageView);

            }
        });
        //轮播图点击监听
        banner.setOnItemClickListener(new BannerPager.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int i) {
                BannerBeanApi bannerBeanApi = (BannerBeanApi) item;
                AppRouter.toCmdIntentApi(getActivity(), bannerBeanApi);
            }
        });

        // Data is set last, after both listeners are in place.
        banner.setData(bannerBeans, radius);
    }

    /**
     * 主页推荐
     */
    @Override
    public void setHomePageContent(HomePageBean homePageBean, boolean isRefreshHomePage) {
        // Null content is ignored entirely, leaving the header as it was, including hidden if it
        // never loaded.
        if (homePageBean != null) {
            this.isRefreshHomePage = isRefreshHomePage;
            viewHeader.setVisibility(View.VISIBLE);
            // From here on onResume reloads the home page.
            reLoadHomeData = true;
            functionAdapter.setNewData(homePageBean.getFunctionList());
            diagnosisInfoAdapter.setNewData(homePageBean.getDiagnosisInfo());
            SuthzTipBean suthzTipBean = homePageBean.getAuthzTips();
            // The prompt shows only when tips exist and needAuthz is 1, overriding what
            // updateUserInfo set.
            if (suthzTipBean != null && 1 == homePageBean.getNeedAuthz()) {
                layoutToCertification.setVisibility(View.VISIBLE);
                tvAuthtitle.setText(suthzTipBean.getTitle());
                tvAuthtitleContent.setText(suthzTipBean.getChildrenTitle());
            } else {
                layoutToCertification.setVisibility(View.GONE);
            }
            // The main banner gets radius 34 and the ad banner radius 4.
            setBannerContent(banner, homePageBean.getBanners(), 1, 34);
            setBannerContent(bannerAdv, homePageBean.getAdList(), 2, 4);
            tvHello.setText(homePageBean.getLoginInfo());
            if (!isRefreshHomePage) {//刷新的时候无需滚动到首位
                totalDy = 0;
                // totalDy was just zeroed, so this scrolls the outer list to position 0.
                layoutManager.scrollToPosition(totalDy);
                checkSocketStatus();
            }
            /**
             * 百科推荐
             */
            List<CyclopediaBean> cbdList = homePageBean.getEncyclopediasList();
            // Only the first entry of the list is displayed.
            if(cbdList != null && cbdList.size()>0){
                layoutCyclopedia.setVisibility(View.VISIBLE);
                layoutCyclopediaTitle.setVisibility(View.VISIBLE);
                CyclopediaBean entity = cbdList.get(0);
                if (null != entity) {
                    tvCyclopediaName.setText(entity.getContTitle());
                    tvBrowseCount.setText(StringUtils.formatK(entity.getBrowseCount()));
                    tvSupportnum.setText(StringUtils.formatK(entity.getStarCount()));
                    //替换文字
                    String contentStr = entity.getIntroduction();
                    // An empty introduction leaves the previous text in tvContent.
                    if (!TextUtils.isEmpty(contentStr)) {
                        // Drops "<p><br></p>" and every "<br>", converts the remaining HTML to
                        // plain text, trims it and folds each pair of newlines into one. For
                        // example, "A\n\nB\n\n" becomes "A\nB" after trimming and folding.
                        String content = Html.fromHtml(contentStr.replace("<p><br></p>", "").replaceAll("<br>", "")).toString().trim().replaceAll("\\n\\n", "\n");
                        tvContent.setText(content);
                    }

                }

                // The listener is replaced on each load and opens the first entry's contNo.
                layoutCyclopedia.setOnClickListener(view -> {
                    // 查看百科详情
                    AppRouter.toCyclopediaDetailActivity(getActivity(),entity.getContNo());
                });
            }else{
                layoutCyclopedia.setVisibility(View.GONE);
                layoutCyclopediaTitle.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public void onClick(View v) {
        // Only the certification layout is registered with this listener, in onViewCreated.
        if (v.getId() == R.id.layout_toCertification) {
            Teemo.trackEvent("c_home_editCertInfo");
            // 去认证
            AppRouter.toPersonalInformationActivity(getActivity());

        }
    }

    @Override
    public void setAuthHide() {
        layoutToCertification.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after the base class builds the root view; onDestroyView releases it
        // through unbinder.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.layout_title, R.id.iv_go_top})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.layout_title) {
            // 双击标题栏回到顶部
            if (System.currentTimeMillis() - titleTime < 500) {
                if (layoutManager != null) {
                    totalDy = 0;
                    layoutManager.scrollToPosition(0);
                    return;
                } else {
                    titleTime = System.currentTimeMillis();
                    return;
                }
            }
            titleTime = System.currentTimeMillis();
        }
    }

    /**
     * 发现数据的标题显示隐藏
     *
     * @param visibility
     */
    @Override
    public void findDataStatus(int visibility) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE.
        tvFindTitle.setVisibility(visibility);
    }


    @Override
    public int getLayoutId() {
        // Layout of the fragment root only; the list header comes from home_header inflated in
        // onCreate.
        return R.layout.fragment_workroom;
    }
}
