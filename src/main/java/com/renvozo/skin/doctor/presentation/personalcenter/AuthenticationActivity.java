/*
 * Collects up to six certificate photos in a three-column grid, uploads any that are still local
 * paths using a server-issued upload token, and submits the resulting addresses for review. State
 * lives in the activity. pictures holds items whose address is either a local path or, after
 * upload, an http address. qiniuToken and qiniuKey are fetched once and reused, and uploading
 * counts uploads in flight. submit is re-entered from setNiuToken and from the last upload
 * callback, so one tap can carry the flow from fetching the token, through uploading, to
 * uploadInfo and then uploadOk.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.matisse.Matisse;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.event.ReloadDoctorInfoEvent;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.NiuTokenBean;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.model.UpPictureItemBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.ui.widget.MatisseUtils;
import com.renvozo.skin.doctor.ui.widget.dialog.PermissionTipDialog;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.QiniuUtil;
import com.renvozo.skin.doctor.utils.QiuniuCallback;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Second step of the certification: photos of the practising certificates. Picked photos are
 * uploaded to the image store one by one, then their addresses are submitted for review.
 */
public class AuthenticationActivity extends BaseActivity<IPresenter> implements BaseView {
    /**
     * Photo limit, used both to refuse adding and to cap how many photos the picker may return.
     */
    private static final int MAX = 6;
    RecyclerView recyclerView;
    TextView tvSubmit;
    TextView tvAdd;
    ChooseImageAdapter adapter;
    List<UpPictureItemBean> pictures = new ArrayList<>();
    String qiniuToken;
    String qiniuKey;
    /**
     * Uploads started but not yet called back; while this is above zero, submit ignores further
     * taps.
     */
    int uploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        new ToolbarHelper(this).title("资质认证").canBack(true).build();
        recyclerView = findViewById(R.id.recycler_view);
        tvSubmit = findViewById(R.id.tv_submit);
        tvAdd = findViewById(R.id.tv_add);
        adapter = new ChooseImageAdapter(pictures);
        // Three columns, so the six-photo limit fills at most two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(provideContext(), 3));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                if (view.getId() == R.id.iv_delete) {
                    // Only the delete icon inside an item removes it; other child clicks are
                    // ignored.
                    adapter.remove(position);
                }
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked before permissions, so a full list never triggers a
                // permission request.
                if (pictures.size() >= MAX) {
                    ToastUtil.showToast("最多上传" + MAX + "张");
                } else if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA)) {
                    toOperate(C.REQUEST_IMAGE_CODE);
                } else {
                    if (mPermissionTipDialog == null) {
                        mPermissionTipDialog = new PermissionTipDialog(AuthenticationActivity.this);
                    }
                    mPermissionTipDialog.setData(R.string.dialog_permission_tip_camera_title, R.string.dialog_permission_tip_camera_desc, false);
                    // Asks for both permissions with the same request code that toOperate receives
                    // when they are already held.
                    ActivityCompat.requestPermissions(AuthenticationActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, C.REQUEST_IMAGE_CODE);
                }
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        getPresenter().start();
    }

    @Override
    public void toOperate(int code) {
        super.toOperate(code);
        // The picker may return only the free slots; for example, with 4 photos held it allows 2
        // more.
        MatisseUtils.toChooseImage(this, MAX - pictures.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == C.REQUEST_IMAGE_CODE) {
            // Prefers the file paths the picker reports; if there are none, it falls back to the
            // path part of each returned Uri.
            List<String> paths = Matisse.Companion.obtainPathIdResult(data);
            if (paths == null || paths.isEmpty()) {
                paths = new ArrayList<>();
                List<Uri> uris = Matisse.Companion.obtainResult(data);
                if (uris != null) {
                    for (Uri uri : uris) {
                        paths.add(uri.getPath());
                    }
                }
            }
            // Each new item starts as a local path, which marks it for upload in submit.
            for (String path : paths) {
                UpPictureItemBean bean = new UpPictureItemBean();
                bean.setPictureUrl(path);
                pictures.add(bean);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads the photos not uploaded yet; when none is left, the list is submitted.
     */
    void submit() {
        if (pictures.isEmpty()) {
            ToastUtil.showToast("请上传资质照片");
            return;
        }
        // Without a token, the request is sent and this call ends; setNiuToken calls submit again
        // once the token arrives.
        if (TextUtils.isEmpty(qiniuToken)) {
            ((AuthenticationPresenter) getPresenter()).getNiuToken();
            return;
        }
        if (uploading > 0) {
            return;
        }
        // Any address not starting with http is treated as local and uploaded; each upload raises
        // uploading and shows the progress dialog.
        for (final UpPictureItemBean bean : pictures) {
            if (!bean.getPictureUrl().startsWith("http")) {
                uploading++;
                showDialog();
                new QiniuUtil().upload(bean.getPictureUrl(), qiniuKey, qiniuToken, new QiuniuCallback() {
                    @Override
                    public void imageCallBack(String url) {
                        // An empty address from the upload leaves the item local, so it is
                        // uploaded again on the next submit.
                        uploading--;
                        if (!TextUtils.isEmpty(url)) {
                            bean.setPictureUrl(url);
                        }
                        // Only the last callback acts. It closes the dialog, stops with a toast if
                        // any item is still local, and otherwise calls submit again, which now has
                        // nothing to upload and reaches uploadInfo. Example: with three photos,
                        // one already uploaded, two uploads start. The first callback leaves
                        // uploading at 1 and does nothing; the second brings it to 0 and decides.
                        if (uploading == 0) {
                            cancelDialog();
                            for (UpPictureItemBean item : pictures) {
                                if (!item.getPictureUrl().startsWith("http")) {
                                    ToastUtil.showToast("图片上传失败，请重试");
                                    return;
                                }
                            }
                            submit();
                        }
                    }
                });
            }
        }
        // Reached with uploading at zero when no item needed uploading, as on the re-entry from
        // the last callback; the list is checked once more before it is sent.
        if (uploading == 0) {
            for (UpPictureItemBean bean : pictures) {
                if (!bean.getPictureUrl().startsWith("http")) {
                    ToastUtil.showToast("图片上传失败，请重试");
                    return;
                }
            }
            ((AuthenticationPresenter) getPresenter()).uploadInfo(pictures);
        }
    }

    void setNiuToken(NiuTokenBean bean) {
        // A null bean leaves the token empty, so the next tap asks for it again.
        if (bean != null) {
            qiniuToken = bean.getToken();
            qiniuKey = bean.getKey();
            submit();
        }
    }

    void uploadOk() {
        // Posts ReloadDoctorInfoEvent on the app bus before finishing, for subscribers that reload
        // the doctor's data.
        Rxbus1.getInstance().post(new ReloadDoctorInfoEvent());
        ToastUtil.showToast("提交成功，请等待审核");
        finish();
    }

    @Override
    public IPresenter createPresenter() {
        return new AuthenticationPresenter();
    }

    public static Intent newIntent(Context context, int status) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra("status", status);
        return intent;
    }

    /**
     * Upload token and the submission of the photo addresses.
     */
    static class AuthenticationPresenter extends BasePresenter<BaseView> {
        /**
         * A token error is shown even when the screen is gone, and leaves qiniuToken empty so a
         * later tap retries.
         */
        void getNiuToken() {
            addDisposable(DataManager.getInstance().getImageUploadToken().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<NiuTokenBean>() {
                        @Override
                        public void accept(NiuTokenBean bean) throws Exception {
                            // The cast ties this presenter to AuthenticationActivity, the only
                            // view with setNiuToken.
                            if (isViewAttached()) {
                                ((AuthenticationActivity) getView()).setNiuToken(bean);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            ToastUtil.showToast(AppException.getExceptionMessage(e));
                        }
                    }));
        }

        void uploadInfo(List<UpPictureItemBean> list) {
            // The dialog shown here is closed on both the success and error paths while the view
            // is still attached.
            getView().showDialog();
            addDisposable(DataManager.getInstance().uploadInfo(list).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResponseData>() {
                        @Override
                        public void accept(ResponseData data) throws Exception {
                            if (isViewAttached()) {
                                getView().cancelDialog();
                                // A response that is not ok shows the server message and keeps the
                                // screen open for another try; a null response only closes the
                                // dialog.
                                if (data != null && data.getOk()) {
                                    ((AuthenticationActivity) getView()).uploadOk();
                                } else if (data != null) {
                                    ToastUtil.showToast(data.getMsg());
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            if (isViewAttached()) {
                                getView().cancelDialog();
                                ToastUtil.showToast(AppException.getExceptionMessage(e));
                            }
                        }
                    }));
        }
    }
}
