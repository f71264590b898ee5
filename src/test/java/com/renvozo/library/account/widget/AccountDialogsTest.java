package com.renvozo.library.account.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.fragment.AccountPermissionBean;
import com.renvozo.library.account.fragment.RequestPermissionDialogFragment;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkCaptchaUtil;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The account widget dialogs as the SDK raises them: the captcha prompt that a refused request
 * opens, the "logged in elsewhere" notice, and the permission explanation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountDialogsTest {

    @Test
    public void captchaPromptPassesOnlyATypedCode() {
        BaseAccountSdkActivity screen = Robolectric.buildActivity(AccountSdkMobilePhoneCodeActivity.class).setup().get();
        List<String> sent = new ArrayList<>();
        // 10114 is the server's "captcha needed" answer.
        assertTrue(AccountSdkCaptchaUtil.captchaAction(screen, 10114, "Enter the characters", null,
                (captcha, view) -> sent.add(captcha)));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Enter the characters", ((TextView) dialog.findViewById(R.id.tv_login_verify_title)).getText().toString());

        EditText code = dialog.findViewById(R.id.et_login_verify_code);
        code.setText("  ");
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(sent.isEmpty());

        code.setText("ab 12");
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("ab12", sent.get(0));
    }

    @Test
    public void offlineNoticeShowsTheServersText() {
        Dialog dialog = showOfflineNotice("Your account was signed in on Pixel at 10:00.");
        assertTrue(((TextView) dialog.findViewById(R.id.tv_checkOffline_content)).getText().toString()
                .contains("signed in on Pixel"));
        dialog.findViewById(R.id.tv_checkOffline_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineNoticeShowsTheTextWhenADataFieldIsNotInIt() {
        Dialog dialog = showOfflineNotice("Your account was signed in on another device.");
        assertTrue(((TextView) dialog.findViewById(R.id.tv_checkOffline_content)).getText().toString()
                .contains("signed in on another device"));
    }

    @Test
    public void aScreenRecreatedWhileAskingReportsNoEarlyDenial() {
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> controller =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        List<int[]> answers = new ArrayList<>();
        List<AccountPermissionBean> permissions = new ArrayList<>();
        permissions.add(new AccountPermissionBean(android.Manifest.permission.CAMERA, "Camera", "For the photo"));
        new RequestPermissionDialogFragment(permissions, (asked, grantResults) -> answers.add(grantResults.clone()))
                .show(controller.get().getSupportFragmentManager(), "RequestPermissionDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is rotated while the system asks: the unanswered request is not reported as denied.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
    }

    /** Shows the offline notice for a device named Pixel, with the server's text. */
    private static Dialog showOfflineNotice(String text) {
        BaseAccountSdkActivity screen = Robolectric.buildActivity(AccountSdkMobilePhoneCodeActivity.class).setup().get();
        AccountSdkCheckOfflineBean bean = new AccountSdkCheckOfflineBean();
        AccountSdkCheckOfflineBean.ResponseBean response = new AccountSdkCheckOfflineBean.ResponseBean();
        response.setOffline(1);
        response.setText(text);
        AccountSdkCheckOfflineBean.DataBean data = new AccountSdkCheckOfflineBean.DataBean();
        data.setLogin_device_name("Pixel");
        response.setData(data);
        bean.setResponse(response);

        MTAccount.getCheckOfflineDialog(screen, bean);
        return ShadowDialog.getLatestDialog();
    }
}
