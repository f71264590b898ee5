/*
 * Acts as a see-through host screen that shows the authorization entrance dialog, built from the
 * HalfCoverLayerModel passed under KEY_DATA, and closes itself when that dialog reports an exit.
 */
package com.renvozo.finance.features.auth.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.finance.features.auth.model.HalfCoverLayerModel;
import com.renvozo.finance.utils.StatusUtils;

/**
 * 透明中转页面，用于弹授权弹窗
 * <p>
 */
public class TransparentActivity extends Activity {

    public static final String KEY_DATA = "key_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtils.setTranslucentStatusBar(this, false);
        Intent intent = getIntent();
        // The extra must be a serialized HalfCoverLayerModel; any other type fails this cast.
        HalfCoverLayerModel halfCoverLayerModel = (HalfCoverLayerModel) intent.getSerializableExtra(KEY_DATA);
        // 弹授权入口弹窗
        AuthEntranceDialog authEntranceDialog = AuthEntranceDialog.alertDialog(this, halfCoverLayerModel);
        // When alertDialog returns null, no exit callback is attached and the activity stays open.
        if (authEntranceDialog != null) {
            authEntranceDialog.setExitCallBack(() -> finish());
        }
    }


}
