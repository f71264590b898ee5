package com.renvozo.skin.doctor.widget.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.skin.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Press-to-talk: a press records, a release sends the file; no file or a short press sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceRecorderPopupWindowTest {

    private static MotionEvent event(int action) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }

    @Test
    public void pressRecordsAndReleaseSendsTheVoice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View button = new View(activity);
        activity.setContentView(button);
        VoiceRecorderPopupWindow popup = new VoiceRecorderPopupWindow(activity, button);
        final String[] sent = new String[1];
        VoiceRecorderPopupWindow.EaseVoiceRecorderCallback callback = (path, seconds) -> sent[0] = path + ":" + seconds;

        // The microphone wrote nothing: the release reports the missing permission.
        popup.onPressToSpeakBtnTouch(button, event(MotionEvent.ACTION_DOWN), callback);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), popup.isShowing());
        popup.onPressToSpeakBtnTouch(button, event(MotionEvent.ACTION_UP), callback);
        assertEquals(activity.getString(R.string.Recording_without_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());

        long pressed = System.currentTimeMillis();
        popup.onPressToSpeakBtnTouch(button, event(MotionEvent.ACTION_DOWN), callback);
        try (FileOutputStream out = new FileOutputStream(new File(popup.getVoiceFilePath()))) {
            out.write(new byte[64]);
        }
        Thread.sleep(1100);
        popup.onPressToSpeakBtnTouch(button, event(MotionEvent.ACTION_UP), callback);
        long held = (System.currentTimeMillis() - pressed) / 1000;
        assertNotNull(sent[0]);
        // the length is the wall-clock time held, in whole seconds (more than 1 on a busy machine)
        assertTrue(sent[0], sent[0].startsWith(popup.getVoiceFilePath() + ":"));
        int seconds = Integer.parseInt(sent[0].substring(sent[0].lastIndexOf(':') + 1));
        assertTrue(sent[0], seconds >= 1 && seconds <= held);
    }

    /** A recorder whose stop fails, as it does on a device when stopped right after it started. */
    @Implements(MediaRecorder.class)
    public static class ShadowStopTooSoon extends ShadowMediaRecorder {
        static ShadowStopTooSoon last;

        @Implementation
        @Override
        protected void stop() {
            last = this;
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = ShadowStopTooSoon.class)
    public void aRecordingCancelledAtOnceFreesTheRecorder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View button = new View(activity);
        activity.setContentView(button);
        VoiceRecorderPopupWindow popup = new VoiceRecorderPopupWindow(activity, button);

        popup.onPressToSpeakBtnTouch(button, event(MotionEvent.ACTION_DOWN), null);
        MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, -200, 0);
        popup.onPressToSpeakBtnTouch(button, up, null); // slid up and let go: cancelled
        assertFalse(popup.isShowing());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ShadowStopTooSoon.last.getState());
    }
}
