/*
 * Pairs the message screen's presenter with the view callbacks that receive its results. The
 * presenter loads messages since a time, looks up patients by id, closes chats and fetches system
 * notices.
 */
package com.renvozo.skin.doctor.presentation.home;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.db.MessageItemBean;
import com.renvozo.skin.doctor.data.model.SystemInfoBean;
import com.renvozo.skin.doctor.data.model.UserStatusBean;

import java.util.List;

public interface MessageContract{
    interface Presenter extends IPresenter<View>{
        void getMessages(long time);
        void getPatientListByIds(long[] userIds);
        /**
         * Takes the row position alongside the ids, matching View.closeChat(int position).
         */
        void closeChatByDoctor(long id,String chatId,int position);

        void getSystemNewInfo(boolean flag);
    }

    interface View extends BaseView{
        void setMessages(List<MessageItemBean> beans);
        void setChatList(List<UserStatusBean> beans);

        void clearRedDot(String msgId);

        void closeChat(int position);

        void update(MessageItemBean bean);

        void setImStatus();

        void setMessages();

        void loadDatas();

        void setSystemInfo(SystemInfoBean b);

        void setSystemInfo(List<SystemInfoBean> data);

        void clearRedNum(String msgId);
    }
}
