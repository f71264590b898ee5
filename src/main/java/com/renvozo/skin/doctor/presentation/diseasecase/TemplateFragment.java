/*
 * Shows the paged list of diagnosis templates under a banner header and turns taps into navigation
 * or deletion. The header is inflated in onCreate and its banner is looked up in onViewCreated.
 * Both are attached to the adapter when the base list class hands it over through setAdapter. Row
 * taps and the open and edit buttons build a ConsultFromBean in toDetail and open the consult
 * submit screen. The delete button asks for confirmation, then has TemplatePresenter delete the
 * template and reload; the presenter also pushes banner data back through setBanners.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListFragment;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.data.model.TemplateBean;
import com.renvozo.skin.doctor.presentation.home.TemplateView;
import com.renvozo.skin.doctor.ui.widget.BannerPager;
import com.renvozo.skin.doctor.utils.GlideApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateFragment extends BaseListFragment<BaseListContract.Presenter>
        implements BaseListContract.View, TemplateView, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter
        .OnItemChildClickListener
{

    public static TemplateFragment newInstance()
    {
        return new TemplateFragment();
    }

    BannerPager banner;

    View viewHeader;

    @Override
    public void setRecyclerView(RecyclerView recyclerView)
    {
        super.setRecyclerView(recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Inflated without a parent because it is added to the adapter as a header, not to this
        // fragment's layout. It must exist before onViewCreated looks up the banner inside it.
        viewHeader = LayoutInflater.from(getActivity()).inflate(R.layout.template_header, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        banner = viewHeader.findViewById(R.id.banner);
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter)
    {
        super.setAdapter(adapter);
        // Clearing headers first keeps a single header if setAdapter runs again with the same
        // adapter.
        adapter.removeAllHeaderView();
        adapter.addHeaderView(viewHeader);
        // Shown when the list holds no templates, with its hint text replaced by "暂无模板~".
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        ((TextView) emptyView.findViewById(R.id.tv_hint_content)).setText("暂无模板~");
        adapter.setEmptyView(emptyView);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public BaseListContract.Presenter createPresenter()
    {
        // Kept in a typed field so the delete dialog can call otherLoad directly.
        presenter = new TemplatePresenter();
        return presenter;
    }

    TemplatePresenter presenter;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
    {
        TemplateBean item = (TemplateBean) adapter.getItem(position);
        // BaseQuickAdapter.getItem returns null for a position outside its data, so such taps are
        // ignored.
        if (item == null) return;

        switch (view.getId())
        {
            case R.id.tv_to:
            {
                // toDetail copies its first argument into the bean's status: 1 here and 2 for
                // tv_edit.
                toDetail(1, item);

                break;
            }
            case R.id.tv_edit:
            {
                toDetail(2, item);
                break;
            }
            case R.id.tv_delete:
            {
                // The dialog cannot be cancelled with back or an outside tap, so one of the two
                // buttons has to be pressed.
                final AlertDialog.Builder builder = new AlertDialog.Builder(provideContext());
                builder.setTitle("删除模板");
                builder.setCancelable(false);
                builder.setMessage("是否删除该模板？");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Map<String, Object> param = new HashMap<>();
                        // diagnosisTemplateNo is the only parameter. otherLoad sends it to the
                        // delete request and reloads the first page on success.
                        param.put("diagnosisTemplateNo", item.getDiagnosisTemplateNo());
                        presenter.otherLoad(param);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        builder.create().dismiss();
                    }
                });
                builder.create().show();
                break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        TemplateBean item = (TemplateBean) adapter.getItem(position);
        if (item == null) return;

        // Tapping elsewhere on a row behaves like tv_to.
        toDetail(1, item);
    }

    @Override
    public void setBanners(List<BannerBeanApi> list)
    {
        // A null or empty list hides the banner with GONE, so it takes no space in the header.
        if (list != null && list.size() > 0)
        {
            banner.setVisibility(View.VISIBLE);
            banner.setOnPageSelectedListener(new BannerPager.OnItemInstantiateListener()
            {
                @Override
                public void onItemInstantiate(ImageView itemView, Object item, int position)
                {
                    BannerBeanApi bannerBean = (BannerBeanApi) item;
                    // Each page stretches its image with FIT_XY and shows banner_default_small
                    // until Glide has loaded the URL.
                    itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                    GlideApp.with(provideContext()).load(bannerBean.getImageUrl())
                        .placeholder(R.drawable.banner_default_small).into(itemView);
                }
            });

            banner.setOnItemClickListener(new BannerPager.OnItemClickListener()
            {
                @Override
                public void onItemClick(View item, Object data, int position)
                {
                    BannerBeanApi bannerBean = (BannerBeanApi) data;
                    // The whole BannerBeanApi is passed to AppRouter.toCmdIntentApi.
                    AppRouter.toCmdIntentApi(provideContext(), bannerBean);
                }
            });

            banner.setData(list);
        }
        else
        {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Last bean built by toDetail; each call replaces it.
     */
    ConsultFromBean fromBean;

    public void toDetail(int type, TemplateBean templateBean)
    {
        // Type is always 1 here. The template title goes into the patientName slot, and the
        // template and disease sub numbers are carried along to the submit screen.
        fromBean = new ConsultFromBean();
        fromBean.setStatus(type);
        fromBean.setType(1);
        fromBean.setPatientName(templateBean.getTitle());
        fromBean.setTemplateNo(templateBean.getDiagnosisTemplateNo());
        fromBean.setDiseaseNo(templateBean.getDiseaseSubNo());
        AppRouter.toConsultSubmitActivity(getActivity(), fromBean);
    }
}
