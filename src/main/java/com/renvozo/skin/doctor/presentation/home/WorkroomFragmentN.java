/*
 * Shows the doctor's workroom home screen: a greeting and avatar, two grids of entries, a main
 * banner, an ad banner, and a prompt to fill in personal details. Once the view is bound, initView
 * wires both grids and starts the presenter; onResume requests the homepage data, which fills the
 * screen through setHomePageContent. Every grid click is first gated on the doctor's status, read
 * from the consult cache in onShow, and the tapped entry only opens its feature when that status
 * is 2.
 */
package com.renvozo.skin.doctor.presentation.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseFragment;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.model.BannerBean;
import com.renvozo.skin.doctor.data.model.DiagnosisInfoBean;
import com.renvozo.skin.doctor.data.model.DoctorDetail;
import com.renvozo.skin.doctor.data.model.FunctionFBean;
import com.renvozo.skin.doctor.data.model.HomePageBean;
import com.renvozo.skin.doctor.ui.widget.BannerPager;
import com.renvozo.skin.doctor.ui.widget.WrapContentNocanScroll;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;
import com.renvozo.skin.doctor.utils.GlideApp;
import com.renvozo.skin.doctor.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class WorkroomFragmentN extends BaseFragment<WorkroomContract.Presenter> implements WorkroomContract.View {
    @BindView(R.id.banner)
    BannerPager banner;
    @BindView(R.id.banner_adv)
    BannerPager bannerAdv;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.recycleView_warehouse)
    RecyclerView recycleViewWarehouse;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.tv_hello)
    TextView tvHello;
    @BindView(R.id.layout_toCertification)
    LinearLayout layoutToCertification;
    Unbinder unbinder;
    WorkroomFunctionAdapter functionAdapter;
    WorkroomDiagnosisInfoAdapter diagnosisInfoAdapter;
    /**
     * Refreshed from ConsultCacheManager on every onShow. It stays null until then, and status()
     * turns null into 0, so early grid clicks open the personal information screen.
     */
    DoctorDetail doctorDetail;

    public static WorkroomFragmentN newInstance() {
        WorkroomFragmentN fragment = new WorkroomFragmentN();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workroom, container, false);
        // Keeps the Unbinder so that onDestroyView can clear the bound view fields and click
        // listeners.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void initView() {
        recycleView.setLayoutManager(new WrapContentNocanScroll(provideContext(), 2));
        // Both adapters start with no data, and setHomePageContent replaces it through setNewData
        // when the homepage response arrives.
        functionAdapter = new WorkroomFunctionAdapter(null);
        recycleView.setAdapter(functionAdapter);
        recycleViewWarehouse.setLayoutManager(new WrapContentNocanScroll(provideContext(), 3));
        diagnosisInfoAdapter = new WorkroomDiagnosisInfoAdapter(null);
        recycleViewWarehouse.setAdapter(diagnosisInfoAdapter);
        functionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Status decides where a click goes: 0 (or no cached detail) opens the personal
                // information screen, 1 and 3 open the authentication result screen with 0 and 1
                // respectively, and only 2 opens the tapped entry. Any other status ignores the
                // click.
                int doctorStatus = status(doctorDetail);
                switch (doctorStatus) {
                    case 0: //填写个人资料
                        AppRouter.showPersonalInformationActivity(getActivity());
                        break;
                    case 1:
                        AppRouter.showAuthenticationResultActivity(getActivity(), 0);
                        break;
                    case 3:
                        AppRouter.showAuthenticationResultActivity(getActivity(), 1);
                        break;
                    case 2:
                        FunctionFBean itemBean = (FunctionFBean) adapter.getItem(position);
                        int type = itemBean.getType();
                        // Type 1 opens the waiting-diagnosis screen and type 2 the
                        // unhandled-consult screen, each given the tapped bean; other types do
                        // nothing.
                        switch (type) {
                            case 1:
                                AppRouter.startWaitDiagnoseActivity(getActivity(), itemBean);
                                break;
                            case 2:
                                AppRouter.startUndealConsultActivity(getActivity(), itemBean);
                                break;
                        }
                        break;
                }

            }
        });
        diagnosisInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the same status gate as the function grid, so both grids route a doctor
                // without status 2 the same way.
                int doctorStatus = status(doctorDetail);
                switch (doctorStatus) {
                    case 0: //填写个人资料
                        AppRouter.showPersonalInformationActivity(getActivity());
                        break;
                    case 1:
                        AppRouter.showAuthenticationResultActivity(getActivity(), 0);
                        break;
                    case 3:
                        AppRouter.showAuthenticationResultActivity(getActivity(), 1);
                        break;
                    case 2:
                        DiagnosisInfoBean itemBean = (DiagnosisInfoBean) adapter.getItem(position);
                        // A position with no item ends the click here.
                        if (itemBean == null) {
                            return;
                        }
                        // Only type 1 leads to the disease cases screen; every other type shows a
                        // toast instead.
                        if (itemBean.getType() != 1) {
                            ToastUtil.showToast("快马加鞭建设中，敬请期待…");
                        } else {
                            AppRouter.startDiseaseCasesActivity(getActivity());
                        }
                        break;
                }
            }
        });

        // Called after both adapters exist, since setHomePageContent writes into them. onShow
        // calls start again each time the page becomes visible.
        getPresenter().start();
    }

    /**
     * Maps a missing detail to 0, the same value as an unfilled profile, so callers need no null
     * check.
     */
    public int status(DoctorDetail doctorDetail) {
        if (doctorDetail == null) {
            return 0;
        }
        return doctorDetail.getStatus();
    }


    @Override
    public void onShow(boolean isShowing) {
        super.onShow(isShowing);
        // When the page becomes visible it calls showDialog and restarts the presenter; when
        // hidden it only logs.
        if (isShowing) {
            showDialog();
            getPresenter().start();
            Logger.i("====================第一次==============工作室显示");
        } else {
            Logger.i("===================不是第一次===============工作室显示");
        }
        // Runs whether the page is shown or hidden, so the cached detail and the certification
        // prompt are refreshed either way. The prompt is visible when there is no detail or its
        // status is 0, and gone otherwise.
        doctorDetail = ConsultCacheManager.getDoctorDetail();
        if (doctorDetail == null || doctorDetail.getStatus() == 0) {
            layoutToCertification.setVisibility(View.VISIBLE);
        } else {
            layoutToCertification.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The homepage request (argument 1) is only sent for a logged-in user, so a guest keeps
        // whatever the adapters already hold.
        if (UserManager.getInstance().isLogin()) {
            getPresenter().getHomepage(1); // 工作室页面接口
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @NonNull
    @Override
    public WorkroomContract.Presenter createPresenter() {
        return new WorkroomPresenter();
    }

    /**
     * Shows the pager with the given banners, or hides it when the list is null or empty. A flag
     * of 1 selects the large placeholder image and any other value selects the small one; for
     * example, the ad banner passes 2 and gets banner_default_small. Clicking a page hands its
     * BannerBean to AppRouter.startCmdIntent.
     */
    public void setBannerContent(final BannerPager banner, List<BannerBean> banners, final int flag) {
        if (banners != null && banners.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setOnPageSelectedListener(new BannerPager.OnItemInstantiateListener() {
                @Override
                public void onItemInstantiate(ImageView v, Object data, int position) {
                    BannerBean bannerBean = (BannerBean) data;
                    v.setScaleType(ImageView.ScaleType.FIT_XY);
                    int defaultSource = (1 == flag ? R.drawable.banner_default : R.drawable.banner_default_small);
                    GlideApp.with(getActivity()).load(bannerBean.getImageURL()).placeholder(defaultSource).into(v);
                }
            });
            banner.setOnItemClickListener(new BannerPager.OnItemClickListener() {
                @Override
                public void onItemClick(View v, Object pos, int id) {
                    BannerBean bannerBean = (BannerBean) pos;
                    AppRouter.startCmdIntent(getActivity(), bannerBean);
                }
            });
            banner.setData(banners);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHomePageContent(HomePageBean homePageBean) {
        // A null response leaves the screen unchanged.
        if (homePageBean != null) {
            tvHello.setText(homePageBean.getLoginInfo());
            GlideApp.with(getActivity()).load(homePageBean.getLogoUrl()).into(ivHeader);
            functionAdapter.setNewData(homePageBean.getFunctionList());
            diagnosisInfoAdapter.setNewData(homePageBean.getDiagnosisInfo());
            // The main banners are copied into a fresh list before being shown, while the ad list
            // is passed on as it was returned.
            List<BannerBean> banners = new ArrayList<>();
            banners.addAll(homePageBean.getBanners());
            setBannerContent(banner, banners, 1);
            setBannerContent(bannerAdv, homePageBean.getAdList(), 2);
        }
    }

    @Override
    public void setAuthHide() {
        layoutToCertification.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners. A second unbind on the same binding
        // throws.
        unbinder.unbind();
    }

    @OnClick({R.id.tv_hello, R.id.layout_toCertification})
    public void onViewClicked(View view) {
        // tv_hello is bound to this handler as well but has no branch, so tapping the greeting
        // does nothing.
        int i = view.getId();
        if (i == R.id.layout_toCertification) {// 跳转到个人资料填写
            AppRouter.showPersonalInformationActivity(getActivity());
        }

    }
}
