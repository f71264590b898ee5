/*
 * Shows a paged income list below a header view holding money and total-income text plus withdraw,
 * bank-card and withdraw-detail link views. The header is inflated in onCreateView, attached to
 * the adapter in setAdapter, and its child views are looked up in onViewCreated, so setScore works
 * only after that. The score tip opens a popup whose close actions store a "showPolicy" flag in
 * shared preferences. List loading goes through AccountFragmentPresenter.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.schemetransfer.MTSchemeTransfer;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.base.BaseListFragment;
import com.renvozo.skin.doctor.ui.widget.MyPopTools;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.SharedPreferencesUtils;
import com.renvozo.skin.doctor.utils.StringUtils;

public class AccountFragment extends BaseListFragment<BaseListContract.Presenter> implements AccountView {

    View view;
    TextView tvAllmoney;
    TextView tvMoney;
    TextView tvScoreTip;
    TextView tvWithdraw;
    TextView tvBankCard;
    TextView tvWithdrawDetail;

    public AccountFragment() {
        // Required empty public constructor
    }

    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public BaseListContract.Presenter createPresenter() {
        // That presenter builds an AccountAdapter, flattens month data into rows and calls
        // removeFoot when a load returns nothing.
        return new AccountFragmentPresenter();
    }

    /**
     * Kept so removeFoot can reach the adapter; it stays null until the base calls setAdapter.
     */
    BaseQuickAdapter adapter;
    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        // The header must already exist; onCreateView inflates it before delegating to the base.
        adapter.addHeaderView(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent because it becomes a list header, not part of the fragment's own
        // layout.
        view = inflater.inflate(R.layout.layout_account_content, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Requires onViewCreated to have looked up the text views, otherwise it throws
     * NullPointerException. Example: allmoney "120.00" is shown as "总收入 ￥120.00".
     */
    public void setScore(String money,String allmoney){
        tvMoney.setText(money);
        tvAllmoney.setText(StringUtils.joinString("总收入 ￥",allmoney));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up in the header (this.view), not in the root view passed as the
        // parameter.
        tvMoney = this.view.findViewById(R.id.tv_money);
        tvScoreTip = this.view.findViewById(R.id.tv_score_tip);
        tvAllmoney = this.view.findViewById(R.id.tv_allmoney);
        tvWithdraw = this.view.findViewById(R.id.tv_withdraw);
        tvBankCard = this.view.findViewById(R.id.tv_bankCard);
        tvWithdrawDetail = this.view.findViewById(R.id.tv_withdrawDetail);
        // Each link hands a fixed app-scheme URI carrying login=1 to MTSchemeTransfer together
        // with the host activity.
        tvWithdraw.setOnClickListener(v->{
            Uri uri = Uri.parse("mtec://mtf/web?url=https%3a%2f%2fwallet.example%2fwithdraw%2findex&login=1");
            MTSchemeTransfer.getInstance().processUri(getActivity(), uri);
        });
        tvBankCard.setOnClickListener(v->{
            Uri uri = Uri.parse("mtec://mtf/web?url=https%3a%2f%2fwallet.example%2fwithdraw%2fmy_bank_card&login=1");
            MTSchemeTransfer.getInstance().processUri(getActivity(), uri);

        });
        tvWithdrawDetail.setOnClickListener(v->{
            Uri uri = Uri.parse("mtec://mtf/web?url=https%3a%2f%2fwallet.example%2fmembers%2ftrade_list&login=1");
            MTSchemeTransfer.getInstance().processUri(getActivity(), uri);
        });
        tvScoreTip.setOnClickListener(v-> showWindow());

    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);
    }

    PopupWindow mPopupWindow;
    private void showWindow() {
        MyPopTools myPopTools = new MyPopTools(C.POP_DOWNTOUP);
        // MyPopTools builds the window from the wallet popup layout. Outside touch and focus are
        // turned off, so outside taps do not dismiss it; the root and cancel listeners do.
        mPopupWindow = myPopTools.getPopWindow(R.layout.pop_wallet, getActivity(), -1);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        View contentView = mPopupWindow.getContentView();

        ImageView iv_cancel = contentView.findViewById(R.id.iv_cancel);
        RelativeLayout root = contentView.findViewById(R.id.root);
        RelativeLayout rlContent = contentView.findViewById(R.id.layout_content);
        root.setOnClickListener(v -> policyClick());
        iv_cancel.setOnClickListener(v -> policyClick());
        // The empty listener makes the content area consume taps, so they do not reach the root,
        // whose click closes the popup.
        rlContent.setOnClickListener(v -> {

        });
        fitPopupWindowOverStatusBar(mPopupWindow, true);
        mPopupWindow.showAtLocation(tvScoreTip, Gravity.TOP, 0, 0);
    }

    public void policyClick(){
        // The window is dismissed and dropped only if it is showing. The flag is written on every
        // call, even when no popup is open.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        SharedPreferencesUtils.putBoolean(provideContext(),"showPolicy",true);
    }

    @Override
    public void removeFoot() {
        // Does nothing until setAdapter has stored an adapter.
        if(adapter != null){
            adapter.removeAllFooterView();
        }
    }
}
