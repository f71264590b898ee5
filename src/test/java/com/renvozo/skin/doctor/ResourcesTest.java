package com.renvozo.skin.doctor;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource step: aapt's table loads, and the ids the committed R.java files hold still resolve. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void appAndPinnedResourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("皮肤医生", context.getString(R.string.app_name));
        assertEquals("crash_fingerprint_value",
                context.getResources().getResourceEntryName(com.renvozo.crash.fingerprint.R.string.crash_fingerprint_value));
        assertEquals("com.renvozo.skin.doctor", context.getPackageName());
    }
}
