/*
 * Moves IM callbacks off the calling thread onto one HandlerThread named "im.work.thread", so
 * responses, request failures, unread-session lists, push notifies, timer ticks and certificate
 * checks reach listeners one at a time, in the order they were posted. Each public notify method
 * first calls init to create the thread and handler lazily. It then wraps its arguments in a
 * pooled Message tagged with one of the MSG_ codes. handleMessage switches on that code and hands
 * the payload to a private do method or to a component fetched from the IM singleton.
 */
package com.renvozo.library.im.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import com.renvozo.library.im.IM;
import com.renvozo.library.im.event.IMNotify;
import com.renvozo.library.im.event.IMReq;
import com.renvozo.library.im.event.IMResp;
import com.renvozo.library.im.event.IMResponseListener;
import com.renvozo.library.im.event.event.NotifyEvent;
import com.renvozo.library.im.event.msg.MessagePushListener;
import com.renvozo.library.im.event.msg.NotifyMessage;
import com.renvozo.library.im.event.relation.NotifyRelationInfo;
import com.renvozo.library.im.event.relation.RelationPushListener;
import com.renvozo.library.im.event.rtv.NotifyRtvEvent;
import com.renvozo.library.im.event.rtv.NotifyRtvOperation;
import com.renvozo.library.im.event.rtv.RTVPushListener;
import com.renvozo.library.im.event.user.AccountPushListener;
import com.renvozo.library.im.event.user.NotifyKickOut;
import com.renvozo.library.im.protobuf.header.BizHeaderEntity;
import com.renvozo.library.im.utils.IMDoggy;

import java.util.List;

/**
 * 消息分发的帮助类。将消息通知从当前线程切换到工作线程，以保证顺序执行。
 */
public class WorkThreadClient extends IMClient implements Handler.Callback {

    /**
     * Delay given to sendEmptyMessageDelayed in notifyTimeTick. While a tick is pending, further
     * calls add nothing.
     */
    public static final int TICK_DURATION = 2500;   //定时器间隔，毫秒

    public static final int MSG_TIME_TICK = 1;      //IM定时器

    /**
     * These codes and MSG_TIME_TICK are the what values handleMessage switches on. Each must stay
     * distinct, or one payload would be cast as another's type.
     */
    public static final int MSG_REQUEST_ERROR = 2;
    public static final int MSG_RESPONSE = 3;
    public static final int MSG_IM_NOTIFY = 4;
    public static final int MSG_UNREAD_SESSION = 5;
    public static final int MSG_CERT = 6;

    /**
     * Both fields stay null until init runs. After that they live as long as this object, since
     * nothing here quits the thread.
     */
    private HandlerThread handlerThread;
    private Handler handler;


    public WorkThreadClient() {
    }

    /**
     * Creates the work thread and its handler on first use only; later calls return early, so
     * every notify method can call this before posting. Synchronized, as the notify methods are
     * called from several threads at once.
     */
    private synchronized void init() {
        if (handler != null && handlerThread != null) {
            IMDoggy.log().d("WorkThreadClient init()");
            return;
        }

        handlerThread = new HandlerThread("im.work.thread");
        handlerThread.start();
        // Passing this as the callback sends every message of this handler to handleMessage, which
        // runs on the work thread's looper.
        handler = new Handler(handlerThread.getLooper(), this);

        IMDoggy.log().d("WorkThreadClient start handlerThread");
    }

    /**
     * 响应请求
     */
    public void notifyIMResponse(IMResp<IMReq> resp) {
        // A null response is dropped before the thread is started.
        if (resp == null) return;

        this.init();
        Message msg = Message.obtain();
        msg.what = MSG_RESPONSE;
        msg.obj = resp;
        // The response object itself is queued by reference and is read later on the work thread.
        handler.sendMessage(msg);
    }

    /**
     * 请求失败
     */
    public void notifyIMRequestError(int errorCode, List<IMReq> reqList) {
        // 10：连接断开，9：超时
        if (errorCode == 10
                || errorCode == 9) {
        } else {
            // Only errorCode 10 or 9 goes on. Any other code returns here, and the requests in the
            // list get no callback from this class.
            return;
        }
        // A null or empty list is dropped, so doIMRequestError always receives at least one
        // request.
        if (reqList == null || reqList.size() == 0) return;

        this.init();
        Message msg = Message.obtain();
        msg.what = MSG_REQUEST_ERROR;
        // arg1 carries the code so doIMRequestError can choose its message text.
        msg.arg1 = errorCode;
        msg.obj = reqList;
        handler.sendMessage(msg);
    }

    /**
     * 拉取未读会话数返回
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void notifyUnreadSession(int serviceId, List unreadSessionList) {
        // Empty results are logged with the command name and dropped without starting the thread.
        if (unreadSessionList == null || unreadSessionList.size() == 0) {
            IMDoggy.log().e("notifyUnreadSession return. list is empty. " + BizHeaderEntity.getCommandIDName(serviceId) + ":" + serviceId);
            return;
        }
        this.init();
        Message msg = Message.obtain();
        msg.what = MSG_UNREAD_SESSION;
        // arg1 carries the id that doIMUnreadSession compares against 87, 32 and 15 to pick a
        // listener.
        msg.arg1 = serviceId;
        msg.obj = unreadSessionList;
        handler.sendMessage(msg);
    }

    /**
     * im消息(Notify)
     */
    public void notifyIMNotify(IMNotify imNotify) {
        // body() is called before any check, so a null notify fails here and nothing is posted.
        IMDoggy.log().d("notifyIMNotify:" + imNotify.body());
        // The kick-out check only adds a log line. Every notify, kick-out or not, is posted the
        // same way.
        if (imNotify instanceof NotifyKickOut) {
            IMDoggy.log().d("notifyIMNotify KickOut !");
        }
        this.init();
        Message msg = Message.obtain();
        msg.obj = imNotify;
        msg.what = MSG_IM_NOTIFY;
        handler.sendMessage(msg);
    }

    public void notifyTimeTick() {
        this.init();
        // hasMessages keeps at most one tick queued. Calling this again while a tick is pending
        // does nothing, so the 2500 ms delay is not restarted.
        if (!handler.hasMessages(MSG_TIME_TICK)) {
            handler.sendEmptyMessageDelayed(MSG_TIME_TICK, TICK_DURATION);
        }
    }

    public void checkCertificate(String caCertContent, String selfCertContent) {
        this.init();
        // Both strings travel as one Pair in the message object. handleMessage reads first as the
        // CA content and second as the own certificate.
        Pair p = new Pair(caCertContent, selfCertContent);
        Message msg = Message.obtain();
        msg.obj = p;
        msg.what = MSG_CERT;
        handler.sendMessage(msg);
    }


    @Override
    public boolean handleMessage(Message msg) {
        IMDoggy.log().d("WorkThreadClient handleMessage, what=" + msg.what);
        switch (msg.what) {
            /**
             * 定时器，超时检查
             */
            case MSG_TIME_TICK:
                // The tick only triggers the sequence client's timeout check. This case does not
                // post another tick itself.
                IM.getInstance().getSeqClient().notifyCheckTimeout();
                break;

            /**
             * 请求失败
             */
            case MSG_REQUEST_ERROR:
                int errorCode = msg.arg1;
                // The unchecked cast relies on notifyIMRequestError being the only place in this
                // class that posts MSG_REQUEST_ERROR.
                List<IMReq> imReqList = (List<IMReq>) msg.obj;
                doIMRequestError(errorCode, imReqList);
                break;

            /**
             * 收到响应
             */
            case MSG_RESPONSE:
                IMResp imResp = (IMResp) msg.obj;
                doIMResponse(imResp);
                break;

            /**
             * 收到通知
             */
            case MSG_IM_NOTIFY:
                IMDoggy.log().d("WorkThreadClient handle MSG_IM_NOTIFY!");
                IMNotify imNotify = (IMNotify) msg.obj;
                doIMNotify(imNotify);
                break;

            case MSG_UNREAD_SESSION:
                int serviceId = msg.arg1;
                List list = (List) msg.obj;
                doIMUnreadSession(serviceId, list);
                break;

            case MSG_CERT:
                Pair p = (Pair) msg.obj;
                // checkCertVersion runs on the work thread, so it stays in order with responses
                // and notifies queued before it.
                IM.getInstance().getIMEngine().checkCertVersion((String) p.first, (String) p.second);
                break;


            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well. The plain Handler made
        // in init does nothing there, so each message is handled once.
        return false;
    }

    /**
     * Routes an unread-session list by the id sent as arg1. 87 goes to the RTV client's listener,
     * 32 to the message client's listener and 15 to the account client's relation listener. Any
     * other id, or a missing listener, drops the list.
     */
    private void doIMUnreadSession(int commandId, List list) {
        if (commandId == 87) {
            RTVPushListener pushListener = IM.getInstance().getRTVClient().getPushListener();
            if (pushListener != null) {
                pushListener.pushUnreadSession(list);
            }
        } else if (commandId == 32) {
            MessagePushListener pushListener = IM.getInstance().getMessageClient().getPushListener();
            if (pushListener != null) {
                pushListener.pushUnreadSession(list);
            }
        } else if (commandId == 15) {
            RelationPushListener pushListener = IM.getInstance().getAccountClient().getRelationPushListener();
            if (pushListener != null) {
                pushListener.pushUnreadSession(list);
            }
        }
    }

    /**
     * Picks a listener by serviceId, then a callback by commandId. Each cast assumes the notify's
     * class matches its command id; a mismatch throws ClassCastException on the work thread.
     */
    private void doIMNotify(IMNotify notify) {
        Object pushListener;
        IMDoggy.log().d("doIMNotify: serviceId=" + notify.serviceId + ",commandId=" + notify.commandId);
        // Notifies with no registered listener for their service, or an unlisted command id, are
        // silently dropped. Event pushes (63) come from service 4 and go to the message listener.
        if (notify.serviceId == 3 || notify.serviceId == 4) {
            pushListener = IM.getInstance().getMessageClient().getPushListener();
            if (pushListener == null) {
                return;
            }
            if (notify.commandId == 28) {
                ((MessagePushListener) pushListener).pushMessage((NotifyMessage) notify);
            } else if (notify.commandId == 63) {
                ((MessagePushListener) pushListener).pushEvent((NotifyEvent) notify);
            }
        } else if (notify.serviceId == 6) {
            pushListener = IM.getInstance().getRTVClient().getPushListener();
            if (pushListener == null) {
                return;
            }
            if (notify.commandId == 85) {
                ((RTVPushListener) pushListener).pushEvent((NotifyRtvEvent) notify);
            } else if (notify.commandId == 83) {
                ((RTVPushListener) pushListener).pushOperation((NotifyRtvOperation) notify);
            }
        } else if (notify.serviceId == 2) {
            pushListener = IM.getInstance().getAccountClient().getRelationPushListener();
            if (pushListener == null) {
                return;
            }
            if (notify.commandId == 13) {
                ((RelationPushListener) pushListener).pushRelationInfo((NotifyRelationInfo) notify);
            }
        } else if (notify.serviceId == 1) {
            pushListener = IM.getInstance().getAccountClient().getAccountPushListener();
            IMDoggy.log().d("notify.serviceId == Commons.ServiceType.USER_VALUE getAccountPushListener():" + pushListener);
            if (pushListener == null) {
                IMDoggy.log().w("pushListener is null");
                return;
            }
            // For a kick-out, login state is cleared before kickout is called, so the listener
            // already sees the account as logged out. Other account commands are only logged.
            if (notify.commandId == 62) {
                IMDoggy.log().d("notify.commandId == Commons.Command.KICKED_OUT_VALUE and start to callback kickout().");
                //设置未登录
                IM.getInstance().getAccountClient().setLoginSuccess(false);
                ((AccountPushListener) pushListener).kickout((NotifyKickOut) notify);
            } else {
                IMDoggy.log().w("notify.commandId != Commons.Command.KICKED_OUT_VALUE(62)");
            }
        }
    }


    /**
     * Builds a failed response for each request through that request's own newIMResp, so each
     * listener gets the response type of its request. Only 10 and 9 arrive from
     * notifyIMRequestError, so 10 maps to "Socket Disconnected" and 9 to "Timeout".
     */
    private void doIMRequestError(final int errorCode, final List<IMReq> imReqList) {
        String msg;
        if (errorCode == 10) {
            msg = "Socket Disconnected";
        } else {
            msg = "Timeout";
        }
        for (IMReq req : imReqList) {
            IMResponseListener listener = req.getResponseListener();
            // Requests without a listener are skipped, and no failed response is built for them.
            if (listener != null) {
                listener.onResponse(false, req, req.newIMResp(errorCode, msg));
            }
        }
    }

    private void doIMResponse(IMResp resp) {
        // A response without a request has no listener to reach, so it is dropped.
        if (resp.req == null) return;
        IMReq request = resp.req;
        IMResponseListener listener = request.getResponseListener();
        if (listener != null) {
            //判断是否成功
            boolean isSuccess;
            // Any non-zero errorCode counts as failure.
            if (resp.errorCode == 0) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }

            // 针对登录命令更新状态
            if (request.commandId == 1) {
                // Login state follows the login response (command 1) only when a listener is
                // attached, because this sits inside the listener check. It is updated before
                // onResponse, so the listener already sees the new state.
                IM.getInstance().getAccountClient().setLoginSuccess(isSuccess);
            }
            listener.onResponse(isSuccess, request, resp);
        }
    }

}
