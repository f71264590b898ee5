/*
 * Checks how ShareManager hands out platform objects and delivers sign-in results under
 * Robolectric. Each test gets a platform for the activity and attaches the shared listener, which
 * records every outcome as "action:resultCode" or "action:cancel". It then starts authorization
 * and feeds in the answer the outside app would send back, through WXEntryActivity.onResp or
 * ShareManager.ssoAuthorizeCallBack. The main looper is idled before each assert, so anything
 * delivered through it has arrived. The test then compares the recorded events with what the
 * platform's store kept.
 */
package com.renvozo.libmtsns.framwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.renvozo.libmtsns.Facebook.PlatformFacebook;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;
import com.renvozo.libmtsns.SinaWeibo.db.SinaWeiboStore;
import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.Tencent.db.TencentStore;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.Weixin.PlatformWeixinConfig;
import com.renvozo.libmtsns.Weixin.db.WeixinStore;
import com.renvozo.libmtsns.framwork.i.Platform;
import com.renvozo.libmtsns.framwork.i.PlatformActionListener;
import com.renvozo.libmtsns.framwork.model.ResultMsg;
import com.renvozo.skin.doctor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sign-in through the platforms as AppContext's AccountPlatformLogin drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareManagerTest {

    /**
     * A thread-safe list, so a callback appending from another thread cannot race the test reading
     * it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onStatus(Platform platform, int action, ResultMsg msg, Object... payload) {
            // For example, action 3008 with result code 0 is stored as "3008:0", so one such event
            // makes the list print "[3008:0]".
            events.add(action + ":" + msg.getResultCode());
        }

        @Override
        public void onCancel(Platform platform, int action) {
            events.add(action + ":cancel");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so platforms get a live
        // activity as their context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so nothing ShareManager keeps for one test's
        // activity is seen by the next.
        ShareManager.unRegist(activity);
    }

    private static void idle() {
        // Runs every task already queued on the main looper; listener events and toasts posted
        // there only appear after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weixinAuthCodeComesBackThroughEntryActivity() {
        PlatformWeixin weixin = (PlatformWeixin) ShareManager.getPlatform(activity, PlatformWeixin.class);
        weixin.setPlatformActionListener(listener);
        weixin.doAction(new PlatformWeixin.ParamsGetAuthCode());
        idle();
        // no WeChat on this device: the request ends in a toast
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // Builds the answer the WeChat app would return; errCode 0 is success, so the listener
        // sees result code 0 and the code is saved.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-code-7";
        // The entry activity only needs create() to accept onResp; it passes the answer on to the
        // pending Weixin request.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        idle();
        // Exactly one event: the failed launch before only showed a toast and reported nothing to
        // the listener.
        assertEquals("[3008:0]", events.toString());
        assertEquals("auth-code-7", WeixinStore.getAuthCode(activity));
    }

    @Test
    public void qqLoginHandsBackTheQqAppAnswer() {
        PlatformTencent qq = (PlatformTencent) ShareManager.getPlatform(activity, PlatformTencent.class);
        qq.setPlatformActionListener(listener);
        qq.authorize();
        // authorize() starts the QQ app for a result; checking the intent's package works without
        // QQ being installed.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", started.getComponent().getPackageName());

        // The key_response extra holds the JSON the QQ app returns; its access_token is what
        // TencentStore then reads back.
        ShareManager.ssoAuthorizeCallBack(PlatformTencent.QQ_LOGIN, Activity.RESULT_OK, new Intent()
                .putExtra("key_response", "{\"access_token\":\"qq-token\",\"expires_in\":7776000,\"openid\":\"o1\"}"));
        idle();
        assertEquals("[65537:0]", events.toString());
        assertEquals("qq-token", TencentStore.readToken(activity));

        // Cleared so the second authorize is judged only on the events it causes.
        events.clear();
        qq.authorize();
        // RESULT_CANCELED with no data goes to onCancel, so the event has "cancel" in place of a
        // result code.
        ShareManager.ssoAuthorizeCallBack(PlatformTencent.QQ_LOGIN, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("[65537:cancel]", events.toString());
    }

    @Test
    public void weiboLoginKeepsTokenOnlyWhenWeiboGrantsIt() {
        PlatformSinaWeibo weibo = (PlatformSinaWeibo) ShareManager.getPlatform(activity, PlatformSinaWeibo.class);
        weibo.setPlatformActionListener(listener);
        weibo.authorize();
        // An error extra counts as failure even with RESULT_OK: the listener gets result code
        // -1006.
        ShareManager.ssoAuthorizeCallBack(32973, Activity.RESULT_OK, new Intent().putExtra("error", "access_denied"));
        idle();
        assertEquals("[65537:-1006]", events.toString());

        events.clear();
        weibo.authorize();
        // A granted answer carries access_token, expires_in, uid and refresh_token; only then does
        // SinaWeiboStore hold the token.
        ShareManager.ssoAuthorizeCallBack(32973, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "wb-token").putExtra("expires_in", "3600")
                .putExtra("uid", "u9").putExtra("refresh_token", "wb-refresh"));
        idle();
        assertEquals("[65537:0]", events.toString());
        assertEquals("wb-token", SinaWeiboStore.readToken(activity));
    }

    @Test
    public void facebookLoginOpensTheFacebookSdkScreen() {
        PlatformFacebook facebook = (PlatformFacebook) ShareManager.getPlatform(activity, PlatformFacebook.class);
        facebook.setPlatformActionListener(listener);
        facebook.authorize();
        idle();
        // An empty list means authorize reported no error to the listener while opening the
        // Facebook screen.
        assertEquals("[]", events.toString()); // no "FacebookActivity could not be started"
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void configComesFromTheAppXmlAndUnknownPlatformsHaveNone() {
        PlatformWeixinConfig config = (PlatformWeixinConfig) ShareManager.getPlatformConfig(activity, PlatformWeixin.class);
        // 150 is the Weixin thumbnail size set in the app's platform config.
        assertEquals(150, config.getThumbnailSize());
        assertTrue(config.getAppKey().length() > 0);
        try {
            // A class with no configured platform makes getPlatformConfig throw a RuntimeException
            // whose message contains "has not init the platformConfig".
            ShareManager.getPlatformConfig(activity, String.class);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("has not init the platformConfig"));
        }
    }
}
