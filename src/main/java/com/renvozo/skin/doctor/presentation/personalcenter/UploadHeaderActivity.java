/*
 * Shows an upload button that opens an image chooser once storage and camera permissions are
 * granted. It returns the first chosen image's path as an UploadHeaderEvent on Rxbus1, and the
 * page has no presenter. uploadHeader either calls toOperate directly or prepares the permission
 * tip dialog and requests both permissions with C.REQUEST_IMAGE_CODE. onActivityResult reads the
 * chooser's result and closes the page.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.matisse.Matisse;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.event.UploadHeaderEvent;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.ui.widget.MatisseUtils;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.ui.widget.dialog.PermissionTipDialog;

import java.util.List;

public class UploadHeaderActivity extends BaseActivity{

    /**
     * Path of the picked image; stays null if the result carries neither a path nor a Uri.
     */
    private String receivedPath;

    @BindView(R.id.tv_upload)
    TextView tvUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_header);
        ButterKnife.bind(this);
        new ToolbarHelper(this).title("上传头像").canBack(true).build();
    }

    /**
     * Returns null because the page has no presenter.
     */
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    public static Intent newIntent(Context context){
        return new Intent(context, UploadHeaderActivity.class);
    }

    @OnClick(R.id.tv_upload)
    public void onViewClicked() {
        uploadHeader();
    }

    public void uploadHeader(){

        // Both permissions are needed; if either one is missing, both are requested together.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                hasPermission(Manifest.permission.CAMERA)) {
            toOperate(C.REQUEST_IMAGE_CODE);
        } else {
            if (mPermissionTipDialog==null) {
                mPermissionTipDialog = new PermissionTipDialog(this);
            }
            // The dialog field is created once and reused on later clicks.
            mPermissionTipDialog.setData(R.string.dialog_permission_tip_camera_title, R.string.dialog_permission_tip_camera_desc, false);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, C.REQUEST_IMAGE_CODE);
        }
    }

    @Override
    public void toOperate(int requestCode) {
        MatisseUtils.toChooseImage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored, and the page stays open.
        if (resultCode == RESULT_OK && requestCode == C.REQUEST_IMAGE_CODE) {

            // Prefers the file path list and falls back to the path of the first Uri. Only the
            // first item is used.
            List<String> listPath = Matisse.Companion.obtainPathIdResult(data);
            if(listPath!=null && listPath.size()>0){
                receivedPath = listPath.get(0);
            }else{
                List<Uri> listUri = Matisse.Companion.obtainResult(data);
                if(listUri!=null && listUri.size()>0){
                    receivedPath = listUri.get(0).getPath();
                }
            }
            // The event is posted even when no path was found; it then carries receivedPath as it
            // stands, possibly null.
            Rxbus1.getInstance().post(new UploadHeaderEvent(receivedPath));
            finish();
        }
    }
}
