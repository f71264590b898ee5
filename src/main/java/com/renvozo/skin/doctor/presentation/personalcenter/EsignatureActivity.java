/*
 * Lets a doctor draw a signature or view an existing one, then uploads a drawing as a JPEG and
 * reports the new URL. The launching intent supplies an upload token, key, existing signature URL,
 * edit flag and doctor status; when no token is supplied, the presenter is asked for one. Saving
 * paints the pad onto a white bitmap, writes it to the cache directory and uploads it through
 * QiniuUtil. With status 0 it then posts an EsignEvent directly; otherwise it first saves the URL
 * through the presenter, and updateUserInfo posts the event. A separate control opens a popup with
 * an example layout.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.event.EsignEvent;
import com.renvozo.skin.doctor.data.model.NiuTokenBean;
import com.renvozo.skin.doctor.data.model.SaveDoctorBean;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.ui.widget.MyPopTools;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.GlideUtils;
import com.renvozo.skin.doctor.utils.QiniuUtil;
import com.renvozo.skin.doctor.utils.QiuniuCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EsignatureActivity extends BaseActivity<EsignaturenContract.Presenter> implements EsignaturenContract.View, View.OnClickListener {
    @BindView(R.id.sign)
    SignaturePad sign;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.iv_esign)
    ImageView ivEsign;
    @BindView(R.id.layout_btn)
    RelativeLayout layoutBtn;
    /**
     * Set when the user finishes a stroke on the pad. Save uploads only when this is true;
     * otherwise it just closes the screen.
     */
    boolean isUpdate;
    /**
     * Filled from the intent, or later by setNiuToken if the intent had none; the upload reads it
     * together with qiniukey.
     */
    String qiniuToken;
    String qiniukey;
    /**
     * Starts as the existing signature URL from the intent and is replaced by the uploaded URL in
     * the upload callback.
     */
    String eSignUrl;
    /**
     * Defaults to true when the extra is absent. When false and a signature already exists, the
     * button bar is hidden, so the signature can only be viewed.
     */
    boolean isEdit;
    /**
     * 0 means the URL is only posted back through Rxbus1. Any other value saves it to the doctor
     * profile first.
     */
    int doctorStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esignature);
        ButterKnife.bind(this);
        qiniuToken = getIntent().getStringExtra("token");
        qiniukey = getIntent().getStringExtra("key");
        eSignUrl = getIntent().getStringExtra("url");
        isEdit = getIntent().getBooleanExtra("isEdit", true);
        doctorStatus = getIntent().getIntExtra("doctorStatus", 0);
        new ToolbarHelper(this)
                .title("您的签名会在咨询报告中作为医师签名出现")
                .canBack(true)
                .build();
        // There is no token to upload with, so one is fetched; setNiuToken stores both the token
        // and the key when the response arrives.
        if (TextUtils.isEmpty(qiniuToken)) {
            getPresenter().getNiuToken();
        }
        // With an existing signature, the image view shows it and the pad stays hidden until Clear
        // is pressed. Without one, the image view is hidden and the empty pad is shown.
        if (!TextUtils.isEmpty(eSignUrl)) {
            GlideUtils.loadImage(this, eSignUrl, ivEsign);
            if (!isEdit) {
                layoutBtn.setVisibility(View.GONE);
            }
            sign.setVisibility(View.GONE);
        } else {
            ivEsign.setVisibility(View.GONE);
        }
        sign.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                // A finished stroke marks the signature as changed and enables both buttons;
                // onClear disables them again.
                isUpdate = true;
                tvSave.setEnabled(true);
                tvClear.setEnabled(true);
            }

            @Override
            public void onClear() {
                tvSave.setEnabled(false);
                tvClear.setEnabled(false);
            }
        });
    }

    /**
     * Builds the launching intent. The extra keys here must match the ones onCreate reads, or the
     * values arrive as their defaults.
     */
    public static Intent newIntent(Context context, String qiniuToken, String qiniukey, String eSignUrl, boolean isEdit, int doctorStatus) {
        Intent intent = new Intent(context, EsignatureActivity.class);
        intent.putExtra("token", qiniuToken);
        intent.putExtra("key", qiniukey);
        intent.putExtra("url", eSignUrl);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("doctorStatus", doctorStatus);
        return intent;
    }

    @OnClick({R.id.tv_save, R.id.tv_clear,R.id.layout_eg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // Only a signature drawn on this screen is uploaded. Otherwise save closes the
                // screen and posts no event.
                if (isUpdate) {
                    showDialog();
                    Bitmap signBitmap = sign.getSignatureBitmap();
                    File file = null;
                    // The millisecond timestamp gives each save its own cache file, for example
                    // signature_<millis>.jpg, so earlier files are not overwritten.
                    file = new File(getCacheDir().getAbsolutePath(),
                            String.format("signature_%d.jpg", System.currentTimeMillis()));
                    try {
                        saveBitmapToJPG(signBitmap, file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.tv_clear:
                // Switches from the stored signature image back to an empty pad, so a new
                // signature can be drawn.
                sign.setVisibility(View.VISIBLE);
                ivEsign.setVisibility(View.GONE);
                sign.clear();
                break;
            case R.id.layout_eg:
                shareMessage();
                break;
        }
    }

    /**
     * Draws the pad's bitmap over an opaque white fill before compressing it as JPEG at quality
     * 80. JPEG has no alpha channel, so without the fill the transparent background would not come
     * out white. The stream is closed before the upload starts, so the uploaded file is complete.
     */
    public void saveBitmapToJPG(Bitmap source, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
        QiniuUtil qiniuUtil = new QiniuUtil();
        // Uses the key and token held when save is pressed. The callback closes the dialog, stores
        // the new URL and then chooses the next step by doctorStatus.
        qiniuUtil.upload(photo, qiniukey, qiniuToken, new QiuniuCallback() {
            @Override
            public void imageCallBack(String imageUrl) {
                cancelDialog();
                eSignUrl = imageUrl;
                // Status 0 hands the URL straight back and closes. Otherwise the presenter saves
                // it to the profile, and updateUserInfo posts the same event once that succeeds.
                if(doctorStatus == 0){
                    Rxbus1.getInstance().post(new EsignEvent(eSignUrl));
                    finish();
                }else{
                    SaveDoctorBean bean = new SaveDoctorBean();
                    bean.setSignatureUrl(imageUrl);
                    getPresenter().updateDcotorInfo(bean);
                }

            }
        });
    }

    /**
     * Held so that a tap on the popup's root layout in onClick can dismiss it.
     */
    PopupWindow mPopupWindow;

    /**
     * Skipped while the activity is finishing, since the popup would have no live window.
     * Otherwise it builds the example popup through MyPopTools, lets outside touches dismiss it
     * and shows it at the top of tvSave's window.
     */
    private void shareMessage() {
        if (isFinishing()) {
            return;
        }
        mPopupWindow = new MyPopTools(C.POP_DOWNTOUP).getPopWindow(
                R.layout.activity_esign_case, this, -1);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        View contentView = mPopupWindow.getContentView();
        LinearLayout layoutRoot = contentView.findViewById(R.id.layout_root);
        ImageView mIvImage = contentView.findViewById(R.id.iv_image);
        // The root and the image both forward taps to onClick, but only a tap on the root
        // dismisses the popup; image taps reach the default branch.
        layoutRoot.setOnClickListener(this);
        mIvImage.setOnClickListener(this);
        fitPopupWindowOverStatusBar(mPopupWindow,true);
        //设置菜单显示的位置
        mPopupWindow.showAtLocation(this.tvSave, Gravity.TOP, 0, 0);
    }

    @Override
    public EsignaturenContract.Presenter createPresenter() {
        return new EsignaturePresenter();
    }

    @Override
    public void setNiuToken(NiuTokenBean niuTokenBean) {
        // A null bean keeps the previous token and key.
        if (niuTokenBean != null) {
            qiniuToken = niuTokenBean.getToken();
            qiniukey = niuTokenBean.getKey();
        }
    }

    @Override
    public void updateUserInfo() {
        // Called only after the profile update succeeds; eSignUrl already holds the uploaded URL
        // set in the upload callback.
        Rxbus1.getInstance().post(new EsignEvent(eSignUrl));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_root:
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                break;
            default:
                break;

        }

    }
}
