package com.renvozo.library.account.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The mtcommand:// bridge of the account pages as AccountSdkWebViewFragment runs it: the host
 * picks the handler from the table and the handler reaches its effect through IDealCallback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountSdkCommandProtocolTest {

    @Test
    public void commandReachesThePageCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AccountSdkJsFunDeal.IDealCallback callback = (AccountSdkJsFunDeal.IDealCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AccountSdkJsFunDeal.IDealCallback.class},
                (proxy, method, args) -> {
                    // For a method without parameters, args is null, so doKeyCodeBack is logged
                    // bare. Only the first argument is kept, which is enough for the title's
                    // single text value.
                    calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return null;
                });

        Uri uri = Uri.parse("mtcommand://accountSetWebViewTitle?text=Hello");
        AccountSdkJsFunDeal processor = AccountSdkCommandProtocol.setHost(uri.getHost()).getSchemeProcessor();
        processor.setIDealCallback(callback);
        // The text query parameter becomes the title argument: text=Hello is logged as
        // setWebViewTitle:Hello.
        assertTrue(processor.process(uri, activity, null));
        assertEquals("setWebViewTitle:Hello", calls.get(0));

        Uri back = Uri.parse("mtcommand://accountBacking");
        AccountSdkJsFunDeal backProcessor = AccountSdkCommandProtocol.setHost(back.getHost()).getSchemeProcessor();
        backProcessor.setIDealCallback(callback);
        // The return value of the back command is not checked, only the call it makes on the
        // callback.
        backProcessor.process(back, activity, null);
        assertEquals("doKeyCodeBack", calls.get(1));

        // An unknown host gives null, so a caller has to test for null before asking for a
        // processor.
        assertNull(AccountSdkCommandProtocol.setHost("noSuchCommand"));
    }
}
