/*
 * Drives the WeChat entry activity under Robolectric with a hand-built SendAuth.Resp. It checks
 * two things through the application shadow's record of sent broadcasts: that the response code is
 * forwarded under WXBaseEntryActivity.ACTION_WEIXIN_MESSAGE in the authCode extra, and that the
 * activity finishes. The @Config line swaps in a plain Application, so no app-level setup runs
 * before the activity is built.
 */
package com.renvozo.skin.doctor.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.renvozo.libmtsns.Weixin.WXBaseEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

/** The page WeChat returns to: a sign-in answer goes to the app as a broadcast with its code, and the page closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {

    @Test
    public void signInAnswerIsBroadcastAndPageCloses() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code-1";
        // onResp is called directly, as the SDK's handler would call it, so no intent from WeChat
        // is needed; the empty Intent only lets the activity start.
        activity.onResp(resp);

        assertTrue(activity.isFinishing());
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is read, so broadcasts sent earlier during setup don't matter;
        // with none recorded, get(-1) would throw.
        Intent last = sent.get(sent.size() - 1);
        assertEquals(WXBaseEntryActivity.ACTION_WEIXIN_MESSAGE, last.getAction());
        assertEquals("auth-code-1", last.getStringExtra("authCode"));
    }
}
