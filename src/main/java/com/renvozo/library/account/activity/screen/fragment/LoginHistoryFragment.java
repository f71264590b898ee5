/*
 * Half-screen login page that offers the account last used on the device. It loads that account
 * from persisted history, shows its avatar and screen name, and lets the user log in with it,
 * choose another login method, or delete the record. Login work goes to a HistoryLoginDelegate
 * created in onViewCreated, which calls back here through onDevicePasswordInvalid. Navigation goes
 * through the host activity when it implements OnFragmentTransaction: this page is removed or the
 * stack is popped, and otherwise the activity is finished. Each user action first reports a
 * statistics event through AccountStatisApi.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.delegate.HistoryLoginDelegate;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

import java.net.URL;

import org.json.JSONObject;

public class LoginHistoryFragment extends AccountSdkBaseFragment implements View.OnClickListener, HistoryLoginDelegate.HistoryLoginDelegateCallBack, OnKeyDownHandler {

    /**
     * Keys read from the JSON form of the history bean in initView; a missing or JSON-null value
     * leaves the avatar or name unset.
     */
    private static final String JSON_KEY_AVATAR = "avatar";
    private static final String JSON_KEY_SCREEN_NAME = "screen_name";

    private ImageView ivLoginPic;

    private AccountSdkUserHistoryBean historyBean;
    private HistoryLoginDelegate historyLoginDelegate;

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads arguments.
     */
    public static LoginHistoryFragment newFragment() {
        LoginHistoryFragment fragment = new LoginHistoryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup theme, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountsdk_screen_login_history_fragment, theme, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "6", "1", "C6A1L1");

        // The delegate is built before initView runs, so it exists before any click listener is
        // attached; this fragment is passed as its callback, and the host activity is cast to
        // BaseAccountSdkActivity.
        historyLoginDelegate = new HistoryLoginDelegate((BaseAccountSdkActivity) getActivity(), SceneType.HALF_SCREEN, "6", "C6A3L1", this);

        initView(view);
    }

    public void initView(View view) {
        // With no stored account there is nothing to show, so the page leaves through onBack and
        // no views are wired.
        historyBean = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin();
        if (historyBean == null) {
            onBack();
            return;
        }

        AccountHalfScreenTitleView mTitleBar = view.findViewById(R.id.title_view);
        mTitleBar.setTitle(getString(R.string.accountsdk_last_login_account_tip));
        mTitleBar.setSubTitle(getString(R.string.accountsdk_login_history_subtitle));
        mTitleBar.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // Delete clears the stored record, then takes the on-top check before removeCurrent
        // changes the host's stack; only when this page was on top is the full login route opened
        // with a fresh half-screen session.
        mTitleBar.setRightButton(getString(R.string.accountsdk_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "6", "2", "C6A2L1S3");
                AccountSdkPersistentDataUtils.clearHistoryUserInfo(historyBean);
                FragmentActivity fragmentActivity = getActivity();
                // Clearing happens before this null check, so the record is deleted even when the
                // fragment has already left its activity.
                if (fragmentActivity == null) {
                    return;
                }
                boolean onTop = false;
                if (fragmentActivity instanceof OnFragmentTransaction) {
                    onTop = ((OnFragmentTransaction) fragmentActivity).currentOnTop(LoginHistoryFragment.this);
                }
                removeCurrent();
                if (onTop) {
                    AccountSdkLoginRouter.allLogin(fragmentActivity, new LoginSession(new LoginBuilder(UI.HALF_SCREEN)), LoginHistoryFragment.this, false);
                }
            }
        });

        ivLoginPic = view.findViewById(R.id.iv_login_history_pic);
        TextView tvLoginName = view.findViewById(R.id.tv_login_history_name);
        Button btnLogin = view.findViewById(R.id.btn_login_history);
        TextView tvLoginOther = view.findViewById(R.id.tv_login_history_switch);

        // Display fields come from a JSON serialization of the bean; a parse failure or a
        // malformed avatar URL is caught and only printed, so the click listeners below are still
        // attached.
        String json = AccountSdkJsonUtil.toJson(historyBean);
        try {
            JSONObject jsonObject = new JSONObject(json);

            String avatar = null;
            if (!jsonObject.isNull(JSON_KEY_AVATAR)) {
                avatar = jsonObject.optString(JSON_KEY_AVATAR);
            }
            if (!TextUtils.isEmpty(avatar)) {
                AccountSdkImageLoadUtils.onLoadImage(new URL(avatar), new AccountSdkImageLoadUtils.OnLoadImageListener() {
                    @Override
                    public void OnLoadImage(final Bitmap bitmap, final String url) {
                        // The callback may run after the fragment has left its activity, so the
                        // rounded, bordered bitmap is applied only while an activity is still
                        // present.
                        if (bitmap != null && getActivity() != null) {
                            ivLoginPic.setImageDrawable(AccountSdkImageLoadUtils.createRoundImageWithBorder(getActivity(), bitmap));
                        }
                    }
                });
            }

            String screenName = null;
            if (!jsonObject.isNull(JSON_KEY_SCREEN_NAME)) {
                screenName = jsonObject.optString(JSON_KEY_SCREEN_NAME);
            }
            if (!TextUtils.isEmpty(screenName)) {
                tvLoginName.setText(screenName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivLoginPic.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvLoginOther.setOnClickListener(this);
    }

    /**
     * Pops back through the host when it reports that other pages can be shown, otherwise finishes
     * the activity; with neither a host nor an activity only the statistics call happens.
     */
    private void onBack() {
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "6", "2", "C6A2L1S6");
        FragmentActivity fragmentActivity = getActivity();
        OnFragmentTransaction onFragmentTransaction = getFragmentTransaction();
        if (onFragmentTransaction != null && onFragmentTransaction.canShowOthers(this)) {
            onFragmentTransaction.goBack();
        } else if (fragmentActivity != null) {
            fragmentActivity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        BaseAccountSdkActivity accountSdkActivity = (BaseAccountSdkActivity) getActivity();
        if (accountSdkActivity == null) {
            return;
        }

        // Tapping the avatar and tapping the login button both log in with the stored account; the
        // switch text hands off to another login method with this fragment as origin.
        if (i == R.id.btn_login_history || i == R.id.iv_login_history_pic) {
            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "6", "2", "C6A2L1S1");
            historyLoginDelegate.login(historyBean);
        } else if (i == R.id.tv_login_history_switch) {
            AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "6", "2", "C6A2L1S2");
            historyLoginDelegate.loginOther(this);
        }
    }

    /**
     * Removes just this page when it is on top of the host's stack; when it is not on top, or the
     * host does not implement OnFragmentTransaction, it falls back to onBack.
     */
    private void removeCurrent() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        boolean onTop = false;
        if (fragmentActivity instanceof OnFragmentTransaction) {
            onTop = ((OnFragmentTransaction) fragmentActivity).currentOnTop(this);
        }

        if (onTop) {
            ((OnFragmentTransaction) fragmentActivity).remove(this);
        } else {
            onBack();
        }
    }

    @Override
    public void onDevicePasswordInvalid(AccountSdkUserHistoryBean historyBean) {
        removeCurrent();
        Fragment from = null;

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof OnFragmentTransaction) {
            from = ((OnFragmentTransaction) getActivity()).getTop();
        }
        historyLoginDelegate.loginOther(from);
    }

    @Override
    public int pageTag() {
        return 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through onBack, so it gets the same statistics event
        // and navigation as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return false;
    }
}
