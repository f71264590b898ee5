/*
 * Hosts the phrase management screen. It sets up a toolbar with a back button, adds a
 * PhraseFragment of type 0 to the container, and opens the edit screen when the add button is
 * tapped. The fragment does all loading and deleting, and it reports its row count back through
 * CallBackValue, which this activity stores.
 */
package com.renvozo.skin.doctor.presentation.im.phrase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.model.InfoEditBean;
import com.renvozo.skin.doctor.data.model.PhraseBean;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;

import java.util.List;

/**
 * 常用语管理
 */
public class PhraseActivity extends BaseActivity<PhraseContract.Presenter> implements PhraseContract.View,PhraseFragment.CallBackValue {

    @BindView(R.id.tv_add)
    TextView tvAdd;
    /**
     * Holds the last row count the fragment reported through SendMessageValue; it is refreshed
     * after each list load and each delete.
     */
    private int itemCount;

    PhraseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase);
        ButterKnife.bind(this);
        new ToolbarHelper(this).title("管理常用语").canBack(true).build();
        FragmentManager fragmentManager= getSupportFragmentManager();
        FragmentTransaction mft = fragmentManager.beginTransaction();
        // The fragment casts its host to CallBackValue in onAttach, so this activity must keep
        // implementing that interface.
        this.fragment= PhraseFragment.newInstance(0);
        mft.add(R.id.fl_container,this.fragment);
        mft.commit();
    }

    @Override
    public PhraseContract.Presenter createPresenter() {
        return new PhraseFragmentPresenter();
    }

    @Override
    public void deletePhraseOk(String phraseNo,int postion) {

    }

    @Override
    public void seContent(List<PhraseBean> list) {

    }

    public static Intent newIntent(Context context) {
        return new Intent(context, PhraseActivity.class);

    }

    @OnClick(R.id.tv_add)
    public void onViewClicked() {

        // Type 3 with empty content is the add path; the fragment's edit path passes 4 with
        // existing content, and the presenter reloads on events of those two types.
        AppRouter.toInfoEditActivity(provideContext(),
        new InfoEditBean("添加常用语", "输入您的常用回复","", 100,
        3));

    }

    @Override
    public void SendMessageValue(int itemCount) {
        this.itemCount=itemCount;

    }
}
