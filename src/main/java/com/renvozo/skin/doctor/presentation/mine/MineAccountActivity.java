/*
 * Hosts AccountFragment and fills its header with the balance and total income fetched by the
 * presenter; when there is no account data, the fragment's paging footer is removed instead.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.model.AccountInfoBean;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.utils.StringUtils;

/**
 * "我的账户": the balance and total income above the monthly income list (AccountFragment).
 */
public class MineAccountActivity extends BaseActivity<AccountContract.Presenter> implements AccountContract.View {
    AccountFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_account);
        new ToolbarHelper(this).title("我的账户").canBack(true).build();
        fragment = AccountFragment.newInstance();
        // commitNow attaches the fragment synchronously, so it exists before the presenter is
        // started and the account request is sent.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitNow();
        getPresenter().start();
        getPresenter().getAccountInfo();
    }

    @Override
    public AccountContract.Presenter createPresenter() {
        return new AccountPresenter();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, MineAccountActivity.class);
    }

    @Override
    public void setContent(AccountInfoBean bean) {
        // A null bean or a fragment without a view leaves the header unchanged; both amounts go
        // through StringUtils.formatMoney before display.
        if (bean != null && fragment.getView() != null) {
            fragment.setScore(StringUtils.formatMoney(bean.getBalance()), StringUtils.formatMoney(bean.getTotalIncome()));
        }
    }

    /**
     * The wallet has no account yet: the income list stays without its paging footer.
     */
    @Override
    public void showNodata() {
        fragment.removeFoot();
    }
}
