/*
 * Shows a list of services and a separate list of services to apply for, each in its own
 * RecyclerView backed by a MineServiceAdapter. onCreate binds the views and builds the toolbar. It
 * sets up both adapters with this activity as child-click listener, then starts the presenter and
 * requests both lists, which come back through setContent and setContentApply. Taps on item
 * buttons are routed by the item's consultAuthNo: "002" opens the price screen, and "005" asks for
 * confirmation before the presenter applies. A toolbar menu item opens a details page in the
 * in-app web view.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.ServiceInfoBean;
import com.renvozo.skin.doctor.data.model.ServicePriceBean;
import com.renvozo.skin.doctor.data.model.WebViewBean;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;

import java.util.List;

public class MineServiceActivity extends BaseActivity<MineServiceContract.Presenter>
    implements MineServiceContract.View, BaseQuickAdapter.OnItemChildClickListener {

  /**
   * Read from the "title" extra that newIntent sets, and shown as the toolbar title.
   */
  String title;

  /**
   * adapter draws the main list with type 1 and adapterApply the apply list with type 2; the type
   * changes how rows show their buttons.
   */
  MineServiceAdapter adapter, adapterApply;
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.layout_apply)
  RelativeLayout layoutApply;
  @BindView(R.id.recycler_view_apply)
  RecyclerView recyclerViewApply;

  /**
   * Opens the same details page for whichever menu item is clicked, and returns true to mark the
   * click handled.
   */
  private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
    @Override
    public boolean onMenuItemClick(MenuItem item) {
      String url = "https://docs.example/#/legal-info/service-details";
      WebViewBean webViewBean = new WebViewBean("", url, false);
      AppRouter.toWebViewActivity(provideContext(), webViewBean);
      return true;
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mine_service);
    // Must run after setContentView so the annotated views exist, and before the adapters are
    // attached to them.
    ButterKnife.bind(this);
    title = getIntent().getStringExtra("title");
    ToolbarHelper helper =
        new ToolbarHelper(this).title(title).canBack(true);
    helper.build().toolbar.setOnMenuItemClickListener(onMenuItemClick);
    // Both adapters start with no data, because the lists arrive later from the presenter.
    adapter = new MineServiceAdapter(null, 1);
    adapterApply = new MineServiceAdapter(null, 2);
    recyclerView.setLayoutManager(new LinearLayoutManager(provideContext()));
    recyclerViewApply.setLayoutManager(new LinearLayoutManager(provideContext()));
    recyclerView.setAdapter(adapter);
    recyclerViewApply.setAdapter(adapterApply);
    // Both adapters share this activity as listener, so onItemChildClick reads the bean from
    // whichever adapter it is handed.
    adapter.setOnItemChildClickListener(this);
    adapterApply.setOnItemChildClickListener(this);
    // start runs before the two list requests.
    getPresenter().start();
    getPresenter().serviceQuerylist();
    getPresenter().applyConsultAuthList();
  }

  @Override
  public MineServiceContract.Presenter createPresenter() {
    return new MineServicePresenter();
  }

  /**
   * This screen does nothing with banners, price changes or price details, so these three contract
   * callbacks have empty bodies.
   */
  @Override
  public void setBanners(List<BannerBeanApi> bannerBeans) {

  }

  @Override
  public void modifyDoctorPrice(Boolean modify) {

  }

  @Override
  public void setPriceDetail(ServicePriceBean priceBean) {

  }

  /**
   * Builds the launch intent; the title given here becomes the toolbar title in onCreate.
   */
  public static Intent newIntent(Context context, String title) {
    Intent intent = new Intent(context, MineServiceActivity.class);
    intent.putExtra("title", title);
    return intent;
  }

  @Override
  public void setContent(List<ServiceInfoBean> list) {
    // A null or empty list leaves the adapter's current items in place rather than clearing them.
    if (list != null && list.size() > 0) {
      adapter.setNewData(list);
    }
  }

  @Override
  public void setContentApply(List<ServiceInfoBean> list) {
    // Unlike setContent, a null or empty result hides the whole apply section.
    if (list != null && list.size() > 0) {
      layoutApply.setVisibility(View.VISIBLE);
      adapterApply.setNewData(list);
    } else {
      layoutApply.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Adds a single item with group, id and order all 1; the listener set in onCreate handles it
    // regardless of id.
    menu.add(1, 1, 1, "业务详情");
    menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    return true;
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // The adapter argument is whichever of the two lists was tapped, so position indexes into that
    // list.
    ServiceInfoBean bean = (ServiceInfoBean) adapter.getItem(position);
    if (bean != null) {
      // Codes other than "002" and "005" do nothing. For "005" the confirmation appears only while
      // the audit status is empty, so an item carrying any audit status does nothing.
      switch (bean.getConsultAuthNo()) {
        case "002":
          AppRouter.toMineServicePriceActivity(provideContext(), bean);
          break;
        case "005":
          if (TextUtils.isEmpty(bean.getAuditStatus())) {
            parse005(bean);
          }
          break;
      }
    }
  }

  /**
   * Shows a non-cancelable dialog, so the user must pick a button. Confirm records an analytics
   * event and passes the item's consultAuthNo to applyConsultAuth. Cancel only closes the dialog.
   */
  public void parse005(final ServiceInfoBean bean) {
    if (TextUtils.isEmpty(bean.getAuditStatus())) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("确认开通");
      builder.setCancelable(false);
      builder.setMessage("是否申请开通【快祛痘】服务");
      builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Teemo.trackEvent(0, 0, "c_profession_application");
          getPresenter().applyConsultAuth(bean.getConsultAuthNo());
        }
      }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
      });
      AlertDialog dialog = builder.create();
      dialog.show();
    }
  }
}
