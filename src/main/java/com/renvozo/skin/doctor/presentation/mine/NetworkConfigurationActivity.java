/*
 * Shows a read-only environment screen. After binding its views and adding a back-enabled toolbar,
 * it writes fixed endpoint strings into the API, H5, upload-zone and IM rows. It also reads the
 * cached ConfigBean from ConsultCacheManager, but the IM row still shows the fixed string.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.ConfigBean;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;

public class NetworkConfigurationActivity extends AppCompatActivity {
    @BindView(R.id.tv_api)
    TextView tvApi;
    @BindView(R.id.tv_h5)
    TextView tvH5;
    @BindView(R.id.tv_im)
    TextView tvIm;
    @BindView(R.id.tv_qiniuzone)
    TextView tvQiniuzone;
    @BindView(R.id.tv_qiniurul)
    TextView tvQiniurul;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because the binding looks views up in
        // the window.
        setContentView(R.layout.activity_network_configuration);
        ButterKnife.bind(this);
        new ToolbarHelper(this)
                .title("环境信息")
                .canBack(true)
                .build();
        tvApi.setText("https://api.example/");
        tvH5.setText("https://h5.example/");

        tvQiniuzone.setText("https://upload.example");
        ConfigBean configBean = ConsultCacheManager.getConfig();
        // A null cached config is skipped, so a missing cache causes no error.
        if(configBean!=null){
            TextUtils.isEmpty(configBean.getImServerUrl());
        }
        tvIm.setText("https://im.example/im_server");
    }
    /**
     * The intent carries no extras; the screen needs no input.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, NetworkConfigurationActivity.class);
    }
}
