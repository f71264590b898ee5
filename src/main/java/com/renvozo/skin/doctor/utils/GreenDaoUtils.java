/*
 * Converts incoming IM NotifyMessage objects into two kinds of greenDAO rows, and reads and writes
 * those rows through the DaoSession from DaoManager.initDao(). One kind is a per-conversation
 * summary (MessageItemBean) and the other is a per-message chat record (IMessageBean).
 * messagetoItem loads or creates the summary keyed by sender id joined with receiver id, adds to
 * its unread count and sets a preview, but only returns it; the caller persists it through
 * insertMessageItem or upDateMessageItem. msgToChatBean maps the message type and the text ext
 * JSON to a layout type, and insertChatMessage stores the result. Chat history is read back
 * newest-first in pages of 20.
 */
package com.renvozo.skin.doctor.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.msg.NotifyMessage;
import com.renvozo.library.im.msgbody.AudioMsgBody;
import com.renvozo.library.im.msgbody.ImageMsgBody;
import com.renvozo.library.im.msgbody.TextMsgBody;
import com.renvozo.skin.doctor.data.db.DaoManager;
import com.renvozo.skin.doctor.data.db.MessageItemBean;
import com.renvozo.skin.doctor.data.db.dao.DaoSession;
import com.renvozo.skin.doctor.data.db.dao.IMessageBeanDao;
import com.renvozo.skin.doctor.data.db.dao.MessageItemBeanDao;
import com.renvozo.skin.doctor.data.event.BadgeEvent;
import com.renvozo.skin.doctor.data.event.UpdateMsgItemEvent;
import com.renvozo.skin.doctor.data.model.ConsulationCardBean;
import com.renvozo.skin.doctor.data.model.DiagnosisCardBean;
import com.renvozo.skin.doctor.data.model.IMessageBean;
import com.renvozo.skin.doctor.data.model.MessageExtBean;
import com.renvozo.skin.doctor.data.model.ReStartCardBean;
import com.renvozo.skin.doctor.rx.Rxbus1;

import java.util.ArrayList;
import java.util.List;

public class GreenDaoUtils {

    /**
     * 将消息体封装成消息会话对象
     *
     * @param message 接收到的消息
     * @param count   新增的红点数量
     * @return
     */
    public static MessageItemBean messagetoItem(NotifyMessage message, int count) {
        //获取当前消息会话对象
        String msgId = StringUtils.joinString(String.valueOf(message.senderInfo.userId), String.valueOf(message.receiverId));
        // Returns null when no conversation row exists yet for this key, which is what selects the
        // create branch below.
        MessageItemBean load = DaoManager.initDao().getDaoSession().getMessageItemBeanDao().load(msgId);

        // 当前session会话 先看是否为空  之前次数
        SDLogUtil.i(IM.getInstance().getUserId() + "会话id" + "--------------------" + msgId);
        // A new conversation starts from zero, so its count equals the added count; an existing
        // row with count 3 and count 1 passed in ends at 4.
        int countNum = 0;
        if (null != load) {
            countNum = load.getCount();
        } else {
            load = new MessageItemBean();
            load.setMsgId(msgId);
            // The peer's id goes into id and the local user into mineId; queryMessageItems filters
            // on mineId, so this split decides whose list the row appears in.
            load.setId(message.senderInfo.userId);  // 对称
            load.setMineId(message.receiverId);
            load.setName(message.senderInfo.userName);
        }

        // The time is refreshed on every message because the conversation list is ordered by Time
        // descending.
        load.setTime(message.get_createdAt());
        load.setCount(countNum + count); //次数加一下

        // Message types other than 1, 2 and 4 leave the content unchanged, so an existing row
        // keeps its old preview and a new row has no content.
        switch (message.msgType) {
            case 1:
                // The cast assumes every type-1 body is a TextMsgBody; any other body class throws
                // ClassCastException here.
                TextMsgBody msgBody = (TextMsgBody) message.msgBody;
                String s = msgBody.getText();
                load.setContent(s);
                break;
            case 2:
                load.setContent("[图片]");
                break;
            case 4:
                load.setContent("[语音]");
                break;
        }
        return load;
    }

    /**
     * 聊天界面更新session 信息
     *
     * @param item
     */
    public static void upDateMessageItem(MessageItemBean item) {
        SDLogUtil.i("会话实体------------------" + item.toString());
        // Rows are keyed by the same msgId used in load, so saving a conversation again overwrites
        // its row instead of adding a second one.
        DaoManager.initDao().getDaoSession().getMessageItemBeanDao().insertOrReplace(item);
    }

    /**
     * 插入会话信息组
     *
     * @param item
     */
    public static void insertMessageItem(MessageItemBean item) {
        upDateMessageItem(item);
        // The BadgeEvent is posted only while C.MESSAGEISINIT is false; the row is written in
        // either case.
        if (!C.MESSAGEISINIT) {
            Rxbus1.getInstance().post(new BadgeEvent(0));
        }
    }

    /**
     * 直接获取数据库信息，清除未读消息红点，
     */
    public static void clearMessageItemRedNum(String msgId) {
        MessageItemBean load = DaoManager.initDao().getDaoSession().getMessageItemBeanDao().load(msgId);
        if (null != load) {
            // Skips the database write and the log when the count is already zero; a missing row
            // is also a no-op.
            if (load.getCount() != 0) {
                load.setCount(0);
                SDLogUtil.i("iitem" + "-------------------" + load.toString());
                upDateMessageItem(load);
            }
        }
    }

    public static void ideletetMessageItem(String msgid) {
        // Removes only the conversation summary; the chat records in the IMessageBean table are
        // not touched by this call.
        DaoManager.initDao().getDaoSession().getMessageItemBeanDao().deleteByKey(msgid);
    }

    /**
     * 获取所有的sesion 的列表
     *
     * @return
     */
    public static List<MessageItemBean> queryMessageItems(long userId) {
        DaoSession daoSession = DaoManager.initDao().getDaoSession();
        // A null session yields an empty list rather than null, so callers can iterate without a
        // check.
        if (daoSession != null) {
            return daoSession.queryBuilder(MessageItemBean.class)
                    .where(MessageItemBeanDao.Properties.MineId.eq(userId))
                    .orderDesc(MessageItemBeanDao.Properties.Time)
                    .list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 插入单个会话的聊天记录
     *
     * @param item
     */
    public static void insertChatMessage(IMessageBean item) {
        int layoutType = item.getLayoutType();
        // These layout types are set in msgToChatBean: 7 for a type-0 tips card, 9 for a diagnosis
        // card and 12 for a restart card. The event is posted before the row is written.
        if (layoutType == 7 ||
                layoutType == 9 ||
                layoutType == 12) {
            Rxbus1.getInstance().post(new UpdateMsgItemEvent());
        }

        DaoManager.initDao().getDaoSession().getIMessageBeanDao().insertOrReplace(item);
    }

    public static IMessageBean msgToChatBean(NotifyMessage msg) {

        IMessageBean bean = new IMessageBean();
        // Sender and receiver are swapped on purpose: senderId holds the local user and receivedId
        // the peer, matching the filter in queryChatMessages.
        bean.setSenderId(msg.receiverId);
        bean.setReceivedId(msg.senderInfo.userId);
        // Both timestamps are the local time of conversion, not the message's own creation time.
        bean.setSendAt(System.currentTimeMillis());
        bean.setCreateAt(System.currentTimeMillis());
        bean.setMsgId(msg.msgId);
        switch (msg.msgType) {
            case 1:
                TextMsgBody textMsgBody = (TextMsgBody) msg.msgBody;
                //解析图文咨询and处方单
                String text = textMsgBody.getExt();

                // With no ext JSON the message is plain text, shown with layout 1.
                if (TextUtils.isEmpty(text)) {
                    bean.setContent(textMsgBody.getText());
                    bean.setLayoutType(1);
                    bean.setMsgType(1);
                } else if (text.contains("tipsCard")) {
                    MessageExtBean beans = new Gson().fromJson(text, MessageExtBean.class);
                    if (beans != null) {
                        MessageExtBean.TipsCardBean tipsCard = beans.getTipsCard();
                        if (tipsCard != null) {
                            bean.setContent(tipsCard.getText());
                            // A tips-card type other than 0 or 1 sets the content but leaves
                            // layoutType and msgType unset.
                            switch (tipsCard.getType()) {
                                case 0:
                                    bean.setLayoutType(7);
                                    bean.setMsgType(1);
                                    break;
                                case 1:
                                    bean.setLayoutType(8);
                                    bean.setMsgType(1);
                                    break;
                            }
                        }
                    }
                } else if (text.contains("diagnosisCard")) {
                    MessageExtBean beans = new Gson().fromJson(text, MessageExtBean.class);
                    if (beans != null) {
                        DiagnosisCardBean diagnosisCard = beans.getDiagnosisCard();
                        if (diagnosisCard != null) {
                            // The card is re-serialised to JSON and stored as the content. msgType
                            // is not set in the card branches, only the layout type.
                            bean.setContent(new Gson().toJson(diagnosisCard));
                            bean.setLayoutType(9);
                        }
                    }
                } else if (text.contains("consulationCard")) {
                    MessageExtBean beans = new Gson().fromJson(text, MessageExtBean.class);
                    if (beans != null) {
                        ConsulationCardBean consulationCard = beans.getConsulationCard();
                        if (consulationCard != null) {
                            bean.setContent(new Gson().toJson(consulationCard));
                            bean.setLayoutType(10);
                        }
                    }
                } else if (text.contains("reStartCard")) {
                    MessageExtBean beans = new Gson().fromJson(text, MessageExtBean.class);
                    if (beans != null) {
                        ReStartCardBean reStartCard = beans.getReStartCard();
                        if (reStartCard != null) {
                            bean.setContent(new Gson().toJson(reStartCard));
                            bean.setLayoutType(12);
                        }
                    }
                } else {
                    bean.setContent(textMsgBody.getText());
                    bean.setLayoutType(1);
                    bean.setMsgType(1);
                }
                break;
            case 2:
                ImageMsgBody imageMsgBody = (ImageMsgBody) msg.msgBody;
                if (msg != null) {
                    String ext = imageMsgBody.getExt();
                    bean.setExt(ext);
                    bean.setUrl(imageMsgBody.getUrl());
                    bean.setFileName(imageMsgBody.getFileName());
                }
                // Images use layout 3 and msgType 2, whether or not the body fields were copied.
                bean.setLayoutType(3);
                bean.setMsgType(2);
                break;
            case 4:
                AudioMsgBody audioMsgBody = (AudioMsgBody) msg.msgBody;
                if (null != audioMsgBody) {
                    String ext = audioMsgBody.getExt();
                    bean.setExt(ext);
                    bean.setUrl(audioMsgBody.getUrl());
                }
                // Audio uses layout 5 and msgType 4; a null audio body still yields a row, just
                // without ext or url.
                bean.setLayoutType(5);
                bean.setMsgType(4);
                break;
        }
        // A msgType other than 1, 2 or 4 returns a bean with only ids, timestamps and msgId set.
        return bean;
    }

    /**
     * Pages are 20 rows newest-first by Id, and from is the row offset: from = 40 returns the 41st
     * to 60th newest messages with this peer.
     */
    public static List<IMessageBean> queryChatMessages(long receiverId, int from) {
        try {
            DaoManager daoManager = DaoManager.initDao();
            DaoSession daoSession = DaoManager.initDao().getDaoSession();
            if (null != daoManager) {
                daoSession = daoManager.getDaoSession();
            }
            if (daoSession != null) {
                // Only messages stored with the current IM user as senderId are returned, which
                // holds for rows built by msgToChatBean.
                return daoSession.queryBuilder(IMessageBean.class)
                        .where(IMessageBeanDao.Properties.ReceivedId.eq(receiverId),
                                (IMessageBeanDao.Properties.SenderId.eq(IM.getInstance().getUserId())))
                        .orderDesc(IMessageBeanDao.Properties.Id)
                        .offset(from)
                        .limit(20)
                        .list();
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            // Any failure, including a database error, is reported to the caller as an empty page.
            return new ArrayList<>();
        }
    }


    /**
     * 修改语音消息的未读状态
     *
     * @param id 消息id
     */
    public static void updateAudioReadStatus(long id) {
        IMessageBeanDao iMessageBeanDao = DaoManager.initDao().getDaoSession().getIMessageBeanDao();
        // Looks up by the numeric row id; an unknown id leaves the table unchanged.
        IMessageBean messageBean = iMessageBeanDao.load(id);
        if (null != messageBean) {
            // A readState of 1 marks the voice message as played, and the whole row is written
            // back.
            messageBean.setReadState(1);
            iMessageBeanDao.insertOrReplace(messageBean);
        }

    }
}
