/*
 * Feeds the app's IM listeners by hand and checks where their effects land. The listeners are read
 * from AppContext's private fields by reflection. DaoManager's singleton is reset so each phone
 * opens its own database. Rxbus1 is reset and subscribed before a push, so the events the push
 * posts are collected. The notification test reads the extras of the PendingIntents that
 * NotificationUtils posts.
 */
package com.renvozo.skin.doctor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.renvozo.library.im.event.msg.MessagePushListener;
import com.renvozo.library.im.event.user.AccountPushListener;
import com.renvozo.library.im.event.user.NotifyKickOut;
import com.renvozo.pushkit.PushkitConst;
import com.tencent.mmkv.MMKV;
import com.renvozo.library.im.event.msg.NotifyMessage;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.library.im.msgbody.TextMsgBody;
import com.renvozo.skin.doctor.AppContext;
import com.renvozo.skin.doctor.data.db.DaoManager;
import com.renvozo.skin.doctor.data.db.MessageItemBean;
import com.renvozo.skin.doctor.data.event.BadgeEvent;
import com.renvozo.skin.doctor.data.event.UserEvent;
import com.renvozo.skin.doctor.data.model.IMessageBean;
import com.renvozo.skin.doctor.rx.Rxbus1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * IM pushes: messages land in the logged-in doctor's own database and reach the screens and badge;
 * a kick-out asks to log in again and drops the local login.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMessageStoreTest {

    /**
     * Clears the default uncaught-exception handler after each test, so one installed during a
     * test does not reach the next.
     */
    @After
    public void dropCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Nulls DaoManager's private static singleton, so initDao(phone) starts from no manager and
     * opens that phone's database.
     */
    private static void useDatabaseOf(String phone) throws Exception {
        Field f = DaoManager.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, null);
        DaoManager.initDao(phone);
    }

    /**
     * A text from patient 501, tied to 900001, with its own msgId; both messages share one
     * conversation row keyed by those two numbers.
     */
    private static NotifyMessage text(long msgId, String text) {
        UserInfo patient = new UserInfo(501, "患者甲", "患者甲", "", "", "1", 0, "", "");
        return new NotifyMessage(msgId, patient, 900001, 1, new TextMsgBody().setText(text), 1);
    }

    @Test
    public void pushedMessagesAreStoredPerDoctor() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        Field f = AppContext.class.getDeclaredField("msgPushListener");
        f.setAccessible(true);
        MessagePushListener listener = (MessagePushListener) f.get(app);
        useDatabaseOf("13800002222");
        Rxbus1.getInstance().reset();
        List<Object> posted = new ArrayList<>();
        Rxbus1.getInstance().toObservable(Object.class).subscribe(posted::add);

        listener.pushMessage(text(7, "你好"));
        listener.pushMessage(text(8, "在吗"));

        // The key 501900001 is the patient's 501 followed by 900001. Two pushes to it leave a
        // count of 2, with the newer text as content.
        MessageItemBean row = DaoManager.initDao().getDaoSession().getMessageItemBeanDao().load("501900001");
        assertEquals(2, row.getCount());
        assertEquals("在吗", row.getContent());
        assertEquals(2, DaoManager.initDao().getDaoSession().getIMessageBeanDao().count());
        // The pushes post both a badge event and the message itself on Rxbus1.
        assertTrue(posted.stream().anyMatch(o -> o instanceof BadgeEvent));
        assertTrue(posted.stream().anyMatch(o -> o instanceof IMessageBean));

        // another doctor on this phone has a database of their own
        useDatabaseOf("13900003333");
        // Switching phones opens a database in which the same key is absent.
        assertNull(DaoManager.initDao().getDaoSession().getMessageItemBeanDao().load("501900001"));
    }

    @Test
    public void notificationsOfTwoPatientsEachOpenTheirOwnChat() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call posts a notification for its own imUserNo. The set collects that extra from
        // every posted intent, so two distinct values show neither notification overwrote the
        // other's intent.
        NotificationUtils.createNotificationChannel(app, "刘洋", "医生您好", 800003L);
        NotificationUtils.createNotificationChannel(app, "王芳", "今天好些了", 800004L);
        Set<Long> opened = new HashSet<>();
        for (Notification note : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            opened.add(shadowOf(note.contentIntent).getSavedIntent().getLongExtra("imUserNo", 0));
        }
        assertEquals(Set.of(800003L, 800004L), opened);
    }

    @Test
    public void kickOutAsksToLogInAgain() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Sets PushkitConst's context, initializes MMKV and starts a plain activity before the
        // kick-out is delivered.
        PushkitConst.applicationContext = app;
        MMKV.initialize(app, null);
        Robolectric.buildActivity(Activity.class).setup();
        Field f = AppContext.class.getDeclaredField("accountPushListener");
        f.setAccessible(true);
        Rxbus1.getInstance().reset();
        List<Object> posted = new ArrayList<>();
        Rxbus1.getInstance().toObservable(UserEvent.class).subscribe(posted::add);

        ((AccountPushListener) f.get(app)).kickout(new NotifyKickOut(900001, 1, "phone", 0, ""));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The first UserEvent posted carries type 1, and the dialog is left showing.
        assertEquals(1, ((UserEvent) posted.get(0)).getType());
    }
}
