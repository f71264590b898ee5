/*
 * Pairs the chat screen's view callbacks with presenter requests. The presenter loads messages by
 * consultation number and page, patient information, phrases and configuration, and closes or
 * restarts a chat. The view receives lists, single messages and state changes through the View
 * methods.
 */
package com.renvozo.skin.doctor.presentation.im;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.event.InfoEditEvent;
import com.renvozo.skin.doctor.data.model.ChatCloseReasonBean;
import com.renvozo.skin.doctor.data.model.ChatConsultInfoBean;
import com.renvozo.skin.doctor.data.model.IMessageBean;
import com.renvozo.skin.doctor.data.model.PhraseBean;

import java.util.List;

public interface ChatContract {
    interface View extends BaseView {
        void setMessages(List<IMessageBean> list);

        void receiveMessage(IMessageBean message);

        void setPatient(ChatConsultInfoBean bean);

        void setPhraseList(List<PhraseBean> list);

        void updatePhrease(InfoEditEvent event);

        void setCloseChatReason(ChatCloseReasonBean bean);

        void closeChat();

        void toCloseChatRoom(String time);

        void reStartChatRoom();

        void reFresh();

    }

    interface Presenter extends IPresenter<ChatContract.View> {
        void getMessages(long consultationNo,int page);
        void getPatient(long consultationNo);
        /**
         * Overload taking a conversation id plus page, separate from the consultation-number
         * version above.
         */
        void getPatient(long conversationId,int page);

        void queryPhraseList();
        void getConfigBasicsInfo();

        void closeChatByDoctor(long consultationNo, String reason);

        /**
         * Takes the consultation number as a String plus a position argument, unlike
         * closeChatByDoctor's long.
         */
        void closeChatService(String consultationNo, String reason,String position);

        void reStartChatRoom(String consultationNo, String name);
    }
}
