/*
 * Screen that binds, verifies, unbinds or changes the account phone number by SMS, with the mode
 * taken from the launch intent as a BindUIMode. It swaps two fragments in one container: a phone
 * input fragment and a code verify fragment. The view model's verify-data LiveData moves the
 * screen to the verify fragment, while its fail LiveData or a back press returns it to the input
 * fragment. Back handling first asks the current fragment, then may publish exit or skip events
 * depending on how many bind screens remain. EventBusImpl finishes the screen when a bind result
 * or a login-via-other event is posted.
 */
package com.renvozo.library.account.activity.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment;
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsVerifyFragment;
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent;
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent;
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent;
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SDK绑定手机号
 */
public class AccountSdkBindActivity extends BaseAccountLoginRegisterActivity {

    private static final String EXTRA_UI_MODE = "UiMode";

    /**
     * 绑定数据
     */
    public static final String EXTRA_NAME_DATA = "bind_data";
    /**
     * 请求跳转绑定提供的 RequestCode
     */
    public static final int REQ_CODE_CHANGE_PHONE_VERIFY = 20;

    public static final int REQ_CODE_EMAIL_VERIFY_CODE = 18;

    public static final int RE_CODE_EMAIL_VERIFY_CODE = 19;

    private static final String EXTRA_PHONE_NUMBER = "phone";

    /**
     * Created together with the activity, registered in onCreate and unregistered in onDestroy.
     */
    private final EventBusImpl mEventBus = new EventBusImpl(this);

    private AccountSdkSmsBindViewModel mViewModel;
    private TextView subTitleLayout;
    private BindUIMode mBindUIMode;
    private AccountSdkNewTopBar accountSdkNewTopBar;
    /**
     * Held weakly so this static field alone does not keep a web view alive.
     */
    public static WeakReference<CommonWebView> mWebView;

    public static void start(Activity activity, AccountSdkBindDataBean bean, String clrPhoneNumberEncrypted, BindUIMode uiMode) {
        Intent intent = new Intent(activity, AccountSdkBindActivity.class);
        intent.putExtra(EXTRA_NAME_DATA, bean);
        // The phone extra is set only when non-empty and the UI mode only when non-null, so
        // onCreate falls back to CANCEL_AND_BIND when the mode is absent.
        if (!TextUtils.isEmpty(clrPhoneNumberEncrypted)) {
            intent.putExtra(EXTRA_PHONE_NUMBER, clrPhoneNumberEncrypted);
        }
        if (uiMode != null) {
            intent.putExtra(EXTRA_UI_MODE, uiMode);
        }
        activity.startActivity(intent);
    }

    /**
     * Same extras as start(); the caller receives the result under requestCode.
     */
    public static void startForResult(Activity activity, AccountSdkBindDataBean bean, String clrPhoneNumberEncrypted, BindUIMode uiMode, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkBindActivity.class);
        intent.putExtra(EXTRA_NAME_DATA, bean);
        if (!TextUtils.isEmpty(clrPhoneNumberEncrypted)) {
            intent.putExtra(EXTRA_PHONE_NUMBER, clrPhoneNumberEncrypted);
        }
        if (uiMode != null) {
            intent.putExtra(EXTRA_UI_MODE, uiMode);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 创建绑定页的 Intent，bindUri 通过 intent.setData(uri) 传入
     */
    public static Intent getIntent(Context context, BindUIMode uiMode, Uri bindUri) {
        Intent intent = new Intent(context, AccountSdkBindActivity.class);
        // This Uri is copied back into the result intent in onActivityResult when change-phone
        // verification returns early.
        intent.setData(bindUri);
        intent.putExtra(EXTRA_UI_MODE, uiMode);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested as AccountSdkSmsViewModel but cast to the bind subtype. The cast holds because
        // getDefaultViewModelProviderFactory creates an AccountSdkSmsBindViewModel for that key.
        mViewModel = (AccountSdkSmsBindViewModel) new ViewModelProvider(this).get(AccountSdkSmsViewModel.class);
        mEventBus.register();

        setContentView(R.layout.accountsdk_login_bind_full_screen_activity);

        // A missing extra yields null, which falls back to CANCEL_AND_BIND.
        mBindUIMode = (BindUIMode) getIntent().getSerializableExtra(EXTRA_UI_MODE);
        if (mBindUIMode == null) {
            mBindUIMode = BindUIMode.CANCEL_AND_BIND;
        }
        // Set before init, so init already sees the chosen mode.
        mViewModel.bindUIMode = mBindUIMode;
        mViewModel.init(this);
        initVerifyObserver();
        // initView must run before toggleFragment, because toggleFragment writes to subTitleLayout
        // and the top bar that initView looks up.
        initView();

        if (mViewModel.isStatisticAvailable()) {
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "12", "1", "C12A1L1");
        }
        // The screen always starts on the phone input fragment.
        toggleFragment(null);
        //屏幕统计
        if (BindUIMode.CANCEL_AND_BIND == mBindUIMode
                || BindUIMode.IGNORE_AND_BIND == mBindUIMode) {
            // Reports "1" when the bind data carries login data and "0" otherwise.
            if (TextUtils.isEmpty(mViewModel.accountSdkBindDataBean.getLoginData())) {
                AccountAnalytics.accessPage(ScreenName.SMS_BIND, new Pair<>("is_login_process", "0"));
            } else {
                AccountAnalytics.accessPage(ScreenName.SMS_BIND, new Pair<>("is_login_process", "1"));
            }
        } else if (BindUIMode.UNBIND_PHONE == mBindUIMode) {
            AccountAnalytics.accessPage(ScreenName.SMS_UNBIND);
        } else if (BindUIMode.VERIFY_BIND_PHONE == mBindUIMode) {
            AccountAnalytics.accessPage(ScreenName.SMS_VERIFY_PHONE);
        } else if (BindUIMode.CHANGE_PHONE == mBindUIMode) {
            AccountAnalytics.accessPage(ScreenName.SMS_CHANGE_PHONE);
        }
    }

    public void initView() {
        TextView title = findViewById(R.id.accountsdk_login_top_title);
        subTitleLayout = findViewById(R.id.accountsdk_login_top_content);
        accountSdkNewTopBar = findViewById(R.id.accountsdk_login_top_bar);
        // Only IGNORE_AND_BIND swaps in the close icon. CANCEL_AND_BIND keeps the layout's title
        // and icon.
        if (mBindUIMode == BindUIMode.IGNORE_AND_BIND) {
            accountSdkNewTopBar.setImageButton(R.drawable.accountsdk_close, false);
        } else if (mBindUIMode == BindUIMode.UNBIND_PHONE || mBindUIMode == BindUIMode.VERIFY_BIND_PHONE) {
            title.setText(R.string.account_sdk_verify_login_phone);
        } else if (mBindUIMode == BindUIMode.CHANGE_PHONE) {
            title.setText(R.string.account_sdk_setting_login_phone);
        }
        // If the fragment or the verify-to-input step consumes the tap, the screen stays open.
        // Otherwise it sends events and statistics and finishes. onBack(false) lets
        // IGNORE_AND_BIND accept up to 2 bind screens.
        accountSdkNewTopBar.setOnBackClickListener(view -> {
            if (onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                return;
            }
            AccountSdkKeyboardManager.closeKeyboard(this);
            onBack(false);
            if (mBindUIMode == BindUIMode.CANCEL_AND_BIND) {
                AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S3");
            } else if (mBindUIMode == BindUIMode.IGNORE_AND_BIND) {
                AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S4");
            }
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountSdkKeyboardManager.closeKeyboard(this);
        // Must match the register call in onCreate, or EventBus would keep this subscriber and its
        // activity.
        mEventBus.unRegister();
    }

    private void initVerifyObserver() {
        // A non-null verify bean moves the screen to the code fragment.
        mViewModel.getVerifyPhoneDataBeanLiveData().observe(this, this::toggleFragment);

        mViewModel.getBindFailLiveData().observe(this, integer -> {
            // Codes 1 and 2 both return to the phone input. Any other code leaves the current
            // fragment in place.
            if (integer == 1) {
                toggleFragment(null);
            } else if (integer == 2) {
                toggleFragment(null);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When nothing consumes the key, onBack(true) runs and the key then falls through to
            // super.onKeyDown.
            if (onBackAction(keyCode, event)) {
                return true;
            } else {
                onBack(true);
                //点击返回键的数量
                if (mViewModel.isStatisticAvailable())
                    AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S6");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @return true 表示事件被消耗
     */
    private boolean onBackAction(int keyCode, KeyEvent event) {
        // The fragment in the container gets the key first through OnKeyDownHandler, and returning
        // true stops here.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (current instanceof OnKeyDownHandler) {
            boolean res = ((OnKeyDownHandler) current).onKeyDown(keyCode, event);
            if (res) {
                return true;
            }
        }
        // 当前屏幕为验证码页，再返回上一屏
        if (current instanceof AccountSdkSmsVerifyFragment) {
            // toggleFragment switched the icon to back when it entered the verify fragment, so
            // IGNORE_AND_BIND restores the close icon here.
            if (mBindUIMode == BindUIMode.IGNORE_AND_BIND) {
                accountSdkNewTopBar.setImageButton(R.drawable.accountsdk_close, false);
            }
            toggleFragment(null);
            return true;
        }
        return false;
    }


    private void onBack(boolean isKeyBakcPressed) {
        // Both branches count screens with tag 11, which pageTag() returns for this class, and
        // this screen is still registered at this point.
        switch (mBindUIMode) {
            case CANCEL_AND_BIND:
                // The exit event is sent only when this is the sole bind screen.
                if (AccountActivityStackManager.getActivityCount(11) == 1) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.w("bind page send exit event onBack");
                    }
                    AccountSdkExitBindPhoneEvent exitBindPhoneEvent =
                            new AccountSdkExitBindPhoneEvent(this);
                    MTAccount.subscribe().setValue(new AccountLiveEvent(AccountLiveEvent.EVENT_BIND_EXIT, exitBindPhoneEvent));
                    EventBus.getDefault().post(exitBindPhoneEvent);
                }
                break;
            case IGNORE_AND_BIND:
                int bindActivityCount = AccountActivityStackManager.getActivityCount(11);
                // The back key allows at most 1 bind screen and the top bar up to 2. For example,
                // with 2 bind screens open, the top bar sends the skip event but the back key does
                // not.
                int count = isKeyBakcPressed ? 1 : 2;
                if (bindActivityCount <= count) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.w("bind page send ignore event onBack");
                    }
                    AccountSdkSkipBindPhoneEvent event = new AccountSdkSkipBindPhoneEvent(this, true);
                    // Filled in before publishing, so listeners on both channels see the same
                    // login data and platform.
                    loginOnFinish(event);
                    MTAccount.subscribe().setValue(new AccountLiveEvent(AccountLiveEvent.EVENT_BIND_SKIP, event));
                    EventBus.getDefault().post(event);
                }
                break;
            default:
                break;
        }
    }

    private void loginOnFinish(@NonNull AccountSdkSkipBindPhoneEvent event) {
        AccountSdkBindDataBean bindDataBean = mViewModel.accountSdkBindDataBean;
        // Returns without changing the event when there is no login data or when loginOnFinish is
        // false, which onEventLoginOther sets.
        if (TextUtils.isEmpty(bindDataBean.getLoginData())) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("bind page loginOnFinish isLogin");
            }
            return;
        }
        if (!bindDataBean.isLoginOnFinish()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("bind page loginOnFinish but LoginOnFinish is false");
            }
            return;
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.w("bind page loginOnFinish");
        }
        // Login data and platform are copied only if the platform is also non-empty.
        if (mBindUIMode == BindUIMode.IGNORE_AND_BIND && !TextUtils.isEmpty(bindDataBean.getLoginData()) && !TextUtils.isEmpty(bindDataBean.getPlatform())) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("bind page loginOnFinish platform " + bindDataBean.getPlatform());
            }
            event.setLoginData(bindDataBean.getLoginData());
            event.setPlatform(bindDataBean.getPlatform());
        }
    }

    /**
     * 切换Fragment
     *
     * @param vpDataBean 若该数据不为空，则进入验证码输入流程，否则进入手机号填写流程
     */
    private void toggleFragment(AccountSdkVerifyPhoneDataBean vpDataBean) {
        AccountSdkBaseFragment currentFragment;
        // A null bean means the input step. CANCEL_AND_BIND keeps the subtitle from the layout.
        if (vpDataBean == null) {
            currentFragment = AccountSdkSmsInputFragment.newInstance();
            if (mBindUIMode == BindUIMode.IGNORE_AND_BIND) {
                subTitleLayout.setText(getResources().getString(R.string.accountsdk_bind_phone_second_tilte));
            } else if (mBindUIMode == BindUIMode.UNBIND_PHONE || mBindUIMode == BindUIMode.VERIFY_BIND_PHONE) {
                subTitleLayout.setText(R.string.account_sdk_verify_through_the_login_phone_number);
            } else if (mBindUIMode == BindUIMode.CHANGE_PHONE) {
                subTitleLayout.setText(R.string.account_sdk_setting_no_registered_phone);
            }
        } else {
            // The subtitle is formatted with the bean's country code and encoded phone.
            subTitleLayout.setText(getString(R.string.accoun_verification_code_sent_via_sms, vpDataBean.getPhoneCC(), vpDataBean.getPhoneEncode()));
            currentFragment = AccountSdkSmsVerifyFragment.newInstance(R.string.accountsdk_login_submit);
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "4", "1", "C12A1L2");
            accountSdkNewTopBar.setImageButton(R.drawable.accountsdk_mtrl_back_sel, true);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace drops whichever fragment was there, so the container holds one at a time.
        // commitAllowingStateLoss lets the swap run even after the activity state was saved.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_content, currentFragment)
                .commitAllowingStateLoss();
    }


    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // Only this class key maps to the bind subtype; every other class goes to the
                // standard AndroidViewModelFactory.
                if (modelClass == AccountSdkSmsViewModel.class) {
                    return (T) new AccountSdkSmsBindViewModel(getApplication());
                }
                return ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(modelClass);
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    // Public: EventBus calls the subscriber methods by reflection, which needs an accessible class.
    public static class EventBusImpl {
        /**
         * A strong reference to the activity, which unregistering in onDestroy releases from
         * EventBus.
         */
        private final AccountSdkBindActivity mActivity;

        private EventBusImpl(AccountSdkBindActivity activity) {
            mActivity = activity;
        }

        public void register() {
            EventBus.getDefault().register(this);
        }

        public void unRegister() {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventBind(AccountSdkBindPhoneResultEvent event) {
            mActivity.finish();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventLoginOther(AccountSdkLoginOtherEvent event) {
            // Clearing the flag makes any later loginOnFinish call return early, so the skip event
            // carries no login data.
            mActivity.mViewModel.accountSdkBindDataBean.setLoginOnFinish(false);
            mActivity.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results are ignored here, though super still passes them
        // to the Huawei handler.
        if (REQ_CODE_CHANGE_PHONE_VERIFY == requestCode && Activity.RESULT_OK == resultCode) {
            // When the screen is under review or has a notice code, it passes the result back with
            // the original bind Uri and closes. Otherwise, including when data is null, the view
            // model goes on to unbind.
            if (data != null && (data.getBooleanExtra("is_under_review", false) || !TextUtils.isEmpty(data.getStringExtra("account_notice_code")))) {
                data.setData(getIntent().getData());
                setResult(resultCode, data);
                finish();
            } else {
                mViewModel.unbindPhone(this);
            }
        }
    }

    @Override
    public int pageTag() {
        return 11;
    }
}
