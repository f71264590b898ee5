/*
 * Hosts the phone-binding fragment in a dialog-themed activity. The static startActivity overloads
 * put a BindUIMode into the intent, replacing a null mode with CANCEL_AND_BIND. The Activity
 * overload can also add a bind data bean. onCreate reads both extras back, builds a
 * NormalBindPhoneDialogFragment from them, pushes it onto the inherited fragment stack and places
 * it in the content container. The soft keyboard is closed when the activity stops and when the
 * shadow area is tapped.
 */
package com.renvozo.library.account.activity.screen.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.DialogTheme;
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity;
import com.renvozo.library.account.activity.screen.fragment.NormalBindPhoneDialogFragment;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;

@DialogTheme
public class AccountSdkBindPhoneDialogActivity extends AccountSdkFragmentTransactionActivity {

    /**
     * Extra keys written by the launchers and read back in onCreate, so both sides must keep using
     * the same constants.
     */
    private static final String EXTRA_UI_MODE = "ui_mode";
    private static final String EXTRA_NAME_DATA = "bind_data";

    /**
     * data may be null, and onCreate then passes a null bean to the fragment.
     */
    public static void startActivity(@NonNull Activity activity, BindUIMode bindUIMode, @Nullable AccountSdkBindDataBean data){
        if(bindUIMode == null){
            bindUIMode = BindUIMode.CANCEL_AND_BIND;
        }
        Intent intent = new Intent(activity, AccountSdkBindPhoneDialogActivity.class);
        intent.putExtra(EXTRA_UI_MODE, bindUIMode);
        intent.putExtra(EXTRA_NAME_DATA, data);
        activity.startActivity(intent);
    }

    public static void startActivity(@NonNull Activity activity, BindUIMode bindUIMode){
        startActivity(activity, bindUIMode, null);
    }

    /**
     * This overload never adds bind data, so onCreate reads null for EXTRA_NAME_DATA. It also
     * takes the intent context from fragment.getActivity(), so the fragment must be attached.
     */
    public static void startActivity(@NonNull Fragment fragment, BindUIMode bindUIMode){
        if(bindUIMode == null){
            bindUIMode = BindUIMode.CANCEL_AND_BIND;
        }
        Intent intent = new Intent(fragment.getActivity(), AccountSdkBindPhoneDialogActivity.class);
        intent.putExtra(EXTRA_UI_MODE, bindUIMode);
        fragment.startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing here keeps the keyboard from staying up after the activity leaves the
        // foreground.
        AccountSdkKeyboardManager.closeKeyboard(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_bind_dialog_activity);
        // A tap on the shadow outside the dialog only hides the keyboard and does not finish the
        // activity.
        findViewById(R.id.v_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forceCloseKeyboard();
            }
        });
        AccountSdkBindDataBean accountSdkBindDataBean = (AccountSdkBindDataBean) getIntent().getSerializableExtra(EXTRA_NAME_DATA);
        Fragment fragment = NormalBindPhoneDialogFragment.newInstance(
                (BindUIMode) getIntent().getSerializableExtra(EXTRA_UI_MODE),
                accountSdkBindDataBean);
        // push records the fragment on the stack kept by AccountSdkFragmentTransactionActivity,
        // and the transaction below is what actually shows it.
        push(fragment);
        // commitNowAllowingStateLoss runs the transaction synchronously, so the fragment is
        // attached before onCreate returns, and it does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(getReplaceResId(), fragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    public int pageTag() {
        return 11;
    }

    @Override
    protected int getReplaceResId() {
        // The container that onCreate replaces into; it must exist in
        // accountsdk_login_bind_dialog_activity.
        return R.id.content;
    }
}
