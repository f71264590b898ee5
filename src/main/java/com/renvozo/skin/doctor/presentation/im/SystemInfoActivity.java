/*
 * Screen that hosts the system-message list. In onCreate it sets the toolbar title and adds a
 * SystemInfoFragment to fl_container, and the list loading and item clicks are left to that
 * fragment.
 */
package com.renvozo.skin.doctor.presentation.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;

public class SystemInfoActivity extends BaseActivity {

    SystemInfoFragment fragment;
    /**
     * The intent carries no extras, because the screen needs no input.
     */
    public static Intent newIntent(Context context){
        Intent intent=new Intent(context,SystemInfoActivity.class);

        return intent;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);
        new ToolbarHelper(this)
                .title("系统消息")
                .build();
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragment=SystemInfoFragment.newInstance();
        // The fragment must be added after setContentView, because fl_container only exists once
        // the layout is inflated.
        fragmentTransaction.add(R.id.fl_container,fragment);
        fragmentTransaction.commit();
    }
}
