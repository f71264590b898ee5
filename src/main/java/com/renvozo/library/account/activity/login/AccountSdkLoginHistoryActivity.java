/*
 * Full-screen page that shows the most recent login-history account by avatar and screen name, and
 * lets the user log back in with it, switch to another login, or clear it. start puts a
 * LoginSession into the intent, and initView reads it back, closing the page if it or the history
 * account is missing. Login and switch actions go through HistoryLoginDelegate, which reports back
 * through onDevicePasswordInvalid. Each user action first sends a statistics event, and the back
 * key and the top-bar back button send the same event code.
 */
package com.renvozo.library.account.activity.login;

import androidx.annotation.NonNull;

import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.delegate.HistoryLoginDelegate;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import java.net.URL;

import org.json.JSONObject;

public class AccountSdkLoginHistoryActivity extends AccountSdkLoginBaseActivity<AccountSdkRecentViewModel>
        implements View.OnClickListener, HistoryLoginDelegate.HistoryLoginDelegateCallBack {

    @NonNull
    @Override
    public Class<AccountSdkRecentViewModel> getLoginViewModelClass() {
        // Supplies the concrete view model class to the generic base activity.
        return AccountSdkRecentViewModel.class;
    }


    private static final String JSON_KEY_AVATAR = "avatar";
    private static final String JSON_KEY_SCREEN_NAME = "screen_name";

    /**
     * Set in initView and used by the login and clear actions; the null check there closes the
     * page before any listener is installed, so those actions never see null.
     */
    private AccountSdkUserHistoryBean historyBean;

    //用户历史登录信息头像
    private ImageView ivLoginPic;

    /**
     * Built when the field is initialised, with this activity as both host and callback, and with
     * fixed scene and page codes.
     */
    private final HistoryLoginDelegate historyLoginDelegate = new HistoryLoginDelegate(AccountSdkLoginHistoryActivity.this,
            SceneType.FULL_SCREEN, "6",
            "C6A3L1", this);

    public static void start(Context context, LoginSession session) {
        Intent intent = new Intent(context, AccountSdkLoginHistoryActivity.class);
        session.serialize(intent);

        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if(!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_history_activity);

        initView();
    }

    public void initView() {
        LoginSession session = LoginSession.deSerialize(getIntent());
        // Without a session the page cannot work, so it closes and returns before anything else is
        // set up.
        if(session == null){
            finish();
            return;
        }

        session.loadViewModel(this);

        AccountStatisApi.accessPageStatics("6",
                session.getFromScene(), "C6A1L1");

        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);

        //用户历史登录信息头像
        ivLoginPic = findViewById(R.id.iv_login_history_pic);

        // 昵称
        TextView tvLoginName = findViewById(R.id.tv_login_history_name);

        //历史登录用户登录按钮
        Button btnLogin = findViewById(R.id.btn_login_history);

        //切换用户
        TextView tvLoginSwitch = findViewById(R.id.tv_login_history_switch);

        historyBean = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin();
        // With no stored history account there is nothing to show; the page closes and no click
        // handlers are attached.
        if(historyBean == null){
            finishActivity();
            return;
        }

        // The bean is converted to JSON so its fields can be read by key; the isNull checks keep a
        // JSON null from becoming the string "null" that optString would return.
        String userInfoStr = AccountSdkJsonUtil.toJson(historyBean);
        try {
            JSONObject userInfo = new JSONObject(userInfoStr);
            // 头像
            String avatarUrl = userInfo.isNull(JSON_KEY_AVATAR) ? null : userInfo.optString(JSON_KEY_AVATAR);
            if (!TextUtils.isEmpty(avatarUrl)) {
                AccountSdkImageLoadUtils.onLoadImage(new URL(avatarUrl), (bitmap, url) -> {
                    // Only a loaded bitmap replaces the picture; a failed load leaves the layout's
                    // default image.
                    if (bitmap != null) {
                        ivLoginPic.setImageDrawable(
                                AccountSdkImageLoadUtils.createRoundImageWithBorder(AccountSdkLoginHistoryActivity.this, bitmap));
                    }
                });
            }

            // 昵称
            String userName = userInfo.isNull(JSON_KEY_SCREEN_NAME) ? null : userInfo.optString(JSON_KEY_SCREEN_NAME);
            if (!TextUtils.isEmpty(userName)) {
                tvLoginName.setText(userName);
            }

        }catch (Exception e){
            // A malformed avatar URL or a JSON error is only printed, so the page still opens and
            // the listeners below are still attached.
            e.printStackTrace();
        }

        topBar.setOnBackClickListener(v -> {
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "6",
                    "2", "C6A2L1S6");
            finishActivity();
        });

        //处理点击清空历史登录用户事件
        topBar.setOnRightTitleClickListener(v -> {
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "6",
                    "2", "C6A2L1S3");

            // The stored history account is removed first, then the general login flow is opened
            // and this page closes, so the page does not show the cleared account again.
            AccountSdkPersistentDataUtils.clearHistoryUserInfo(historyBean);
            AccountSdkLoginRouter.login(AccountSdkLoginHistoryActivity.this, null, false);
            finishActivity();
        });

        ivLoginPic.setOnClickListener(this);

        btnLogin.setOnClickListener(this);

        tvLoginSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Tapping the avatar logs in the same way as the login button.
        if (i == R.id.btn_login_history || i == R.id.iv_login_history_pic) {
            onClickLogin();

        } else if (i == R.id.tv_login_history_switch) {
            onClickLoginOther();
        }
    }

    //历史登录用户点击登录
    private void onClickLogin() {
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "6",
                "2", "C6A2L1S1");
        historyLoginDelegate.login(historyBean);
    }


    //点击切换用户执行方法
    private void onClickLoginOther() {
        AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "6",
                "2", "C6A2L1S2");
        historyLoginDelegate.loginOther(null);
    }

    @Override
    protected int exitPage() {
        return 0;
    }

    @Override
    public int pageTag() {
        return 1;
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the same event as the top-bar back button and returns true, so super never handles
        // the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AccountStatisApi.requestStatics(SceneType.FULL_SCREEN, "6",
                    "2", "C6A2L1S6");
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDevicePasswordInvalid(AccountSdkUserHistoryBean bean) {
        // When the delegate reports that the device password is invalid, the flow falls back to
        // the other-login path and this page closes.
        historyLoginDelegate.loginOther(null);
        finish();
    }
}
