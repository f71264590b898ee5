/*
 * Tests the pickers reached through mtcommand URIs and MTAccount. runCommand picks a processor by
 * the URI's host and gives it a proxy callback that records each call as a pair of method name and
 * first argument in `calls`. Each test checks that pair, then opens the picker itself with the
 * values or intent the command produced, because the recorded calls are never carried out.
 * rowWithText lays out a list and finds a row by its text. freshTaps clears the static tap
 * deadline before every test.
 */
package com.renvozo.library.account.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.protocol.AccountSdkCommandProtocol;
import com.renvozo.library.account.protocol.AccountSdkJsFunDeal;
import com.renvozo.library.account.widget.date.AccountSdkDatePickerDialog;
import com.renvozo.library.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The account pages' pickers, opened the way the mtcommand:// bridge and MTAccount open them:
 * the calling code picker and the region picker hand the tapped entry back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountPickersTest {

    /**
     * Holds method name and first argument in alternating pairs, so calls.get(0) and calls.get(1)
     * describe the first request. JUnit makes a new test instance per test, so the list starts
     * empty each time.
     */
    private final List<Object> calls = new ArrayList<>();

    /** Runs a bridge command as AccountSdkWebViewFragment does, recording what it asks the page for. */
    private void runCommand(Activity activity, String command) {
        // Every callback method takes this same path: it records the call and returns null.
        AccountSdkJsFunDeal.IDealCallback callback = (AccountSdkJsFunDeal.IDealCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AccountSdkJsFunDeal.IDealCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    // args is null for a method with no parameters, so a null is recorded to keep
                    // the pairs aligned.
                    calls.add(args == null ? null : args[0]);
                    return null;
                });
        Uri uri = Uri.parse(command);
        // The URI host, for example accountSelectDate, decides which processor handles the
        // command.
        AccountSdkJsFunDeal processor = AccountSdkCommandProtocol.setHost(uri.getHost()).getSchemeProcessor();
        processor.setIDealCallback(callback);
        // process must return true, meaning the command was handled.
        assertTrue(processor.process(uri, activity, null));
    }

    private static View rowWithText(RecyclerView list, String text) {
        // Width is fixed at 480, and an unspecified height puts no limit on how tall the list may
        // measure.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Both text ids are tried because the two pickers lay out their rows with different
            // views.
            for (int id : new int[]{R.id.tv_mobile_name, R.id.tvw_item_title}) {
                TextView tv = row.findViewById(id);
                // getText returns a CharSequence, so contentEquals compares the text itself.
                if (tv != null && text.contentEquals(tv.getText())) {
                    return row;
                }
            }
        }
        // Thrown rather than returning null, so a missing row fails with its text in the message.
        throw new AssertionError("no row " + text);
    }

    /** Taps are debounced through a static deadline on Robolectric's clock, which restarts with each test. */
    @Before
    public void freshTaps() throws Exception {
        java.lang.reflect.Field deadline = BaseAccountSdkActivity.class.getDeclaredField("processFinishTime");
        deadline.setAccessible(true);
        deadline.setLong(null, 0);
    }

    @Test
    public void callingCodePickerReturnsTheTappedCountry() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The country value is passed on to the callback unchanged as the first argument.
        runCommand(page, "mtcommand://accountSelectCountryCallingCodes?country=86");
        assertEquals("selectCountryCallCodes", calls.get(0));
        assertEquals("86", calls.get(1));

        // The page's selectCountryCallCodes opens the picker.
        Activity picker = Robolectric.buildActivity(AccountSdkMobilePhoneCodeActivity.class,
                new Intent(page, AccountSdkMobilePhoneCodeActivity.class)).setup().get();
        EditText search = picker.findViewById(R.id.edt_search_mobile_code);
        // A query that matches nothing shows the empty-result view. A matching one then hides it
        // again, so the view is tied to the current query.
        search.setText("zzz");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rl_empty_search_result_view).getVisibility());
        search.setText("852");
        assertEquals(View.GONE, picker.findViewById(R.id.rl_empty_search_result_view).getVisibility());
        // Tapping a row both returns and closes the picker; no confirm step follows.
        rowWithText(picker.findViewById(R.id.recycler_view), "Hong Kong").performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AccountSdkMobileCodeBean bean = (AccountSdkMobileCodeBean) shadowOf(picker).getResultIntent()
                .getSerializableExtra(AccountSdkMobilePhoneCodeActivity.MOBILE_CODE_BEAN);
        assertEquals("852", bean.getCode());
    }

    @Test
    public void regionPickerWalksDownToACityAndBackUp() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Zero ids for every level mean nothing is selected yet.
        runCommand(page, "mtcommand://accountSelectRegion?country=0&province=0&city=0");
        assertEquals("handleIntent", calls.get(0));
        // The command's result is an Intent for the caller to launch, rather than a value.
        Intent intent = (Intent) calls.get(1);

        ActivityController<AccountSdkChooseCityActivity> controller =
                Robolectric.buildActivity(AccountSdkChooseCityActivity.class, intent).setup();
        AccountSdkChooseCityActivity picker = controller.get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Each tap goes one level down, from country to province to city, on the same
        // RecyclerView, whose rows are swapped in place.
        rowWithText(list, "中国").performClick();
        rowWithText(list, "北京市").performClick();
        // Back goes up one level, not out of the screen.
        picker.onBackPressed();
        assertTrue(!picker.isFinishing());
        // After stepping back, a different province is chosen, so the result below must reflect
        // the second path, not the first.
        rowWithText(list, "上海市").performClick();
        rowWithText(list, "徐汇区").performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AccountSdkPlace place = shadowOf(picker).getResultIntent().getParcelableExtra("place");
        // The result carries the ids of all three levels of the final path.
        assertEquals(86, place.getCountry().getId());
        assertEquals(310000, place.getProvince().getId());
        assertEquals(310104, place.getCity().getId());
    }

    @Test
    public void citySelectOpensAtTheCountrysProvinces() {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An unknown country has no second level.
        assertTrue(!MTAccount.goCitySelect(host, 99999, 5));
        assertTrue(MTAccount.goCitySelect(host, 86, 5));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        AccountSdkChooseCityActivity picker = Robolectric.buildActivity(AccountSdkChooseCityActivity.class, intent)
                .setup().get();
        assertNotNull(rowWithText(picker.findViewById(R.id.recycler_view), "北京市"));
    }

    @Test
    public void datePickerArrowsKeepTheDayInTheMonth() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        runCommand(page, "mtcommand://accountSelectDate?date=2001-03-31");
        assertEquals("selectDate", calls.get(0));
        assertEquals("2001-03-31", calls.get(1));

        // The page's selectDate opens the picker on the given date (month zero-based).
        int[] picked = new int[3];
        // Month index 2 is the third month, and day 31 is its last day.
        AccountSdkDatePickerDialog.showDialog(page, 2001, 2, 31, (year, month, day) -> {
            picked[0] = year;
            picked[1] = month;
            picked[2] = day;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.tV_Select_Date_Title);
        assertEquals("2001-03-31", title.getText().toString());
        // The month arrow steps back one month; day 31 does not exist there, so it is clamped to
        // 28.
        dialog.findViewById(R.id.imgBtn_month_top).performClick();
        assertEquals("2001-02-28", title.getText().toString());
        // The year arrow steps back one year, and the clamped day 28 carries over unchanged.
        dialog.findViewById(R.id.imgBtn_year_top).performClick();
        dialog.findViewById(R.id.btn_Select_Date_Submit).performClick();

        // Submit reports year 2000, zero-based month 2 and day 28, then closes the dialog.
        assertEquals(2000, picked[0]);
        assertEquals(2, picked[1]);
        assertEquals(28, picked[2]);
        assertTrue(!dialog.isShowing());
    }
}
