/*
 * Sets the SIM state, operator and default locale through Robolectric shadows, and checks
 * GDPRManager.isInGDPR against each combination. The default LocaleList is saved when the test
 * object is made and restored after each test, since it is process-wide and would otherwise carry
 * into other tests.
 */
package com.renvozo.library.gdprsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.application.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The EU check the analytics SDK, APM and push make: the SIM's country first, else the locale. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GDPRManagerTest {
    private final LocaleList saved = LocaleList.getDefault();

    @After
    public void restore() {
        LocaleList.setDefault(saved);
    }

    @Test
    public void simCountryDecidesBeforeLocale() {
        Context context = ApplicationProvider.getApplicationContext();
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        // The locale is first set outside the EU, so the true result can only come from the ready
        // SIM's operator code.
        LocaleList.setDefault(new LocaleList(Locale.CHINA));
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("26201");
        assertTrue(GDPRManager.isInGDPR(context));

        // With the SIM absent the operator is no longer used and the answer falls back to the
        // locale: false for China, then true once it is Germany.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(GDPRManager.isInGDPR(context));
        LocaleList.setDefault(new LocaleList(Locale.GERMANY));
        assertTrue(GDPRManager.isInGDPR(context));
    }
}
