/*
 * Shows a half-screen dialog that offers third-party platform login. onCreate sends page
 * statistics with the optional reason and thirdCondition arguments. onCreateView registers an
 * observer on the shared account event live data, and onDestroyView removes it. onViewCreated sets
 * up the title bar, a PlatformLoginDelegate for the platform buttons, the subtitle, and a child
 * fragment for the agreement rules. Both the close button and the back key pop the host fragment
 * stack when canShowOthers allows it; otherwise the close button finishes the activity and the key
 * press returns false.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate;
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.viewmodel.AccountPlatformLoginViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.activity.viewmodel.LoginSessionViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountEventListener;
import com.renvozo.library.account.open.livedata.InternalAccountEventLiveData;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;

public class PlatformLoginDialogFragment extends AccountSdkBaseFragment implements OnKeyDownHandler {

    /**
     * Argument keys written by newFragment and read back in onCreate.
     */
    private static final String KEY_REASON = "reason";
    private static final String KEY_THIRD_CONDITION = "thirdCondition";

    private AccountSdkRuleViewModel accountSdkRuleViewModel;
    /**
     * Assigned in onCreateView and used by the event listener below.
     */
    private AccountPlatformLoginViewModel loginViewModel;

    /**
     * Either argument may be null, and a null is stored and later passed to the statistics call as
     * is.
     */
    public static PlatformLoginDialogFragment newFragment(@Nullable String reason, @Nullable String thirdCondition) {
        PlatformLoginDialogFragment fragment = new PlatformLoginDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_REASON, reason);
        bundle.putString(KEY_THIRD_CONDITION, thirdCondition);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Observed with observeForever, which is not tied to a lifecycle, so it stays registered until
     * onDestroyView removes it.
     */
    private final AccountEventListener accountEventListener = new AccountEventListener() {

        @Override
        public void onAccountAppAuthenticatorClick(int eventId, String appKey, String deviceId, String time, AccountSdkLoginSuccessBean accountSdkLoginSuccessBean) {
            FragmentActivity activity = getActivity();
            // authenticator needs a BaseAccountSdkActivity, so events reaching any other host are
            // ignored.
            if (!(activity instanceof BaseAccountSdkActivity)) {
                return;
            }
            // Only the top fragment reacts. For example, if another fragment has been opened above
            // this one, a click event broadcast on the shared live data is not handled here.
            final boolean isTopFragment = AccountActivityStackManager.isTopFragment(PlatformLoginDialogFragment.this);
            if (isTopFragment) {
                // eventId is the id of the clicked authenticator view. Cancel and "login other"
                // both log out the pending account, agree runs authentication, and logoff opens
                // the logoff flow with the bean's tokens.
                if (R.id.tv_cancel == eventId) {
                    loginViewModel.logout(accountSdkLoginSuccessBean);
                } else if (R.id.tv_agree == eventId) {
                    loginViewModel.authenticator((BaseAccountSdkActivity) activity, appKey, deviceId, time, accountSdkLoginSuccessBean);
                } else if (R.id.tv_login_other == eventId) {
                    loginViewModel.logout(accountSdkLoginSuccessBean);
                } else if (R.id.tv_logoff == eventId) {
                    MTAccount.startLogoffActivity(activity, accountSdkLoginSuccessBean.getAccess_token(), accountSdkLoginSuccessBean.getExpires_at(), accountSdkLoginSuccessBean.getRefresh_token(), accountSdkLoginSuccessBean.getRefresh_expires_at());
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each creation of the view adds one observer and each onDestroyView removes it, so
        // registrations stay paired across view re-creation.
        InternalAccountEventLiveData.INSTANCE.observeForever(accountEventListener);
        loginViewModel = new ViewModelProvider(this).get(AccountPlatformLoginViewModel.class);
        return inflater.inflate(R.layout.accountsdk_platform_login_dialog_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InternalAccountEventLiveData.INSTANCE.removeObserver(accountEventListener);
    }

    @Override
    public int pageTag() {
        return 2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment; its isAgreed state is attached to every analytics event sent
        // from this screen.
        accountSdkRuleViewModel = new ViewModelProvider(this).get(AccountSdkRuleViewModel.class);
        accountSdkRuleViewModel.init(SceneType.HALF_SCREEN, 2);
        // Activity-scoped, so the LoginSession is shared with the other fragments in the same
        // activity.
        LoginSessionViewModel loginSessionViewModel = new ViewModelProvider(requireActivity()).get(LoginSessionViewModel.class);
        LoginSession loginSession = loginSessionViewModel.getLoginSession();
        TextView nickNameView = view.findViewById(R.id.tv_nick_name);

        AccountHalfScreenTitleView titleView = view.findViewById(R.id.title_view);
        // Goes back within the host stack when another fragment can be shown; otherwise closes the
        // whole activity.
        titleView.setOnCloseListener(v -> {
            AccountAnalytics.userClickInHalfScreen(ScreenName.PLATFORM, "back", accountSdkRuleViewModel.isAgreed());
            final OnFragmentTransaction fragmentTransaction = getFragmentTransaction();
            if (fragmentTransaction != null && fragmentTransaction.canShowOthers(this)) {
                fragmentTransaction.goBack();
            } else {
                requireActivity().finish();
            }
        });
        titleView.setRightButton(getString(R.string.accountsdk_help), view1 -> {
            AccountAnalytics.userClickInFullScreen(ScreenName.PLATFORM, "help", accountSdkRuleViewModel.isAgreed());
            AccountSdkHelpCenterActivity.start(view1.getContext(), AccountSdkHelpCenterActivity.FROM_THIRD_PARTY);
        });

        ImageView lastLoginPlatformView = view.findViewById(R.id.iv_last_login_platform);
        LinearLayout linearLayout = view.findViewById(R.id.other_platforms);
        View lineView = view.findViewById(R.id.divider_line);
        lineView.setVisibility(View.VISIBLE);
        // The delegate fills the other-platforms row and the last-login icon and nickname views.
        // The last boolean is true only when MTAccount is not abroad.
        final PlatformLoginDelegate mPlatformLoginDelegate = new PlatformLoginDelegate(requireActivity(),
                this, SceneType.HALF_SCREEN, ScreenName.PLATFORM, linearLayout,
                lastLoginPlatformView, nickNameView, null,
                132,
                !MTAccount.isAbroad(), null);
        mPlatformLoginDelegate.initData();
        // Subtitle precedence: a history login gets fixed title and subtitle strings. Otherwise
        // the builder's subtitle is used if it is non-empty, then the client UI's resource id if
        // it is non-zero, and failing both the layout's default is left in place.
        if (mPlatformLoginDelegate.isHistoryLogin()) {
            titleView.setTitle(getString(R.string.accountsdk_last_login_account_tip));
            titleView.setSubTitle(getString(R.string.accountsdk_login_history_subtitle));
        } else {
            AccountUIClient clientUI = MTAccount.getAccountUiClient();
            String dialogSubTitle = loginSession.getLoginBuilder().getDialogSubTitle();
            if (!TextUtils.isEmpty(dialogSubTitle)) {
                titleView.setSubTitle(dialogSubTitle);
            } else if (clientUI != null && clientUI.getDialogSubTitle() != 0) {
                titleView.setSubTitle(getString(clientUI.getDialogSubTitle()));
            }
        }
        final OnFragmentTransaction fragmentTransaction = getFragmentTransaction();
        if (fragmentTransaction != null && fragmentTransaction.canShowOthers(this)) {
            //有stack管理时才提供
            titleView.setBackImageResource(R.drawable.accountsdk_mtrl_back_sel);
        }

        // The agreement rules live in a child fragment; commitAllowingStateLoss avoids an
        // exception if state was already saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_agree_rule_content, new AccountAgreeRuleFragment())
                .commitAllowingStateLoss();
        AccountAnalytics.accessHalfPage(ScreenName.PLATFORM, accountSdkRuleViewModel.isAgreed());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty defaults apply only when there are no arguments. When arguments exist, the
        // values can still be null, because newFragment stores nulls as given.
        String reason = "";
        String thirdCondition = "";
        final Bundle bundle = getArguments();
        if (bundle != null) {
            reason = bundle.getString(KEY_REASON);
            thirdCondition = bundle.getString(KEY_THIRD_CONDITION);
        }
        AccountStatisApi.accessPageStatics(SceneType.HALF_SCREEN, "2", null, "C2A1L0", null, reason, thirdCondition);
    }

    @Override
    public void onDestroy() {
        // Sends the page-leave statistic before the base class tears the fragment down.
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "2", "2", "C2A2L8");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back-key click is logged whether or not the key press ends up consumed.
        AccountAnalytics.userClickInHalfScreen(ScreenName.PLATFORM, "key_back", accountSdkRuleViewModel.isAgreed());
        final OnFragmentTransaction fragmentTransaction = getFragmentTransaction();
        // Returning true consumes the key after popping the stack; returning false leaves the key
        // press to the caller's own handling.
        if (fragmentTransaction != null && fragmentTransaction.canShowOthers(this)) {
            fragmentTransaction.goBack();
            return true;
        }
        return false;
    }
}
