/*
 * Shows the doctor's message tab: a fixed system-message row above a list of patient conversations
 * read from the local database. Each time the tab is shown it reloads the conversations and asks
 * for the newest system message. Loaded conversation ids are then sent back to the presenter to
 * fetch the patients' chat state. A row tap posts a red-dot clear event before opening the chat,
 * and the row's close button asks the server to end the consultation. On success the row is marked
 * ended in the database and redrawn in place. When the user is logged out, or the load fails, the
 * list is emptied and the empty hint shows.
 */
package com.renvozo.skin.doctor.presentation.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseFragment;
import com.renvozo.skin.doctor.data.db.MessageItemBean;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.event.ClearRedDotEvent;
import com.renvozo.skin.doctor.data.model.SystemInfoBean;
import com.renvozo.skin.doctor.data.model.UserStatusBean;
import com.renvozo.skin.doctor.presentation.im.SystemInfoActivity;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.DateUtils;
import com.renvozo.skin.doctor.utils.GreenDaoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Message tab: the newest system message on top (opens the system messages), then the patient
 * conversations stored on this device; a tap opens the chat and clears its red dot, "结束" closes
 * the consultation.
 */
public class MessageFragment extends BaseFragment<MessageContract.Presenter> implements MessageContract.View {
    RecyclerView recyclerView;
    MessageAdapter adapter;
    View layoutSystem;
    TextView tvSystemTitle;
    TextView tvSystemContent;
    TextView tvSystemTime;

    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        // An empty Bundle is attached so callers and the base class always find non-null
        // arguments.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        layoutSystem = view.findViewById(R.id.layout_system);
        tvSystemTitle = view.findViewById(R.id.tv_system_title);
        tvSystemContent = view.findViewById(R.id.tv_system_content);
        tvSystemTime = view.findViewById(R.id.tv_system_time);
        // The adapter starts empty; rows arrive later through setMessages once the presenter has
        // read the database.
        adapter = new MessageAdapter(new ArrayList<MessageItemBean>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The empty view is inflated without a parent because the adapter attaches it itself when
        // the list has no rows.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_data, null);
        ((TextView) emptyView.findViewById(R.id.tv_hint_content)).setText("暂无消息");
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View v, int position) {
                MessageItemBean bean = adapter.getItem(position);
                if (bean != null) {
                    // The red-dot event is posted before the chat opens, so the unread mark is
                    // already cleared when the user returns to this list.
                    clearRedDot(bean.getMsgId());
                    AppRouter.toChatActivity(getActivity(), bean.getId(), bean.getName());
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View v, int position) {
                MessageItemBean bean = adapter.getItem(position);
                if (bean != null && v.getId() == R.id.tv_close) {
                    // Only taps on tv_close act here. The adapter position is passed along
                    // unchanged, so closeChat can later find the same row when the server answers.
                    getPresenter().closeChatByDoctor(bean.getId(), bean.getMsgId(), position);
                }
            }
        });
        layoutSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SystemInfoActivity.newIntent(getActivity()));
            }
        });
        // start subscribes to badge events, so a new or read message reloads this list from then
        // on.
        getPresenter().start();
    }

    @Override
    public void onShow(boolean isFirstShow) {
        super.onShow(isFirstShow);
        // The list is reloaded on every show, not only the first. isFirstShow becomes the
        // presenter's flag, so a failed system-message fetch raises a toast only on the first
        // show.
        loadDatas();
        getPresenter().getSystemNewInfo(isFirstShow);
    }

    @Override
    public void reLoadData() {
        super.reLoadData();
        // reLoadData can arrive before onViewCreated; without this guard, loadDatas would reach a
        // presenter and adapter that are not yet set up.
        if (isViewCreated) {
            loadDatas();
        }
    }

    @Override
    public MessageContract.Presenter createPresenter() {
        return new MessagePresenter();
    }

    @Override
    public void setMessages(List<MessageItemBean> beans) {
        // A null list becomes an empty one, so the adapter shows the "暂无消息" empty view instead of
        // keeping old rows.
        adapter.setNewData(beans == null ? new ArrayList<MessageItemBean>() : beans);
        if (beans != null && beans.size() > 0) {
            // Collects every conversation's id in list order, e.g. rows with ids 12 and 40 give
            // {12, 40}, and asks the presenter for those patients' chat state.
            long[] ids = new long[beans.size()];
            for (int i = 0; i < beans.size(); i++) {
                ids[i] = beans.get(i).getId();
            }
            getPresenter().getPatientListByIds(ids);
        }
    }

    @Override
    public void setChatList(List<UserStatusBean> beans) {
        // The returned list is not read; the call only redraws the rows already held by the
        // adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearRedDot(String msgId) {
        // Only posts the event on the app bus; any subscriber clears the mark, and this fragment
        // changes nothing itself.
        Rxbus1.getInstance().post(new ClearRedDotEvent(msgId));
    }

    /**
     * The consultation behind the row is over: the row stays, shown as ended.
     */
    @Override
    public void closeChat(int position) {
        MessageItemBean bean = adapter.getItem(position);
        if (bean != null) {
            // Status 1 is saved to the database, so the ended state survives the next reload from
            // storage.
            bean.setMsgCloseStatus(1);
            GreenDaoUtils.upDateMessageItem(bean);
            // Adapter positions include header rows, so the header count is added. With no headers
            // it is 0, and data row 2 is redrawn at adapter position 2.
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void update(MessageItemBean bean) {
        // The bean is ignored; any update reloads the whole list from the database.
        loadDatas();
    }

    @Override
    public void setImStatus() {
    }

    @Override
    public void setMessages() {
        // Used both when logged out and when the database read fails; the empty view then shows.
        adapter.setNewData(new ArrayList<MessageItemBean>());
    }

    @Override
    public void loadDatas() {
        if (UserManager.getInstance().isLogin()) {
            // Conversations are stored per owner, so the logged-in doctor's IM id selects which
            // ones to read.
            getPresenter().getMessages(UserManager.getInstance().getUserImId());
        } else {
            setMessages();
        }
    }

    @Override
    public void setSystemInfo(SystemInfoBean b) {
        // With no title, only the content line changes to the fallback text; the title and time
        // views keep whatever they showed before.
        if (b != null && !TextUtils.isEmpty(b.getMessageTitle())) {
            tvSystemTitle.setText(b.getMessageTitle());
            tvSystemContent.setText(b.getMessageContent());
            // pushTime is converted to a long and shown as, for example, "2019-03-05 14:07" in the
            // "yyyy-MM-dd HH:mm" pattern.
            tvSystemTime.setText(DateUtils.formarDataByLong("yyyy-MM-dd HH:mm", Long.valueOf(b.getPushTime())));
        } else {
            tvSystemContent.setText("暂无系统消息");
        }
    }

    @Override
    public void setSystemInfo(List<SystemInfoBean> data) {
        // Only the first element of the list is shown; an empty or null list falls back to the "no
        // system message" text.
        setSystemInfo(data != null && data.size() > 0 ? data.get(0) : null);
    }

    @Override
    public void clearRedNum(String msgId) {
        // Clears the unread count in the database only; the shown list changes at its next reload.
        GreenDaoUtils.clearMessageItemRedNum(msgId);
    }
}
