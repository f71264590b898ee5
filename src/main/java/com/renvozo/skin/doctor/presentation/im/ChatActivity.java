/*
 * Runs a one-to-one chat with a patient. The peer's IM id and name come from the intent. On start
 * it loads the stored history, the consultation state and the quick phrases through the presenter.
 * Outgoing messages are saved as sending, shown at once, and sent through the IM client; the IM
 * answer then updates each one to sent or failed. The close button shows the reasons first, and a
 * chosen reason closes the consultation. Closed and open states swap the input area with the
 * reopen button. A shared receiver id tells the IM push code which peer is currently open.
 */
package com.renvozo.skin.doctor.presentation.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.matisse.Matisse;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.msg.ReqMessage;
import com.renvozo.library.im.event.user.UserInfo;
import com.renvozo.mtuploader.MtUploadCallback;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.event.InfoEditEvent;
import com.renvozo.skin.doctor.data.model.ChatCloseReasonBean;
import com.renvozo.skin.doctor.data.model.ChatConsultInfoBean;
import com.renvozo.skin.doctor.data.model.IMessageBean;
import com.renvozo.skin.doctor.data.model.PhraseBean;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.presentation.im.phrase.PhraseChatAdapter;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.ui.widget.MatisseUtils;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;
import com.renvozo.skin.doctor.utils.GreenDaoUtils;
import com.renvozo.skin.doctor.utils.ScreenUtil;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat with one patient: the history stored on this device, the consultation state from the chat
 * API, sending text and images through the IM connection, quick phrases, and closing or reopening
 * the consultation.
 */
public class ChatActivity extends BaseActivity<ChatContract.Presenter> implements ChatContract.View {
    /** Single chat. */
    private static final int SESSION_TYPE = 1;

    RecyclerView recyclerView;
    RecyclerView recyclerViewPhrase;
    RecyclerView recyclerViewReason;
    EditText etContent;
    TextView tvSend;
    TextView tvClose;
    TextView tvRestart;
    View layoutInput;
    ChatAdapter adapter;
    PhraseChatAdapter phraseAdapter;
    long imUserNo;
    String userName;
    ChatConsultInfoBean patient;
    int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // A missing extra gives 0. Every later call, and the shared receiver id, then refer to
        // peer 0.
        imUserNo = getIntent().getLongExtra("imUserNo", 0);
        userName = getIntent().getStringExtra("userName");
        // The IM push listener counts this peer's messages as read while the chat is open.
        C.receiverId = imUserNo;
        // An empty name shows the "用户" title.
        new ToolbarHelper(this).title(TextUtils.isEmpty(userName) ? "用户" : userName).canBack(true).build();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerViewPhrase = findViewById(R.id.recycler_view_phrase);
        recyclerViewReason = findViewById(R.id.recycler_view_reason);
        etContent = findViewById(R.id.et_content);
        tvSend = findViewById(R.id.tv_send);
        tvClose = findViewById(R.id.tv_close);
        tvRestart = findViewById(R.id.tv_restart);
        layoutInput = findViewById(R.id.layout_input);
        UserInfoBean me = ConsultCacheManager.getUserInfo();
        // Outgoing bubbles use the cached user's avatar; with no cached user the URL is empty.
        adapter = new ChatAdapter(new ArrayList<IMessageBean>(), me == null ? "" : me.getFigureUrl());
        recyclerView.setLayoutManager(new LinearLayoutManager(provideContext()));
        recyclerView.setAdapter(adapter);
        // The phrase rows are sized to the screen width minus 80dp converted to pixels.
        phraseAdapter = new PhraseChatAdapter(new ArrayList<PhraseBean>(), ScreenUtil.getScreenWidth(provideContext()) - ScreenUtil.dip2px(provideContext(), 80));
        recyclerViewPhrase.setLayoutManager(new LinearLayoutManager(provideContext()));
        recyclerViewPhrase.setAdapter(phraseAdapter);
        phraseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                PhraseBean bean = phraseAdapter.getItem(position);
                if (bean != null) {
                    // A phrase replaces the whole input text rather than being inserted, and the
                    // list then closes.
                    etContent.setText(bean.getPhraseContent());
                    recyclerViewPhrase.setVisibility(View.GONE);
                }
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace around the text is trimmed; a blank entry sends nothing and leaves
                // the input untouched.
                String text = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // The input is cleared before sending, so a slow IM answer cannot cause a double
                // send of the same text.
                etContent.setText("");
                sendText(text);
            }
        });
        findViewById(R.id.tv_phrase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewPhrase.setVisibility(recyclerViewPhrase.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.iv_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatisseUtils.toChooseImage(ChatActivity.this, 1);
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is closed here. The consultation only closes after a reason is picked in
                // the list from setCloseChatReason.
                getPresenter().getConfigBasicsInfo();
            }
        });
        tvRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopening needs the consultation number, so taps before the patient loads are
                // ignored.
                if (patient != null) {
                    getPresenter().reStartChatRoom(String.valueOf(imUserNo), patient.getConsultationNo());
                }
            }
        });
        getPresenter().start();
        // History is requested from page 0 together with the patient state and phrases; the list
        // is filled when setMessages arrives.
        getPresenter().getMessages(imUserNo, 0);
        getPresenter().getPatient(imUserNo);
        getPresenter().queryPhraseList();
    }

    @Override
    protected void onDestroy() {
        // Stop counting this peer's messages as read once the chat is gone.
        if (C.receiverId == imUserNo) {
            C.receiverId = 0;
        }
        super.onDestroy();
    }

    @Override
    public ChatContract.Presenter createPresenter() {
        return new ChatPresenter();
    }

    public static Intent newIntent(Context context, long imUserNo, String userName, boolean fromNotification) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("imUserNo", imUserNo);
        intent.putExtra("userName", userName);
        intent.putExtra("fromNotification", fromNotification);
        return intent;
    }

    public long getImUserNo() {
        return imUserNo;
    }

    private UserInfo me() {
        // Only the IM user id is filled in; every other sender field is left empty or 0.
        return new UserInfo(IM.getInstance().getUserId(), "", "", "", "", "", 0, "", "");
    }

    /**
     * Stores the message as sending, shows it, and sends it; the answer marks it sent or failed.
     */
    private void send(final IMessageBean bean, ReqMessage req) {
        bean.setSenderId(IM.getInstance().getUserId());
        bean.setReceivedId(imUserNo);
        bean.setSessionType(SESSION_TYPE);
        bean.setSendAt(System.currentTimeMillis());
        bean.setCreateAt(System.currentTimeMillis());
        // Send states as used in this class: 0 sending, 1 sent, 2 failed.
        bean.setSendState(0);
        // The message is stored before sending, so it stays in the history even if the answer
        // never comes.
        GreenDaoUtils.insertChatMessage(bean);
        adapter.addData(bean);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        // Without a request the stored message is marked failed at once, and nothing is sent.
        if (req == null) {
            bean.setSendState(2);
            GreenDaoUtils.insertChatMessage(bean);
            return;
        }
        req.setResponseListener(new IMResponseListener() {
            @Override
            public void onResponse(final boolean success, Object r, Object resp) {
                // The answer is moved to the UI thread before the bean and adapter are touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bean.setSendState(success ? 1 : 2);
                        // The same bean is stored again, now carrying its final state.
                        GreenDaoUtils.insertChatMessage(bean);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        IM.getInstance().getMessageClient().reqMessage(req);
    }

    void sendText(String text) {
        IMessageBean bean = new IMessageBean();
        bean.setContent(text);
        // Text messages use type 1 and layout 2; images below use type 2 and layout 4.
        bean.setMsgType(1);
        bean.setLayoutType(2);
        send(bean, ReqMessage.makeTextMessage(me(), imUserNo, SESSION_TYPE, text, ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Picked file paths are preferred; if there are none, the first Uri's path is used
            // instead.
            List<String> paths = Matisse.Companion.obtainPathIdResult(data);
            String path = null;
            if (paths != null && paths.size() > 0) {
                path = paths.get(0);
            } else {
                List<Uri> uris = Matisse.Companion.obtainResult(data);
                if (uris != null && uris.size() > 0) {
                    path = uris.get(0).getPath();
                }
            }
            // Only the first picked image is sent, and nothing happens if neither result gives a
            // path.
            if (path != null) {
                IMessageBean bean = new IMessageBean();
                bean.setLocalUrl(path);
                bean.setFileName(new File(path).getName());
                bean.setMsgType(2);
                bean.setLayoutType(4);
                // No upload callback is passed, so progress is not reported here.
                send(bean, ReqMessage.makeImageMessage(me(), imUserNo, SESSION_TYPE, bean.getFileName(), path, "", (MtUploadCallback) null));
            }
        }
    }

    @Override
    public void setMessages(List<IMessageBean> list) {
        // A null list leaves the shown messages as they are.
        if (list != null) {
            // Stored newest first; shown oldest first.
            List<IMessageBean> ordered = new ArrayList<>(list);
            Collections.reverse(ordered);
            adapter.setNewData(ordered);
            // For an empty list the count is 0, 0 - 1 is -1, and the max keeps the scroll at 0.
            recyclerView.scrollToPosition(Math.max(0, adapter.getItemCount() - 1));
        }
    }

    @Override
    public void receiveMessage(IMessageBean message) {
        // Only messages whose received id equals this peer's id are appended; all others are
        // ignored here.
        if (message != null && message.getReceivedId() == imUserNo) {
            adapter.addData(message);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void setPatient(ChatConsultInfoBean bean) {
        patient = bean;
        if (bean != null) {
            // The diagnosis status goes to the adapter so the rows can reflect it. A chat status
            // of 1 counts as closed.
            adapter.setDiagnosisStatus(bean.getDiagnosisStatus());
            setClosed(1 == bean.getChatStatus());
        }
    }

    private void setClosed(boolean closed) {
        // Closed hides the input and close button and shows reopen; open does the reverse.
        layoutInput.setVisibility(closed ? View.GONE : View.VISIBLE);
        tvClose.setVisibility(closed ? View.GONE : View.VISIBLE);
        tvRestart.setVisibility(closed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPhraseList(List<PhraseBean> list) {
        phraseAdapter.setNewData(list);
    }

    @Override
    public void updatePhrease(InfoEditEvent event) {
        // The event contents are not used; any phrase edit reloads the whole phrase list.
        getPresenter().queryPhraseList();
    }

    /**
     * Shows the reasons; a tap closes the consultation with that reason.
     */
    @Override
    public void setCloseChatReason(ChatCloseReasonBean bean) {
        // A null bean or reason list shows an empty list instead of failing.
        final List<String> reasons = bean == null || bean.getList() == null ? new ArrayList<String>() : bean.getList();
        final ChatCloseReasonAdapter reasonAdapter = new ChatCloseReasonAdapter(reasons, "");
        recyclerViewReason.setLayoutManager(new LinearLayoutManager(provideContext()));
        recyclerViewReason.setAdapter(reasonAdapter);
        recyclerViewReason.setVisibility(View.VISIBLE);
        reasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The list is hidden first, even when the close cannot be sent.
                recyclerViewReason.setVisibility(View.GONE);
                if (patient == null) {
                    ToastUtil.showToast("问诊信息未加载");
                    return;
                }
                // The reason's text at the tapped position is sent to close the consultation.
                getPresenter().closeChatService(String.valueOf(imUserNo), patient.getConsultationNo(), reasons.get(position));
            }
        });
    }

    @Override
    public void closeChat() {
        setClosed(true);
    }

    @Override
    public void toCloseChatRoom(String time) {
        // The time argument is ignored; the screen only switches to the closed state.
        setClosed(true);
    }

    @Override
    public void reStartChatRoom() {
        setClosed(false);
    }

    @Override
    public void reFresh() {
        // Reloads the consultation state, which resets the closed or open controls through
        // setPatient.
        getPresenter().getPatient(imUserNo);
    }
}
