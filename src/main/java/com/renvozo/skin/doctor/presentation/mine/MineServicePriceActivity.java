/*
 * Lets the doctor view and change the price of one consultation service, which arrives as a
 * ServiceInfoBean extra. onCreate asks the presenter for the price details and the banners.
 * setPriceDetail fills the texts, stores a price ceiling taken from styleText2 and installs an
 * input filter on the price field. The submit button checks the typed amount against that ceiling
 * and sends it, scaled by 100 and rounded, through modifyDoctorPrice; the success callback closes
 * this screen and MineServiceActivity. A popup editor can also write back into the price field,
 * and hiding the soft keyboard dismisses that popup.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvozo.skin.doctor.AppManager;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.ServiceInfoBean;
import com.renvozo.skin.doctor.data.model.ServicePriceBean;
import com.renvozo.skin.doctor.ui.helper.SoftKeyBoardListener;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.ui.widget.BannerPager;
import com.renvozo.skin.doctor.ui.widget.CashierInputFilter;
import com.renvozo.skin.doctor.ui.widget.MyPopTools;
import com.renvozo.skin.doctor.utils.GlideApp;
import com.renvozo.skin.doctor.utils.SoftInputUtil;
import com.renvozo.skin.doctor.utils.StringUtils;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.util.List;

/**
 * 设置再次咨询服务
 */
public class MineServicePriceActivity extends BaseActivity<MineServiceContract.Presenter>
        implements MineServiceContract.View {
    ToolbarHelper.ToolbarHolder toolbarHolder;
    @BindView(R.id.tv_styleTextTop)
    TextView tvStyleTextTop;
    @BindView(R.id.tv_styleTextMiddle)
    TextView tvStyleTextMiddle;
    @BindView(R.id.tv_styleText1)
    TextView tvStyleText1;
    @BindView(R.id.tv_price)
    EditText tvPrice;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.styleTextBottom)
    TextView styleTextBottom;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.banner)
    BannerPager banner;

    /**
     * Upper bound for the entered price, parsed in setPriceDetail. It stays 0.0 until that
     * callback runs, so a submit made earlier rejects any positive amount.
     */
    private double price;
    /**
     * The service being edited, read from the "bean" extra. When it is null, no price detail is
     * requested and submit sends nothing.
     */
    ServiceInfoBean bean;
    /**
     * Created by addDoctorPop and null until then, which is why the keyboard listener checks it
     * before dismissing.
     */
    PopupWindow popupWindow;

    public MineServicePriceActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_service_price);
        ButterKnife.bind(this);
        // The key must match the one newIntent uses.
        bean = getIntent().getParcelableExtra("bean");

        toolbarHolder = new ToolbarHelper(this)
                .title(bean != null ? bean.getConsultAuthName() : "设置[再次咨询服务]")
                .canBack(true)
                .build();
        // The presenter is started before any query is issued.
        getPresenter().start();
        if (bean != null) {
            getPresenter().queryStyleText(bean.getConsultAuthNo());
        }
        // Banner position code 8 is passed as given, and the result arrives in setBanners.
        getPresenter().queryBannerByPosition(8);
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Dismissing the popup runs its dismiss listener, which copies the popup text into
                // tvPrice. Closing the keyboard therefore commits the popup's input.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    public static Intent newIntent(Context context, ServiceInfoBean bean) {
        Intent intent = new Intent(context, MineServicePriceActivity.class);
        // Stores the bean under the same "bean" key that onCreate reads back.
        intent.putExtra("bean", bean);
        return intent;
    }

    @Override
    public MineServiceContract.Presenter createPresenter() {
        return new MineServicePresenter();
    }

    @Override
    public void setContent(List<ServiceInfoBean> list) {

    }

    @Override
    public void setPriceDetail(ServicePriceBean data) {
        if (data != null) {
            // This value bounds both the input filter and the submit check. A null or non-numeric
            // styleText2 makes parseDouble throw here, before any text is set.
            price = Double.parseDouble(data.getStyleText2());
            tvStyleTextTop.setText(data.getStyleTextTop());
            tvStyleTextMiddle.setText(data.getStyleTextMiddle());
            styleTextBottom.setText(data.getStyleTextBottom());
            tvStyleText1.setText(data.getStyleText1());
            // Shows the formatted price from the server. The submit path later multiplies whatever
            // is typed here by 100 before sending it.
            tvPrice.setText(StringUtils.feeToYuan(data.getPrice()));
            tvPrice.requestFocus();
            // Places the caret at the end of the trimmed text so typing continues after the
            // existing amount.
            tvPrice.setSelection(tvPrice.getText().toString().trim().length());
            CashierInputFilter cashierInputFilter = new CashierInputFilter(price);
            // setFilters replaces every filter already on the field, including any declared in the
            // layout, so this CashierInputFilter is the only one left.
            tvPrice.setFilters(new InputFilter[]{cashierInputFilter});
        }
    }

    public void setPrice(EditText edit) {


    }


    @Override
    public void modifyDoctorPrice(Boolean result) {
        // Finishes whatever Boolean arrives. The AppManager call also closes MineServiceActivity,
        // so the user goes back past the service list as well.
        finish();
        AppManager.getInstance().finishActivity(MineServiceActivity.class);
    }

    @Override
    public void setContentApply(List<ServiceInfoBean> list) {

    }

    @Override
    public void setBanners(List<BannerBeanApi> list) {
        // A null or empty list hides the banner instead of showing an empty pager.
        if (list != null && list.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            // Both listeners are set before setData so that the items setData creates already use
            // them.
            banner.setOnPageSelectedListener(new BannerPager.OnItemInstantiateListener<BannerBeanApi>() {
                @Override
                public void onItemInstantiate(ImageView imageView, BannerBeanApi bean, int position) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    GlideApp.with(provideContext())
                            .load(bean.getImageUrl())
                            .placeholder(R.drawable.banner_default_small)
                            .into(imageView);
                }
            });
            banner.setOnItemClickListener(new BannerPager.OnItemClickListener<BannerBeanApi>() {
                @Override
                public void onItemClick(View v, BannerBeanApi data, int position) {
                    // A tap hands the whole banner entry to AppRouter, which decides where to
                    // navigate.
                    AppRouter.toCmdIntentApi(provideContext(), data);
                }
            });
            banner.setData(list);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    private void addDoctorPop() {
        // Builds a full-width popup from the service_price layout. The field keeps it so the
        // keyboard listener can dismiss it.
        popupWindow =
                new MyPopTools().getPopWindow(R.layout.service_price,
                        this,ViewGroup.LayoutParams.FILL_PARENT);
        // The resize mode lets the popup shrink above the soft keyboard instead of being covered
        // by it.
        popupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View  contentView=    popupWindow.getContentView();
        final EditText edittext = contentView.findViewById(R.id.et_content);
        popupWindow.setFocusable(true);
        popupWindow.getContentView();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Fires on every dismissal: a tap on the root, the editor action, or the keyboard hiding.
        // Each one copies the trimmed popup text into tvPrice.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvPrice.setText(edittext.getText().toString().trim());
            }
        });
        RelativeLayout layoutRoot = (RelativeLayout) contentView.findViewById(R.id.layout_root);
        edittext.setHint("请输入价格");

        final EditText inputAnswer = tvPrice;
        // This local shadows the price field. It pre-fills the popup with the current text so
        // editing starts from the shown amount.
        String price = inputAnswer.getText().toString().trim();
        if (!TextUtils.isEmpty(price)) {
            edittext.setText(price);
            edittext.setSelection(price.length());
        }

        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        fitPopupWindowOverStatusBar(popupWindow, true);
        // Anchored to tvEdit with TOP gravity and no offset.
        popupWindow.showAtLocation(tvEdit, Gravity.TOP, 0, 0);
        edittext.requestFocus();
        edittext.setSelection(edittext.getText().toString().trim().length());
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Copies the text before dismissing. The dismiss listener then copies the same
                // text again.
                tvPrice.setText(edittext.getText().toString().trim());
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Returning false lets the system's default handling for the editor action
                // continue.
                return false;
            }
        });

        if (statusBarView != null && Build.VERSION.SDK_INT < 28) {
            SoftInputUtil.toggleSoftInput(this);
        } else {
            SoftInputUtil.toggleSoftInput(this);
        }
    }

    /**
     * Shared click handler for the price row and the submit button.
     */
    @OnClick({R.id.tv_login, R.id.layout_price})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_price:
                // Opens the keyboard on the inline price field with the caret at the end, rather
                // than opening the popup.
                SoftInputUtil.toggleSoftInput(this);
                tvPrice.requestFocus();
                tvPrice.setSelection(tvPrice.getText().toString().trim().length());
                break;
            case R.id.tv_login:
                String tvPrice1 = tvPrice.getText().toString().trim();
                // An empty field shows a toast and stops before any parsing.
                if (TextUtils.isEmpty(tvPrice1)) {
                    ToastUtil.showToast("设置咨询价格不能为空");
                    return;
                }
                // A trailing dot is padded so that it parses, e.g. "12." becomes "12.00", which is
                // 12.0.
                if (tvPrice1.endsWith(".")) {
                    tvPrice1 = tvPrice1 + "00";
                }
                double price = Double.parseDouble(tvPrice1);
                // Only amounts strictly above the ceiling are rejected; an amount equal to the
                // ceiling is accepted.
                if (price > this.price) {
                    ToastUtil.showToast("设置咨询价格不能大于");
                    return;
                }

                if (bean != null) {
                    // Rounding removes floating-point error before the value becomes a string. For
                    // example, 0.29 × 100 is 28.999999999999996, Math.round gives 29, and "29.0"
                    // is sent; 12.5 is sent as "1250.0".
                    getPresenter().modifyDoctorPrice(String.valueOf((double) Math.round(price * 100)), bean.getConsultAuthNo());
                }
                break;
        }
    }
}
