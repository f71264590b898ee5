/*
 * Runs the half-screen SMS login. A child area switches between a phone-number input fragment and
 * a code-verification fragment, and an other-login-methods panel is shown or hidden to match.
 * onViewCreated wires the rule and SMS view models, builds the title bar and the panel, then
 * observes the verify-phone LiveData, so a non-null value brings up verification and
 * toggleFragment(null) brings back input. The panel's visibility records the current step (visible
 * for input, gone for verification), and analytics, cancel, logoff and back handling all branch on
 * it. Back goes first to the child fragment, then from verification back to input, and only then
 * leaves the page.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment;
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsVerifyFragment;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel;
import com.renvozo.library.account.activity.viewmodel.LoginSessionViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;
import com.renvozo.library.util.device.DeviceUtils;

public class SmsLoginFragment extends BaseAccountLoginFragment<AccountSdkSmsViewModel> implements
        OnKeyDownHandler {

    /**
     * Container for PlatformExpandableFragment whose visibility marks the step: VISIBLE on phone
     * input, GONE on code verification. It is assigned in onViewCreated, and every callback below
     * reads it.
     */
    private View mPlatformView;
    /**
     * Activity-scoped, so the LoginSession is shared with whatever else runs in the same activity;
     * toggleFragment reads its from-scene and login-builder subtitle.
     */
    private LoginSessionViewModel loginSessionViewModel;
    /**
     * Fragment-scoped rule state; its isAgreed() value is attached to every input-step analytics
     * event.
     */
    private AccountSdkRuleViewModel accountSdkRuleViewModel;
    private AccountHalfScreenTitleView screenTitleView;

    @Override
    public void onCancelClick(final AccountSdkLoginSuccessBean loginData) {
        super.onCancelClick(loginData);
        if (mPlatformView.getVisibility() != View.VISIBLE) {
            toggleFragment(null);
            mPlatformView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLogoffClick() {
        if (mPlatformView.getVisibility() != View.VISIBLE) {
            final AccountSdkSmsViewModel smsViewModel = getLoginViewModel();

            // Setting the number on the current LiveData value mutates it in place and notifies no
            // observer, which is why toggleFragment(null) is called explicitly below.
            final AccountSdkVerifyPhoneDataBean value =
                    smsViewModel.getVerifyPhoneDataBeanLiveData().getValue();
            if (value != null) {
                value.setPhoneNum("");
            }

            final AccountSdkPhoneExtra phoneExtra = smsViewModel.getPhoneExtra();
            if (phoneExtra != null) {
                // Keeps the area code but empties the number, e.g. an extra with some area code
                // and number becomes the same area code with "".
                smsViewModel.setPhoneExtra(new AccountSdkPhoneExtra(phoneExtra.getAreaCode(), ""));
            }

            toggleFragment(null);
            mPlatformView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginOtherClick(final String loginMethod, final AccountSdkLoginSuccessBean loginData) {
        super.onLoginOtherClick(loginMethod, loginData);
        if (mPlatformView.getVisibility() != View.VISIBLE) {
            final AccountSdkSmsViewModel smsViewModel = getLoginViewModel();
            if (loginMethod.isEmpty()) {
                final AccountSdkVerifyPhoneDataBean value =
                        smsViewModel.getVerifyPhoneDataBeanLiveData()
                                .getValue();
                if (value != null) {
                    value.setPhoneNum("");
                }

                final AccountSdkPhoneExtra phoneExtra = smsViewModel.getPhoneExtra();
                if (phoneExtra != null) {
                    smsViewModel.setPhoneExtra(new AccountSdkPhoneExtra(phoneExtra.getAreaCode(),
                            ""));
                }
                toggleFragment(null);
            }
            mPlatformView.setVisibility(View.VISIBLE);
        }
    }

    public static SmsLoginFragment newInstance() {
        return new SmsLoginFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater
                .inflate(R.layout.accountsdk_login_sms_fragment, container,
                        false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Goes through the factory below and falls to its default branch; it must be initialised
        // before being handed to the SMS view model and before isAgreed() is read at the end of
        // this method.
        accountSdkRuleViewModel = new ViewModelProvider(this).get(AccountSdkRuleViewModel.class);
        accountSdkRuleViewModel.init(SceneType.HALF_SCREEN, pageTag());

        // The concrete class is chosen by getDefaultViewModelProviderFactory, so this is an
        // AccountSdkSmsLoginViewModel.
        final AccountSdkSmsViewModel smsViewModel = getLoginViewModel();
        smsViewModel.setAccountSdkRuleViewModel(accountSdkRuleViewModel);
        smsViewModel.setSceneType(SceneType.HALF_SCREEN);
        // Called after the rule view model and scene type are set, so init sees both.
        smsViewModel.init(requireActivity());

        // 标题
        screenTitleView = view.findViewById(R.id.title_view);
        screenTitleView.setTitle(getString(R.string.accountsdk_login_quick_dialog_sure));
        // The close button logs against the current step, then runs the same back handling as the
        // hardware key; if the child or verification step does not consume it, the page is left
        // via onBack.
        screenTitleView.setOnCloseListener(v -> {
            if (mPlatformView.getVisibility() == View.VISIBLE) {
                AccountAnalytics.userClickInHalfScreen(ScreenName.SMS, "back", accountSdkRuleViewModel.isAgreed());
            } else {
                AccountAnalytics.userClickInHalfScreen(ScreenName.SMS_VERIFY, "back");
            }

            if (!onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                onBack();
            }

        });
        // The help event is logged against the current step before the help center opens.
        screenTitleView.setRightButton(getString(R.string.accountsdk_help), v -> {
            if (mPlatformView.getVisibility() == View.VISIBLE) {
                AccountAnalytics.userClickInHalfScreen(ScreenName.SMS, "help", accountSdkRuleViewModel.isAgreed());
            } else {
                AccountAnalytics.userClickInHalfScreen(ScreenName.SMS_VERIFY, "help");
            }

            AccountSdkHelpCenterActivity.start(v.getContext(), AccountSdkHelpCenterActivity.FROM_SMS_LOGIN);
        });

        // 界面行为
        loginSessionViewModel = new ViewModelProvider(requireActivity()).get(LoginSessionViewModel.class);
        AccountStatisApi.accessHalfPageStatics("4", loginSessionViewModel.getLoginSession().getFromScene(), "C4A1L1");

        // The platform fragment gets this page's tag, the half-screen scene and 49 dp converted to
        // pixels.
        PlatformExpandableFragment platformFragment = PlatformExpandableFragment.newInstance(pageTag(),
                SceneType.HALF_SCREEN, DeviceUtils.dip2px(49));
        mPlatformView = view.findViewById(R.id.other_login_way_content);
        // commitAllowingStateLoss lets the transaction run even after the state has been saved, at
        // the cost of it not being restored.
        getChildFragmentManager().beginTransaction().replace(R.id.other_login_way_content,
                platformFragment).commitAllowingStateLoss();

        // The observer is bound to the view lifecycle and fires only once the view is started, so
        // the input fragment set by toggleFragment(null) comes first; if the LiveData already
        // holds a bean, verification then replaces it.
        initVerifyObserver();

        toggleFragment(null);

        AccountAnalytics.accessHalfPage(ScreenName.SMS, accountSdkRuleViewModel.isAgreed());
    }

    /**
     * Closes the keyboard, then asks the host transaction to go back if it can show other pages;
     * with no host, or none to show, the activity is finished.
     */
    private void onBack() {
        AccountSdkKeyboardManager.closeKeyboard(requireActivity());

        final OnFragmentTransaction fragmentTransaction = getFragmentTransaction();
        if (fragmentTransaction != null) {
            if (fragmentTransaction.canShowOthers(this)) {
                fragmentTransaction.goBack();
            } else {
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }

    @Override
    protected void finishActivity() {
        AccountStatisApi.requestStatics(SceneType.HALF_SCREEN, "4", "2", "C4A2L1S3");
        super.finishActivity();
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull final Class<T> modelClass) {
                if (modelClass == AccountSdkSmsViewModel.class) {
                    return (T) new AccountSdkSmsLoginViewModel(requireActivity().getApplication());
                } else {
                    return ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())
                            .create(modelClass);
                }
            }
        };
    }

    /**
     * Every emitted value, null or not, goes straight to toggleFragment, and the observer is
     * removed when the view is destroyed.
     */
    private void initVerifyObserver() {
        getLoginViewModel().getVerifyPhoneDataBeanLiveData().observe(getViewLifecycleOwner(), this::toggleFragment);
    }

    /**
     * A non-null bean shows verification: the subtitle takes the country code and encoded phone,
     * the panel is hidden and the verify fragment replaces the content. Null shows input with the
     * panel visible.
     */
    private void toggleFragment(@Nullable final AccountSdkVerifyPhoneDataBean data) {
        final LoginSession loginSession = loginSessionViewModel.loginSession;

        if (data != null) {
            screenTitleView.setSubTitle(getString(R.string.accoun_verification_code_sent_via_sms,
                    data.getPhoneCC(), data.getPhoneEncode()));

            AccountAnalytics.accessHalfPage(ScreenName.SMS_VERIFY);

            mPlatformView.setVisibility(View.GONE);
            final Fragment fragment = AccountSdkSmsVerifyFragment.newInstance();
            AccountStatisApi.accessHalfPageStatics("4", loginSession.getFromScene(),
                    "C4A1L2");
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment)
                    .commitAllowingStateLoss();
        } else {
            // 标题
            final AccountUIClient accountUiClient = MTAccount.getAccountUiClient();

            // The builder's subtitle wins when non-empty; otherwise the UI client's resource id is
            // used when non-zero; if neither applies, the subtitle keeps whatever text it already
            // had.
            final String dialogSubTitle = loginSession.getLoginBuilder().getDialogSubTitle();
            if (!TextUtils.isEmpty(dialogSubTitle)) {
                screenTitleView.setSubTitle(dialogSubTitle);
            } else if (accountUiClient != null && accountUiClient.getDialogSubTitle() != 0) {
                screenTitleView.setSubTitle(getString(accountUiClient.getDialogSubTitle()));
            }

            final Fragment fragment = AccountSdkSmsInputFragment.newInstance(SceneType.HALF_SCREEN);
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment)
                    .commitAllowingStateLoss();
            mPlatformView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPlatformView.getVisibility() == View.VISIBLE) {
                AccountAnalytics.userClickInHalfScreen(ScreenName.SMS, "key_back", accountSdkRuleViewModel.isAgreed());
            } else {
                AccountAnalytics.userClickInHalfScreen(ScreenName.SMS_VERIFY, "key_back");
            }
            if (onBackAction(keyCode, event)) {
                return true;
            }
        }

        onBack();
        return true;
    }

    /**
     * The current child fragment gets the key first. If it does not consume it and verification is
     * showing, the page drops back to phone input and consumes the key; on the input step it
     * returns false so the caller leaves the page.
     */
    private boolean onBackAction(final int keyCode, final KeyEvent event) {
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_content);
        if (fragment instanceof OnKeyDownHandler) {
            if (((OnKeyDownHandler) fragment).onKeyDown(keyCode, event)) {
                return true;
            }
        }

        if (fragment instanceof AccountSdkSmsVerifyFragment) {
            mPlatformView.setVisibility(View.VISIBLE);
            toggleFragment(null);
            return true;
        }

        return false;
    }

    @Override
    public Class<AccountSdkSmsViewModel> getLoginViewModelClass() {
        return AccountSdkSmsViewModel.class;
    }

    @Override
    public int pageTag() {
        return 4;
    }
}
