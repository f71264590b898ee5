/*
 * Robolectric tests that drive the help center and the screens it leads to, one launched activity
 * at a time. Each test starts the stub server, initialises MTAccount, and builds a plain host
 * activity. It then opens the help center from that host. Every next screen is built from the
 * intent the previous screen started, and Robolectric hands out each started intent only once.
 * Users and SMS codes come from the server's /stub endpoints through the shared stub helper. Rows
 * of the help lists are reached through tap, which lays out the RecyclerView first so that its
 * rows exist.
 */
package com.renvozo.library.account.activity.help;

import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.stub;
import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.type;
import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.waitForStarted;
import static com.renvozo.library.account.open.MTAccountLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkInputPhoneActivity;
import com.renvozo.library.account.activity.AccountSdkLoginMethodActivity;
import com.renvozo.library.account.activity.AccountSdkQueryResultActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.open.AccountInitInfo;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/**
 * The help center of the login screens: its FAQ pages, the login-method query (account ID, phone,
 * SMS code, result list) and the log-off query, against the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountHelpScreensTest {

    /**
     * Only a launcher: the help center is started from it, and shadowOf(host) reads back the
     * intent.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, because both the stub helper calls and the screens' own requests
        // go to this server.
        StubServer.start();
        // The device id includes System.nanoTime, so each test run gets a different device id.
        MTAccount.init(ApplicationProvider.getApplicationContext(),
                new AccountInitInfo.Builder("test", new DeviceMessage("help-" + System.nanoTime())).build());
        MTAccount.setDebugAppIdAndSecret("1089867", "test-secret");
        // setup() takes the activity through create, start and resume, so it is in a state to
        // start other activities.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void helpCenterOpensTheFaqForItsQuestion() {
        Activity center = openHelpCenter();
        tap(center, R.id.rv_faq, R.string.account_sdk_phone_or_email_is_registered);
        // getNextStartedActivity removes the intent it returns, so the same launch cannot be read
        // twice.
        Activity faq = Robolectric.buildActivity(AccountSdkFAQActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        assertEquals(faq.getString(R.string.account_sdk_faq_phone_or_email_is_registered_title),
                ((TextView) faq.findViewById(R.id.tv_faq_title)).getText().toString());
        RecyclerView answers = faq.findViewById(R.id.recycler_view);
        // The FAQ page for this question is expected to list exactly two answer items.
        assertEquals(2, answers.getAdapter().getItemCount());
    }

    @Test
    public void loginMethodQueryListsTheMethodsOfTheAccountBehindThePhone() throws Exception {
        // For a non-negative nanoTime, the remainder plus 1000000 lies in 1000000..9999999, so the
        // number always has 11 digits. For example, 123456789 % 9000000 = 6456789, plus 1000000
        // gives 7456789, so the phone is 13617456789. The 1361 prefix keeps this test's numbers
        // apart from the 1362 and 1363 numbers of the other tests.
        String phone = "1361" + (System.nanoTime() % 9000000 + 1000000);
        // Creates an account with this phone, an e-mail built from it and a password, and keeps
        // the uid that the server returns. The query below searches by that uid.
        String uid = stub("/stub/users?phone_cc=86&phone=" + phone + "&email=" + phone + "@example.com&password=secret1").getString("uid");
        Activity center = openHelpCenter();
        tap(center, R.id.rv_quick_tools, R.string.accountsdk_query_login_method);
        Activity query = Robolectric.buildActivity(AccountSdkLoginMethodActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();

        // Nothing typed: the hint is shown and nothing opens.
        query.findViewById(R.id.btn_query).performClick();
        // With an empty field, the query screen shows its own hint text as a toast instead of
        // starting a search.
        assertEquals(((TextView) query.findViewById(R.id.et_query_id)).getHint().toString(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(query).getNextStartedActivity());
        type(query, R.id.et_query_id, uid);
        query.findViewById(R.id.btn_query).performClick();

        Activity input = Robolectric.buildActivity(AccountSdkInputPhoneActivity.class, shadowOf(query).getNextStartedActivity()).setup().get();
        // Submit stays disabled until a phone number has been typed.
        assertTrue(!input.findViewById(R.id.btn_submit).isEnabled());
        type(input, R.id.et_login_phone_num, phone);
        input.findViewById(R.id.btn_submit).performClick();
        // The phone check runs asynchronously, so the test polls until the verify screen has been
        // started.
        Intent verifyIntent = waitForStarted(input);
        Activity verify = Robolectric.buildActivity(AccountSdkVerifyPhoneActivity.class, verifyIntent).setup().get();
        // No button is pressed: typing the full code is what sends it for checking.
        type(verify, R.id.et_input_code, stub("/stub/sms?phone_cc=86&phone=" + phone).getString("code"));

        Activity result = Robolectric.buildActivity(AccountSdkQueryResultActivity.class, waitForStarted(verify)).setup().get();
        ListView list = result.findViewById(R.id.content_list);
        // The result has two entries, and the second must name the e-mail that was registered with
        // the account.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(1).toString(), list.getAdapter().getItem(1).toString().contains(phone + "@example.com"));
    }

    @Test
    public void loginMethodQuerySendsTheCodeToTheCountryPickedAfterTheNumber() throws Exception {
        String phone = "1363" + (System.nanoTime() % 9000000 + 1000000);
        // This account is registered under country code 852, not 86.
        String uid = stub("/stub/users?phone_cc=852&phone=" + phone).getString("uid");
        Activity center = openHelpCenter();
        tap(center, R.id.rv_quick_tools, R.string.accountsdk_query_login_method);
        Activity query = Robolectric.buildActivity(AccountSdkLoginMethodActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        type(query, R.id.et_query_id, uid);
        query.findViewById(R.id.btn_query).performClick();
        Activity input = Robolectric.buildActivity(AccountSdkInputPhoneActivity.class, shadowOf(query).getNextStartedActivity()).setup().get();

        type(input, R.id.et_login_phone_num, phone);
        // The country code is picked after the number was typed.
        input.findViewById(R.id.tv_login_phone_areacode).performClick();
        Intent picker = shadowOf(input).getNextStartedActivity();
        AccountSdkMobileCodeBean picked = new AccountSdkMobileCodeBean();
        picked.setCode("852");
        // receiveResult delivers the picked country to the input screen as if the picker had
        // returned RESULT_OK.
        shadowOf(input).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("MOBILE_CODE_BEAN", picked));
        input.findViewById(R.id.btn_submit).performClick();
        waitForStarted(input);
        // The code is looked up under 852. A six-character code is found there only if the SMS
        // went to the picked country and not the default 86.
        assertEquals(6, stub("/stub/sms?phone_cc=852&phone=" + phone).getString("code").length());
    }

    @Test
    public void logoffQueryRefusesAWrongCodeThenShowsTheAnswer() throws Exception {
        // No account is created for this number, so the query is expected to find no log-off
        // record.
        String phone = "1362" + (System.nanoTime() % 9000000 + 1000000);
        Activity center = openHelpCenter();
        tap(center, R.id.rv_faq, R.string.account_sdk_query_logout_results);
        Activity page = Robolectric.buildActivity(AccountSdkLogoffResultActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        type(page, R.id.et_phone_number, phone);
        page.findViewById(R.id.btn_query).performClick();

        Activity verify = Robolectric.buildActivity(AccountSdkVerifyPhoneActivity.class, waitForStarted(page)).setup().get();
        String code = stub("/stub/sms?phone_cc=86&phone=" + phone).getString("code");
        // The wrong code is chosen so that it can never equal the real one: "111111" if the real
        // code is "000000", otherwise "000000".
        type(verify, R.id.et_input_code, code.equals("000000") ? "111111" : "000000");
        // Polls until the refusal toast appears, since the check answers asynchronously.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(verify, R.id.et_input_code, code);
        Activity result = Robolectric.buildActivity(AccountSdkQueryResultActivity.class, waitForStarted(verify)).setup().get();
        // After the right code, the result screen shows the server's no-record message.
        assertEquals("未查询到该手机号的注销记录", ((TextView) result.findViewById(R.id.tv_msg)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** As the help button of the phone register screen opens it. */
    private Activity openHelpCenter() {
        AccountSdkHelpCenterActivity.start(host, AccountSdkHelpCenterActivity.FROM_PHONE_REGISTER);
        // visible() goes beyond setup() and also makes the activity's window visible before the
        // lists are searched.
        return Robolectric.buildActivity(AccountSdkHelpCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
    }

    /** Taps the row of the list that shows the given text. */
    private static void tap(Activity screen, int listId, int textId) {
        RecyclerView list = screen.findViewById(listId);
        // Without an explicit measure and layout, the RecyclerView under Robolectric has no child
        // rows and the search below finds nothing. Only rows that fit in the 1080x1920 area are
        // created, so a question further down cannot be tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        String text = screen.getString(textId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_question);
            if (text.equals(title.getText().toString())) {
                // performClick returns false when the title has no click listener; then the whole
                // row is clicked instead.
                if (!title.performClick()) {
                    list.getChildAt(i).performClick();
                }
                return;
            }
        }
        // Reached when no laid-out row shows the text, so a renamed or off-screen question fails
        // with its text in the message.
        throw new AssertionError("no row " + text);
    }




}
