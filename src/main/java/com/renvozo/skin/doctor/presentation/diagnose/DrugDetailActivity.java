/*
 * Shows one drug's details: name and specification from the DrugBean extra, then an image and a
 * parameter list that the presenter fetches by the drug's number. setContent drops parameters with
 * empty values before handing the rest to the adapter. The edit button passes the same bean and
 * flag on to the drug edit screen with position -1, and then this screen closes.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.model.BannerParam;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.data.model.DrugDetailBean;
import com.renvozo.skin.doctor.data.model.DrugParamBean;
import com.renvozo.skin.doctor.data.model.DrugStoreBean;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.ui.widget.BannerPager;
import com.renvozo.skin.doctor.utils.GlideApp;
import com.renvozo.skin.doctor.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品详情页面
 */

public class DrugDetailActivity extends BaseActivity<DrugDetailContract.Presenter> implements DrugDetailContract.View {
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_dosage)
    TextView tvDosage;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.banner)
    BannerPager banner;

    /**
     * Starts with no data and is filled by setContent once details arrive.
     */
    DrugParamAdapter adapter;
    DrugBean bean;
    /**
     * Used only for the toolbar title.
     */
    private DrugStoreBean drugStoreBean;
    /**
     * Passed through unchanged to the edit screen.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_detail);
        ButterKnife.bind(this);

        bean = getIntent().getParcelableExtra("bean");
        drugStoreBean = getIntent().getParcelableExtra("drugStoreBean");
        flag = getIntent().getStringExtra("flag");
        //标题为药店名字
        if (drugStoreBean != null) {
            // Without a store extra, no ToolbarHelper is built at all.
            new ToolbarHelper(this).title(drugStoreBean.getDrugstoreName()).build();
        }

        /**
         * 药品参数列表内容
         */
        adapter = new DrugParamAdapter(null);
        // Vertical scrolling is turned off for this layout manager, so the list itself never
        // scrolls.
        recyclerView.setLayoutManager(new LinearLayoutManager(provideContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        // start runs even when bean is null, but the detail request needs the bean's number and is
        // skipped in that case.
        getPresenter().start();
        if (bean != null) {
            tvName.setText(bean.getDrugName());
            tvDosage.setText(bean.getSpecification());
            getPresenter().getDrugInfoById(bean.getDrugNo());
        }
    }

    @Override
    public DrugDetailContract.Presenter createPresenter() {
        return new DrugDetailPresenter();
    }


    /**
     * 生成intent
     *
     * @param context
     * @param drugStoreBean
     * @param bean
     * @param flag
     * @return
     */
    public static Intent newIntent(Context context, DrugStoreBean drugStoreBean, DrugBean bean, String flag) {
        Intent intent = new Intent(context, DrugDetailActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("drugStoreBean", drugStoreBean);
        intent.putExtra("flag", flag);
        return intent;
    }


    @Override
    public void setContent(DrugDetailBean bean) {
        // A null result leaves the image and the list as they were.
        if (bean != null) {
            GlideUtils.loadImage(provideContext(), bean.getImageURL(), ivImage);
            List<DrugParamBean> newList = new ArrayList<>();
            List<DrugParamBean> oldList = bean.getDetail();
            // A null or empty detail list gives the adapter an empty list.
            if (oldList != null && oldList.size() > 0) {
                for (DrugParamBean param : oldList) {
                    if (!TextUtils.isEmpty(param.getValue())) {//剔除内容为空的数据
                        newList.add(param);
                    }
                }
            }
            // setNewData replaces any rows shown earlier.
            adapter.setNewData(newList);
        }
    }

    /**
     * 绑定banner数据
     */
    public void setBannerContent(BannerPager banner, List<BannerParam> bannerList) {
        // With a null or empty list, the banner's visibility is left unchanged.
        if (bannerList != null && bannerList.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setOnPageSelectedListener(new BannerPager.OnItemInstantiateListener() {
                @Override
                public void onItemInstantiate(ImageView imageView, Object object, int position) {
                    // Each item is cast to BannerParam, so bannerList must hold only BannerParam
                    // objects.
                    BannerParam param = (BannerParam) object;
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    GlideApp.with(provideContext()).load(param.getUrl()).into(imageView);
                }
            });
            banner.setData(bannerList);

        }
    }


    @OnClick(R.id.iv_edit)
    public void onViewClicked() {
        // Position -1 is passed along with the bean and flag, and this screen closes right after.
        AppRouter.toDrugChooseActivity(provideContext(), bean, -1, flag);
        finish();
    }
}
