/*
 * Shows the full-screen third-party login page. It inflates the layout, builds a
 * PlatformLoginDelegate over the platform views, and adds AccountAgreeRuleFragment as a child that
 * holds the agreement terms. The reason and condition strings travel from newFragment through the
 * arguments bundle to onCreate, which reports the page visit with them. An AccountSdkRuleViewModel
 * scoped to the host activity is read for its agreed state at each analytics call, so each event
 * records the state at that moment. The top-bar back button and the back key report the same
 * statistics code, but only the button finishes the activity itself.
 */
package com.renvozo.library.account.activity.login.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate;
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.util.device.DeviceUtils;

public class PlatformLoginFragment extends AccountSdkBaseFragment implements OnKeyDownHandler {
    /**
     * These two keys hold the same strings as the literals that newFragment writes and onCreate
     * reads.
     */
    private static final String KEY_REASON = "reason";
    private static final String KEY_THIRD_CONDITION = "thirdCondition";
    private AccountSdkRuleViewModel accountSdkRuleViewModel;

    @Override
    public int pageTag() {
        // Returns 2, the same value given to accountSdkRuleViewModel.init in onViewCreated.
        return 2;
    }

    public static PlatformLoginFragment newFragment(String reason, String thirdCondition) {
        PlatformLoginFragment fragment = new PlatformLoginFragment();
        Bundle bundle = new Bundle();
        // Stored in the arguments bundle so the values survive the system recreating the fragment;
        // onCreate reads them back under the same keys.
        bundle.putString("reason", reason);
        bundle.putString("thirdCondition", thirdCondition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.accountsdk_platform_login_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The provider is keyed on the activity, so another fragment of that activity asking for
        // AccountSdkRuleViewModel gets this same instance; init runs here, before any listener or
        // the accessPage call reads isAgreed.
        this.accountSdkRuleViewModel = new ViewModelProvider(requireActivity()).get(AccountSdkRuleViewModel.class);
        this.accountSdkRuleViewModel.init(SceneType.FULL_SCREEN, 2);
        TextView tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
        AccountSdkNewTopBar topBar = (AccountSdkNewTopBar) view.findViewById(R.id.accountsdk_login_top_bar);
        TextView tv_title = (TextView) view.findViewById(R.id.accountsdk_login_top_title);
        // Reports the statistics event, finishes the host activity, then logs the click with the
        // agreed state at that moment.
        topBar.setOnBackClickListener(backView -> {
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "2", "2", "C2A2L8");
            getActivity().finish();
            AccountAnalytics.userClickInFullScreen(ScreenName.PLATFORM, "back", this.accountSdkRuleViewModel.isAgreed());
        });
        topBar.setOnRightTitleClickListener(helpView -> {
            AccountAnalytics.userClickInFullScreen(ScreenName.PLATFORM, "help", this.accountSdkRuleViewModel.isAgreed());
            AccountSdkHelpCenterActivity.start(helpView.getContext(), AccountSdkHelpCenterActivity.FROM_THIRD_PARTY);
        });
        ImageView iv_last_login_platform = (ImageView) view.findViewById(R.id.iv_last_login_platform);
        LinearLayout otherPlatforms = (LinearLayout) view.findViewById(R.id.other_platforms);
        // The delegate fills the other-platforms container, the last-login icon and the nickname
        // view; its flag argument is true only when MTAccount.isAbroad() is false.
        PlatformLoginDelegate platformLoginDelegate = new PlatformLoginDelegate(requireActivity(), this, SceneType.FULL_SCREEN, ScreenName.PLATFORM, otherPlatforms, iv_last_login_platform, tv_nick_name, null, 132, !MTAccount.isAbroad(), null);
        platformLoginDelegate.initData();
        // isHistoryLogin is queried only after initData; when it is true, the title and subtitle
        // switch to the last-login texts, otherwise the layout's own texts stay.
        if (platformLoginDelegate.isHistoryLogin()) {
            tv_title.setText(getString(R.string.accountsdk_last_login_account_tip));
            // setTextSize reads its value as sp, so the title stays at 24sp.
            tv_title.setTextSize(24.0f);
            ((AccountCustomSubTitleTextView) view.findViewById(R.id.accountsdk_login_top_content)).setText(getString(R.string.accountsdk_login_history_subtitle));
        }
        // replace rather than add, so the container holds one agreement fragment even if the view
        // is created again; allowing state loss keeps the commit from throwing after the activity
        // state is saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_agree_rule_content, new AccountAgreeRuleFragment()).commitAllowingStateLoss();
        AccountAnalytics.accessPage(ScreenName.PLATFORM, this.accountSdkRuleViewModel.isAgreed());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String thirdCondition;
        String reason;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getString gives null for a key never put, so a bundle without these keys
            // yields nulls, not empty strings.
            reason = arguments.getString("reason");
            thirdCondition = arguments.getString("thirdCondition");
        } else {
            // Only a missing arguments bundle makes both values empty strings before the
            // statistics call.
            thirdCondition = "";
            reason = thirdCondition;
        }
        AccountStatisApi.accessPageStatics(SceneType.FULL_SCREEN, "2", null, "C2A1L0", null, reason, thirdCondition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the same statistics code and analytics as the top-bar back button but leaves
        // finishing to the host.
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "2", "2", "C2A2L8");
        AccountAnalytics.userClickInFullScreen(ScreenName.PLATFORM, "back", this.accountSdkRuleViewModel.isAgreed());
        // Returning false tells a caller such as AccountSdkFragmentTransactionActivity.onKeyDown
        // that the key was not consumed, so it goes on to goBack.
        return false;
    }
}
