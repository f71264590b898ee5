package com.renvozo.library.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.util.device.LocalizeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app base: getApplication() is set from attachBaseContext, and the language setting is read from resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseApplicationTest {

    @Test
    public void applicationAndLanguageAreSetUp() {
        assertSame(ApplicationProvider.getApplicationContext(), BaseApplication.getApplication());
        assertEquals(LocalizeUtil.LANGUAGE_FOLLOW_SYSTEM, LocalizeUtil.getLocalLang());
    }
}
