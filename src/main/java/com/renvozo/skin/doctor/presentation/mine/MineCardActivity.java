/*
 * Shows the doctor's profile and one of two QR codes chosen by the tab field, and offers saving,
 * sharing and copying of that code. The presenter delivers the profile through setUserInfo and
 * both codes in one bean through setQrCode. Every display and action resolves the current code
 * through currentCode, so switching tabs needs no new request. The profile is written twice: once
 * on the visible card and once on the share fields.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.model.MineQrCodeBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.utils.GlideUtils;
import com.renvozo.skin.doctor.utils.ShareManager;
import com.renvozo.skin.doctor.utils.StringUtils;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * "我的名片": the doctor's card with two QR codes (tab one for doctors, tab two for patients); the
 * code can be saved as an image, shared to WeChat or its link copied.
 */
public class MineCardActivity extends BaseActivity<MineCardContract.Presenter> implements MineCardContract.View {
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.tv_hospital)
    TextView tvHospital;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.iv_imagecode)
    ImageView ivImagecode;
    @BindView(R.id.tv_shareCode)
    ImageView tvShareCode;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.layout_shareCode)
    LinearLayout layoutShareCode;
    @BindView(R.id.tv_sharename)
    TextView tvSharename;
    @BindView(R.id.tv_sharejob)
    TextView tvSharejob;
    @BindView(R.id.tv_sharehospital)
    TextView tvSharehospital;
    @BindView(R.id.tv_shareSkill)
    TextView tvShareSkill;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.layout_friend)
    LinearLayout layoutFriend;
    @BindView(R.id.layout_show)
    LinearLayout layoutShow;
    @BindView(R.id.layout_link)
    LinearLayout layoutLink;
    @BindView(R.id.layout_share)
    RelativeLayout layoutShare;
    @BindView(R.id.tab_one)
    TextView tabOne;
    @BindView(R.id.tab_two)
    TextView tabTwo;
    @BindView(R.id.tv_bar)
    TextView tvBar;
    @BindView(R.id.layout_showCode)
    LinearLayout layoutShowCode;
    @BindView(R.id.layout_share_group)
    LinearLayout layoutShareGroup;
    @BindView(R.id.layout_tips)
    TextView layoutTips;
    @BindView(R.id.layout_tab)
    LinearLayout layoutTab;

    /**
     * Null until setQrCode runs; it holds both codes, so a tab change only re-reads it.
     */
    MineQrCodeBean qrCode;
    /** 0: the code for doctors, 1: the code for patients. */
    int tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_card);
        ButterKnife.bind(this);
        new ToolbarHelper(this).title("我的名片").canBack(true).build();
        // Selecting tab 0 before any data arrives marks the first tab and sets the hint; the image
        // loads get a null address until setQrCode calls showCode again.
        selectTab(0);
        getPresenter().start();
        getPresenter().getUserInfo();
        getPresenter().myQrCode();
    }

    @Override
    public MineCardContract.Presenter createPresenter() {
        return new MineCardPresenter();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, MineCardActivity.class);
    }

    @Override
    public void setQrCode(MineQrCodeBean bean) {
        // A null bean is kept as well; currentCode then yields null and the code images get no
        // address.
        qrCode = bean;
        showCode();
    }

    @Override
    public void setUserInfo(UserInfoBean bean) {
        // A null profile leaves every field as laid out.
        if (bean != null) {
            GlideUtils.loadCircleImgae(provideContext(), bean.getFigureUrl(), R.drawable.mine_header, ivHeader, 200);
            tvName.setText(bean.getDoctorName());
            tvJob.setText(bean.getJobTitleName());
            // The card's hospital line joins hospital and department with a space, while the share
            // fields get the hospital alone plus a skills line built from the disease numbers.
            tvHospital.setText(StringUtils.joinString(bean.getHospitalName(), " ", bean.getDepartmentName()));
            tvSharename.setText(bean.getDoctorName());
            tvSharejob.setText(bean.getJobTitleName());
            tvSharehospital.setText(bean.getHospitalName());
            tvShareSkill.setText(StringUtils.getSKills(bean.getDiseaseNos()));
        }
    }

    /**
     * Maps tab to a code: 0 gives the doctor code and any other value the user code; returns null
     * while no bean has arrived.
     */
    private MineQrCodeBean.QrCodeBean currentCode() {
        if (qrCode == null) {
            return null;
        }
        return tab == 0 ? qrCode.getDoctorQrCode() : qrCode.getUserQrCode();
    }

    private void showCode() {
        MineQrCodeBean.QrCodeBean code = currentCode();
        String url = code == null ? null : code.getQrCodeUrl();
        // One address feeds both the on-screen image and the share copy, so both show the same
        // tab's code.
        GlideUtils.loadImage(provideContext(), url, ivImagecode, 0, 0, 0);
        GlideUtils.loadImage(provideContext(), url, tvShareCode, 0, 0, 0);
        // The hint follows the tab: the doctor-scan text for 0, the patient text otherwise.
        tvHint.setText(tab == 0 ? "医生扫码添加" : "患者扫码问诊");
    }

    private void selectTab(int index) {
        tab = index;
        tabOne.setSelected(index == 0);
        tabTwo.setSelected(index == 1);
        showCode();
    }

    @OnClick({R.id.tv_save, R.id.layout_friend, R.id.layout_show, R.id.layout_link, R.id.tab_one, R.id.tab_two, R.id.layout_showCode})
    public void onViewClicked(View view) {
        // The address is resolved before the switch, so actions use the tab selected before this
        // click; tab clicks themselves ignore it.
        MineQrCodeBean.QrCodeBean code = currentCode();
        String url = code == null ? null : code.getQrCodeUrl();
        switch (view.getId()) {
            case R.id.tab_one:
                selectTab(0);
                break;
            case R.id.tab_two:
                selectTab(1);
                break;
            case R.id.layout_showCode:
                // Each tap toggles the share panel between shown and gone.
                layoutShare.setVisibility(layoutShare.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_save:
                saveCard();
                break;
            case R.id.layout_friend:
            case R.id.layout_show:
                // With no code address yet, both share targets do nothing; without a supported
                // WeChat install, a toast explains why.
                if (url == null) {
                    return;
                }
                if (!ShareManager.getInstance(provideContext()).iSWXAppInstalledAndSupported()) {
                    ToastUtil.showToast(getString(R.string.wechat_uninstalled));
                    return;
                }
                // Both click targets share one call; the last argument is true only for
                // layout_show, and the address is passed twice as given.
                ShareManager.getInstance(provideContext()).shareFriends(this, tvName.getText().toString(),
                        tvHospital.getText().toString(), url, url, view.getId() == R.id.layout_show);
                break;
            case R.id.layout_link:
                // Copies the address as plain text; with no address the tap does nothing.
                if (url != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("Label", url));
                    ToastUtil.showToast("复制成功");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the share card as it is laid out into a PNG in the app's picture folder.
     */
    private void saveCard() {
        // createBitmap rejects zero sizes, so a view that is not yet laid out (width or height 0)
        // gives a 1 by 1 image instead of a crash.
        int w = Math.max(1, layoutShareCode.getWidth());
        int h = Math.max(1, layoutShareCode.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layoutShareCode.draw(new Canvas(bitmap));
        // The millisecond timestamp in the name makes each save a new file rather than overwriting
        // the last one.
        File file = new File(getExternalFilesDir(null), "card_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream on both paths; any exception, including a failure
        // to open the file, ends in the failure toast.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ToastUtil.showToast("已保存");
        } catch (Exception e) {
            ToastUtil.showToast("保存失败");
        }
    }
}
