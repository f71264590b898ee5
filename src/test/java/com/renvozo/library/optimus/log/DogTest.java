/*
 * Registers a Doggy with Dog, logs through it, removes it and logs again, reading the Android log
 * through Robolectric's ShadowLog after each step.
 */
package com.renvozo.library.optimus.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Loggers as IM and push use them: a Doggy prints only while it is registered with Dog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DogTest {

    @Test
    public void registeredDoggyPrintsAndRemovedOneIsSilent() {
        Doggy doggy = new Doggy();
        doggy.setTag("MainIM");
        Dog.addDoggy(doggy);
        assertTrue(doggy.isEnable());
        doggy.d("connected");
        // ShadowLog collects, by tag, what android.util.Log would print.
        assertEquals("connected", ShadowLog.getLogsForTag("MainIM").get(0).msg);

        Dog.removeDoggy(doggy);
        assertFalse(doggy.isEnable());
        doggy.d("closed");
        // Still one entry for the tag: the second call, made after removal, wrote nothing.
        assertEquals(1, ShadowLog.getLogsForTag("MainIM").size());
    }
}
