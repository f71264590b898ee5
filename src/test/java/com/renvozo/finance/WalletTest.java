package com.renvozo.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.finance.data.http.ResponseCode;
import com.renvozo.finance.data.http.config.UrlConfig;
import com.renvozo.finance.features.auth.AuthEntrance;
import com.renvozo.finance.features.auth.ui.AuthCheckActivity;
import com.renvozo.finance.features.auth.ui.AuthEntranceDialog;
import com.renvozo.finance.features.auth.ui.PermissionGrantActivity;
import com.renvozo.finance.features.auth.ui.TransparentActivity;
import com.renvozo.finance.view.FinanceWebActivity;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.WalletStub;

/** The wallet SDK as AppContext sets it up, against the stand-in wallet server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        BaseApplication.setApplication(app);
        // the wallet host setting, even if an earlier test in this JVM read it before the stand-in ran
        UrlConfig.HOST_API_ONLINE = System.getProperty("stub.wallet.url");
        MTFSDK.init(app);
        MTFSDK.setApiEnvirment(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out; toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    @Test
    public void walletHomePageAnswersTheLoginCommand() throws Exception {
        MTFSDK.setUID("42");
        MTFSDK.openWalletHomePage();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FinanceWebActivity.class.getName(), open.getComponent().getClassName());
        FinanceWebActivity page = Robolectric.buildActivity(FinanceWebActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CommonWebView web = findWebView(page.getWindow().getDecorView());
        // the page's script asks for the login state
        web.getWebViewClient().shouldOverrideUrlLoading(web, "mtf://loginfo?handler=7");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("handler:'7'")
                && js.contains("\"uid\":\"42\"") && js.contains("\"is_login\":\"true\""));
        // and the device info, answered by the wallet page itself
        web.getWebViewClient().shouldOverrideUrlLoading(web, "mtcommand://deviceinfo?handler=8");
        shadowOf(Looper.getMainLooper()).idle();
        js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.contains("handler:'8'") && js.contains("\"sdk_name\":\"MTFSDK\""));
    }

    private static CommonWebView findWebView(android.view.View view) {
        if (view instanceof CommonWebView) {
            return (CommonWebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CommonWebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void serverLayerShowsDialogWhoseButtonOpensThePhoneCheck() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthEntrance.requestTemplateData(activity, "{\"scene\":\"withdraw\"}");
        await(() -> ShadowDialog.getLatestDialog() instanceof AuthEntranceDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("实名认证", ((TextView) dialog.findViewById(R.id.mtf_tv_auth_title)).getText().toString());
        dialog.findViewById(R.id.mtf_tv_auth_confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthCheckActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("withdraw", next.getStringExtra("key_parameter"));
    }

    @Test
    public void layerWithPermissionsAsksThemOnItsPageThenOpensTheLink() throws Exception {
        AuthEntrance.requestTemplateData(app, "{\"scene\":\"bank_card\"}");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionGrantActivity.class.getName(), ask.getComponent().getClassName());
        PermissionGrantActivity page = Robolectric.buildActivity(PermissionGrantActivity.class, ask).setup().get();
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        page.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(page.isFinishing());
        // the layer goes straight to its link, granted or not
        assertEquals(FinanceWebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void layerOutsideAPageShowsOnTheTransparentPage() throws Exception {
        AuthEntrance.requestTemplateData(app, "{\"scene\":\"withdraw\"}");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), show.getComponent().getClassName());
        TransparentActivity page = Robolectric.buildActivity(TransparentActivity.class, show).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AuthEntranceDialog);
        dialog.findViewById(R.id.mtf_tv_auth_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void unknownSceneIsToldAndShowsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthEntrance.requestTemplateData(activity, "{\"scene\":\"nope\"}");
        await(() -> "unknown scene".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof AuthEntranceDialog));
    }

    @Test
    public void unknownCodeReadLaterIsNotChangedByTheNextResponse() {
        ResponseCode first = ResponseCode.codeNumOf(200001);
        int held = first.code;
        assertEquals(ResponseCode.OTHER, ResponseCode.codeNumOf(200002));
        assertEquals(held, first.code);
    }

    @Test
    public void phoneCheckOpensTheWalletPageOnlyWithTheSentCode() throws Exception {
        Intent start = new Intent(app, AuthCheckActivity.class).putExtra("key_parameter", "withdraw")
                .putExtra("key_target_link", "mtec://mtf/web?url=https%3A%2F%2Fwallet.example%2Fwithdraw");
        AuthCheckActivity page = Robolectric.buildActivity(AuthCheckActivity.class, start).setup().get();
        ((EditText) page.findViewById(R.id.mtf_et_phone)).setText("13800138000");
        page.findViewById(R.id.mtf_tv_send_captcha).performClick();
        await(() -> WalletStub.OUTBOX.containsKey("13800138000")
                && !page.findViewById(R.id.mtf_tv_send_captcha).isEnabled());

        ((EditText) page.findViewById(R.id.mtf_et_captcha)).setText("x");
        page.findViewById(R.id.mtf_tv_confirm).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        ((EditText) page.findViewById(R.id.mtf_et_captcha)).setText(WalletStub.OUTBOX.get("13800138000"));
        page.findViewById(R.id.mtf_tv_confirm).performClick();
        await(page::isFinishing);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FinanceWebActivity.class.getName(), next.getComponent().getClassName());
    }
}
