/*
 * Hosts TemplateFragment in fl_container under a toolbar titled "模板列表" and offers a menu action
 * for creating a new template. The fragment is added once and looked up again after the activity
 * is recreated. The menu action opens the diseases screen with a fresh ConsultFromBean.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;

public class TemplateListActivity extends BaseActivity
{

    public static Intent newIntent(Context context)
    {
        return new Intent(context, TemplateListActivity.class);
    }

    TemplateFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_list);
        ToolbarHelper.ToolbarHolder toolbarHelper = new ToolbarHelper(this).title("模板列表").build();
        // Toolbar menu taps go to onMenuItemClick below, which does not check which item was
        // tapped.
        toolbarHelper.toolbar.setOnMenuItemClickListener(onMenuItemClick);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (savedInstanceState == null)
        {
            fragment = TemplateFragment.newInstance();
            // The fragment is added only on first creation; after a configuration change the
            // FragmentManager restores the existing instance.
            transaction.add(R.id.fl_container, fragment);
            transaction.commit();
        }
        else
        {
            // After recreation the restored fragment is fetched by its container id, so the field
            // points at the live instance.
            fragment = (TemplateFragment) fragmentManager.findFragmentById(R.id.fl_container);
        }
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener()
    {

        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
            // This new-template action sends status 0 with type 1 and no template number, compared
            // with status 1 and 2 from TemplateFragment.toDetail.
            ConsultFromBean consultFromBean = new ConsultFromBean();
            consultFromBean.setStatus(0);
            consultFromBean.setType(1);
            AppRouter.toDiseasesActivity(TemplateListActivity.this, consultFromBean);
            // Returning true marks the click as handled.
            return true;
        }
    };

    @Override
    public IPresenter createPresenter()
    {
        // The activity has no presenter; list loading and deletion are handled by
        // TemplateFragment's TemplatePresenter.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds one item labelled "新建模板", using Menu.FIRST for group, id and order. getItem(0) then
        // fetches it so it shows in the toolbar when there is room.
        menu.add(Menu.FIRST, Menu.FIRST, Menu.FIRST, "新建模板");
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }
}
