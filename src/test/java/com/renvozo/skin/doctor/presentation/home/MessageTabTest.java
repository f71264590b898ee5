/*
 * Adds the message tab to a bare host activity and waits until its system-message line shows the
 * server's newest text. It then checks the time label against the server's pushTime, formatted as
 * yyyy-MM-dd HH:mm in the default time zone. Finally it checks that tapping the entry starts
 * SystemInfoActivity.
 */
package com.renvozo.skin.doctor.presentation.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.presentation.Screens;
import com.renvozo.skin.doctor.presentation.im.SystemInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The message tab: the newest system message from the server on top, with its time as a date,
 * opening the system messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    @Test
    public void showsNewestSystemMessage() throws Exception {
        User user = Screens.login("13800000000");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment tab = MessageFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view can be read right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView content = tab.getView().findViewById(R.id.tv_system_content);
        Screens.await(() -> "问诊服务规范已更新".contentEquals(content.getText()));
        // pushTime arrives as a string of epoch milliseconds. It is fetched again here so the
        // expected date follows whatever the server returns rather than a fixed value.
        long pushed = Long.parseLong(Screens.post("v1/systemMessage/newInfo", "{}", user.getAccessToken())
                .getAsJsonObject("data").get("pushTime").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(pushed)),
                ((TextView) tab.getView().findViewById(R.id.tv_system_time)).getText().toString());

        tab.getView().findViewById(R.id.layout_system).performClick();
        // Robolectric records started activities instead of launching them, so the tap is checked
        // through the host's next started intent.
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(SystemInfoActivity.class.getName(), next.getComponent().getClassName());
    }
}
