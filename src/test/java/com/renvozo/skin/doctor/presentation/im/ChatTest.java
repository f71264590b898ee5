package com.renvozo.skin.doctor.presentation.im;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.presentation.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A patient's chat: the doctor ends the consultation with a reason, then reopens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void closesWithAReasonAndReopens() throws Exception {
        User user = Screens.login("13800000000");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(RuntimeEnvironment.getApplication(), 800003L, "刘洋", false)).setup().get();
        Screens.await(() -> chat.patient != null);
        chat.findViewById(R.id.tv_close).performClick();
        RecyclerView reasons = chat.findViewById(R.id.recycler_view_reason);
        Screens.await(() -> reasons.getVisibility() == View.VISIBLE && reasons.getChildCount() == 3);
        reasons.getChildAt(0).performClick();
        Screens.await(() -> chat.findViewById(R.id.tv_restart).getVisibility() == View.VISIBLE);
        assertEquals(1, chatStatus(user));
        assertEquals(View.GONE, chat.findViewById(R.id.layout_input).getVisibility());

        chat.findViewById(R.id.tv_restart).performClick();
        Screens.await(() -> chat.findViewById(R.id.layout_input).getVisibility() == View.VISIBLE);
        assertEquals(0, chatStatus(user));
    }

    private static int chatStatus(User user) throws Exception {
        return Screens.post("v1/consultation/chat/getChatInfo", "{\"targetId\":800003}", user.getAccessToken())
                .getAsJsonObject("data").get("chatStatus").getAsInt();
    }
}
