/*
 * Covers the doctor's side of a patient chat against stub servers. imLogin resets the IM test
 * environment and routes the upload service through a hop Messenger. It then logs in to the API,
 * drops any kept DaoManager, stores the app config and logs in to IM. It must run before any test
 * that sends or receives IM traffic; the close-and-reopen, phrase and system-message tests only
 * need the API login. Messages are injected with ImStub and read back through GreenDaoUtils,
 * notifications and the chat list. sent() and ImStub.unreadCount show what left the app.
 */
package com.renvozo.skin.doctor.presentation.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.library.im.IMTestEnv;
import com.renvozo.mtuploader.MtUpload;
import com.renvozo.mtuploader.MtUploadService;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.db.DaoManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.model.IMessageBean;
import com.renvozo.skin.doctor.data.model.WebViewBean;
import com.renvozo.skin.doctor.presentation.Screens;
import com.renvozo.skin.doctor.presentation.diagnose.ConsultDetailActivity;
import com.renvozo.skin.doctor.presentation.im.phrase.PhraseActivity;
import com.renvozo.skin.doctor.presentation.mine.WebViewActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.InfoEditActivity;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;
import com.renvozo.skin.doctor.utils.GreenDaoUtils;
import com.renvozo.skin.doctor.utils.IMUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ImStub;

/**
 * A patient's chat: messages and the consultation card that reach the doctor through IM, the reply
 * and an image sent back; the doctor ends the consultation with a reason, then reopens it. The
 * quick phrases (add, edit, delete) and the system messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void closesWithAReasonAndReopens() throws Exception {
        User user = Screens.login("13800000000");
        // Opened for patient 800003 with the last argument false; the close button is tapped only
        // once the patient info has loaded.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(RuntimeEnvironment.getApplication(), 800003L, "刘洋", false)).setup().get();
        Screens.await(() -> chat.patient != null);
        chat.findViewById(R.id.tv_close).performClick();
        RecyclerView reasons = chat.findViewById(R.id.recycler_view_reason);
        // Closing first shows three reasons. Picking one closes the chat: the restart button
        // appears, the input is hidden, and the server's chatStatus becomes 1.
        Screens.await(() -> reasons.getVisibility() == View.VISIBLE && reasons.getChildCount() == 3);
        reasons.getChildAt(0).performClick();
        Screens.await(() -> chat.findViewById(R.id.tv_restart).getVisibility() == View.VISIBLE);
        assertEquals(1, chatStatus(user));
        assertEquals(View.GONE, chat.findViewById(R.id.layout_input).getVisibility());

        // Restarting brings the input back and returns the server status to 0.
        chat.findViewById(R.id.tv_restart).performClick();
        Screens.await(() -> chat.findViewById(R.id.layout_input).getVisibility() == View.VISIBLE);
        assertEquals(0, chatStatus(user));
    }

    /**
     * Reads chatStatus for patient 800003 straight from the server with the doctor's token.
     */
    private static int chatStatus(User user) throws Exception {
        return Screens.post("v1/consultation/chat/getChatInfo", "{\"targetId\":800003}", user.getAccessToken())
                .getAsJsonObject("data").get("chatStatus").getAsInt();
    }

    @After
    public void tearDown() {
        // The upload service and the default exception handler outlive a single test, so both are
        // reset here so they don't reach the next one.
        MtUpload.closeUploadService();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** The doctor logged in to the API and, as the app does with the config's IM server, to IM. */
    private static User imLogin() throws Exception {
        // Clears IM stub state left by an earlier test before a new login.
        IMTestEnv.reset();
        // Robolectric binds no service by itself: the upload service (its own process in the app)
        // is handed in, each request crossing as a parcelled copy as between processes.
        Application app = RuntimeEnvironment.getApplication();
        Messenger service = new Messenger(Robolectric.buildService(MtUploadService.class).create().get()
                .onBind(new Intent(app, MtUploadService.class)));
        // Each message is written to a Parcel and read back as a new Bundle with MtUploadBean's
        // class loader, so the service gets a copy, and a value that cannot be parcelled fails
        // here. replyTo is carried over so answers still reach the sender.
        Messenger hop = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Parcel parcel = Parcel.obtain();
                parcel.writeBundle(msg.getData());
                parcel.setDataPosition(0);
                Message copy = Message.obtain(null, msg.what, msg.arg1, msg.arg2);
                copy.replyTo = msg.replyTo;
                copy.setData(parcel.readBundle(MtUploadBean.class.getClassLoader()));
                parcel.recycle();
                try {
                    service.send(copy);
                } catch (RemoteException e) {
                    // A failed hand-off fails the test instead of being lost.
                    throw new AssertionError(e);
                }
            }
        });
        // Binding to MtUploadService now yields the hop's binder, so the app's upload requests
        // pass through the copy step above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MtUploadService.class), hop.getBinder());
        User user = Screens.login("13800000000");
        // Setting the private static singleton to null drops any DaoManager instance kept from an
        // earlier test.
        Field dao = DaoManager.class.getDeclaredField("singleton");
        dao.setAccessible(true);
        dao.set(null, null);
        // The config is fetched with a null token and stored as the JSON text of its data object
        // before IM login starts.
        ConsultCacheManager.setConfig(Screens.post("v1/app/getAppConfig", "{}", null).get("data").toString());
        Screens.await(() -> ConsultCacheManager.getConfig() != null);
        IMUtil.imNewLogin(user, RuntimeEnvironment.getApplication(), "test");
        // Login counts as done only when the app's flag is set and the stub sees doctor 900001
        // online.
        Screens.await(() -> C.imLoginStatus && ImStub.isOnline(900001L));
        return user;
    }

    private static ChatActivity openChat(Activity from) {
        // Routes through AppRouter from a plain activity and builds the chat from the intent that
        // call started.
        AppRouter.toChatActivity(from, 800003L, "刘洋");
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    @Test
    public void patientMessagesAndCardShowThenTheReplyGoesOut() throws Exception {
        imLogin();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The first message carries the consultation card as a JSON payload; it and the text
        // message go from patient 800003 to doctor 900001 while no chat is open.
        ImStub.sendMessage(800003L, "刘洋", 900001L, "[问诊卡]",
                "{\"consulationCard\":{\"title\":\"图文问诊\",\"subTitle\":\"查看详情\",\"consultationNo\":\"C2001\"}}");
        ImStub.sendMessage(800003L, "刘洋", 900001L, "医生您好");
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        // With no chat open, both messages are stored and exactly one notification is posted.
        Screens.await(() -> GreenDaoUtils.queryChatMessages(800003L, 0).size() == 2
                && shadowOf(notifications).size() == 1);

        // the doctor taps the notification
        Notification note = shadowOf(notifications).getAllNotifications().get(0);
        // The chat is built from the intent saved in the notification's PendingIntent, the one a
        // tap on it would start.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(note.contentIntent).getSavedIntent()).setup().get();
        RecyclerView rows = chat.findViewById(R.id.recycler_view);
        Screens.await(() -> rows.getAdapter().getItemCount() == 2);
        // Row 0 is the card and row 1 the text; tapping the card opens the consultation detail.
        assertEquals("图文问诊", ((TextView) row(rows, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("医生您好", ((TextView) row(rows, 1).findViewById(R.id.tv_content)).getText().toString());
        row(rows, 0).findViewById(R.id.layout_patient_card).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(ConsultDetailActivity.class.getName(), detail.getComponent().getClassName());

        // a message while the chat is open shows at once and counts as read
        ImStub.sendMessage(800003L, "刘洋", 900001L, "额头很多闭口");
        Screens.await(() -> rows.getAdapter().getItemCount() == 3);
        // The unread count stored under 800003900001 stays 0 because the message arrived while the
        // chat was showing.
        assertEquals(0, DaoManager.initDao().getDaoSession().getMessageItemBeanDao().load("800003900001").getCount());

        // a quick phrase picked from the panel is sent as the reply
        chat.findViewById(R.id.tv_phrase).performClick();
        RecyclerView phrases = chat.findViewById(R.id.recycler_view_phrase);
        Screens.await(() -> phrases.getChildCount() > 0);
        String phrase = ((TextView) phrases.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
        phrases.getChildAt(0).performClick();
        assertEquals(phrase, ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
        // The stub's unread count for the patient rises by one for each message delivered from the
        // doctor's side, which is how a send is confirmed.
        int before = ImStub.unreadCount(800003L);
        chat.findViewById(R.id.tv_send).performClick();
        // The test treats send state 1 on the stored message as delivered; the phrase panel must
        // also close after the send.
        Screens.await(() -> ImStub.unreadCount(800003L) == before + 1 && sent(phrase) != null && sent(phrase).getSendState() == 1);
        assertEquals(View.GONE, phrases.getVisibility());
    }

    @Test
    public void sendsAPickedImage() throws Exception {
        imLogin();
        // An 8 by 8 PNG is written to the cache folder to serve as the picked photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatActivity chat = openChat(Robolectric.buildActivity(Activity.class).setup().get());
        int before = ImStub.unreadCount(800003L);
        chat.findViewById(R.id.iv_image).performClick();
        // Picking goes through a chooser started for a result; the result is then fed back with
        // the file's URI, as if the user chose it.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Screens.await(() -> ImStub.unreadCount(800003L) == before + 1);
        // sent(null) finds the stored image message, and its local path must end with the picked
        // file's name.
        Screens.await(() -> sent(null) != null && sent(null).getSendState() == 1);
        assertTrue(sent(null).getLocalUrl().endsWith("face.png"));

        // a picked file that can't be read is not sent: its row shows the failure mark
        chat.findViewById(R.id.iv_image).performClick();
        pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // gone.png was never written, so reading it fails.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo.getParent(), "gone.png"))));
        RecyclerView rows = chat.findViewById(R.id.recycler_view);
        // The failed image becomes the second row with send state 2, and the stub's unread count
        // stays where the first image left it.
        Screens.await(() -> rows.getAdapter().getItemCount() == 2 && sent(null).getSendState() == 2);
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.iv_error).getVisibility());
        assertEquals(before + 1, ImStub.unreadCount(800003L));
    }

    /** The row shown at this position (scrolled to). */
    private static View row(RecyclerView rows, int position) throws Exception {
        // Scrolling first gets the row laid out, since a row off screen has no view holder.
        rows.scrollToPosition(position);
        Screens.await(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The doctor's stored message with this text (null: the image). */
    private static IMessageBean sent(String text) {
        // Reads the stored messages with patient 800003 from offset 0. Layout type 4 is taken as
        // the image and 2 as a text message, and the first match in stored order is returned.
        List<IMessageBean> rows = GreenDaoUtils.queryChatMessages(800003L, 0);
        for (IMessageBean bean : rows) {
            if (bean.getLayoutType() == (text == null ? 4 : 2) && (text == null || text.equals(bean.getContent()))) {
                return bean;
            }
        }
        return null;
    }

    @Test
    public void addEditAndDeleteAPhrase() throws Exception {
        User user = Screens.login("13800000000");
        PhraseActivity screen = Robolectric.buildActivity(PhraseActivity.class,
                PhraseActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Waits for the default phrase from the server, which shows the list has loaded.
        Screens.await(() -> phraseRow(rows, "请上传患处清晰照片") >= 0);

        screen.findViewById(R.id.tv_add).performClick();
        // A one-character phrase is refused with a toast, and the editor stays open.
        InfoEditActivity add = edit(screen, "好");
        assertEquals("内容不少于2字哦～", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        done(add, "记得每天防晒");
        Screens.await(() -> add.isFinishing() && phraseRow(rows, "记得每天防晒") >= 0);

        // The edit entry opens the editor filled with the current phrase; after the change is
        // saved, the old text must leave the list.
        rows.getChildAt(phraseRow(rows, "记得每天防晒")).findViewById(R.id.tv_edit).performClick();
        InfoEditActivity change = edit(screen, null);
        assertEquals("记得每天防晒", ((EditText) change.findViewById(R.id.tv_content)).getText().toString());
        done(change, "记得每天涂防晒霜");
        Screens.await(() -> phraseRow(rows, "记得每天涂防晒霜") >= 0 && phraseRow(rows, "记得每天防晒") < 0);
        // The server's phrase list is read back as JSON text to confirm the change reached it.
        assertTrue(onServer(user).contains("记得每天涂防晒霜"));

        rows.getChildAt(phraseRow(rows, "记得每天涂防晒霜")).findViewById(R.id.tv_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Deletion goes ahead only after the confirmation dialog's positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> phraseRow(rows, "记得每天涂防晒霜") < 0);
        assertFalse(onServer(user).contains("记得每天涂防晒霜"));
    }

    /** The editor the list opened, its text set (null: as given) and done pressed once when text was set. */
    private static InfoEditActivity edit(PhraseActivity screen, String text) throws Exception {
        // The editor is built from the intent the phrase list just started.
        InfoEditActivity edit = Robolectric.buildActivity(InfoEditActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        if (text != null) {
            done(edit, text);
        }
        return edit;
    }

    private static void done(InfoEditActivity edit, String text) throws Exception {
        ((EditText) edit.findViewById(R.id.tv_content)).setText(text);
        Toolbar bar = edit.findViewById(R.id.toolbar);
        // The done action is menu item id 1, and the menu may be filled after the activity starts,
        // so the test waits for the item to appear.
        Screens.await(() -> bar.getMenu().findItem(1) != null);
        bar.getMenu().performIdentifierAction(1, 0);
    }

    /**
     * Only rows currently laid out are searched, and the text must equal the whole name; -1 means
     * not shown, which is why the callers test >= 0 and < 0.
     */
    private static int phraseRow(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && text.contentEquals(name.getText())) {
                return i;
            }
        }
        return -1;
    }

    private static String onServer(User user) throws Exception {
        return Screens.post("v1/doctor/queryPhraseList", "{}", user.getAccessToken()).get("data").toString();
    }

    @Test
    public void systemMessagesOpenInTheWebView() throws Exception {
        Screens.login("13800000000");
        SystemInfoActivity screen = Robolectric.buildActivity(SystemInfoActivity.class,
                SystemInfoActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // The adapter's data is filled once the server answers, with two system messages expected.
        Screens.await(() -> rows.getAdapter() instanceof BaseQuickAdapter
                && ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 2);
        // Header rows come before the data in adapter positions, so the first message sits at the
        // header count.
        int first = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getHeaderLayoutCount();
        Screens.await(() -> rows.findViewHolderForAdapterPosition(first) != null);
        View newest = rows.findViewHolderForAdapterPosition(first).itemView;
        assertEquals("平台公告", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());

        newest.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The web view receives the message's link inside a WebViewBean parcelable under the bean
        // extra.
        assertEquals("https://h5.example/rules", page.<WebViewBean>getParcelableExtra("bean").getUrl());
    }
}
