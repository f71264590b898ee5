/*
 * Presenter for the chat screen, feeding a ChatContract.View from two sources. start() subscribes
 * to four event types on the Rxbus1 bus and forwards each to the view. The other public methods
 * each send one DataManager request, which runs on the io scheduler and is handled on the Android
 * main thread. The result is then handed to a matching view method. Every subscription goes
 * through addDisposable, and every callback checks isViewAttached first, since events and
 * responses can arrive after the view has gone. Most requests close the view's loading dialog in
 * doFinally, so it is dismissed on success and on error alike.
 */
package com.renvozo.skin.doctor.presentation.im;

import android.os.CountDownTimer;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.event.CloseChatEvent;
import com.renvozo.skin.doctor.data.event.InfoEditEvent;
import com.renvozo.skin.doctor.data.event.RefreshChatEvent;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.ChatCloseReasonBean;
import com.renvozo.skin.doctor.data.model.ChatConsultInfoBean;
import com.renvozo.skin.doctor.data.model.IMessageBean;
import com.renvozo.skin.doctor.data.model.PhraseBean;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Implements the ChatContract presenter on top of BasePresenter, which supplies the view
 * reference, isViewAttached and addDisposable used throughout.
 */
public class ChatPresenter extends BasePresenter<ChatContract.View> implements ChatContract.Presenter {

    @Override
    public void start() {
        // The base start runs before the bus subscriptions are added.
        super.start();
        // Incoming chat messages posted on the bus are moved to the main thread and passed to
        // receiveMessage one at a time, in the order the bus emits them.
        addDisposable(Rxbus1.getInstance().toObservable(IMessageBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IMessageBean>() {
                    @Override
                    public void accept(IMessageBean messageBean) throws Exception {
                        // The bus can emit while the view is detached; without this check
                        // getView() would be called with no view.
                        if (isViewAttached()) {
                            getView().receiveMessage(messageBean);
                        }
                    }
                }));

        // The refresh event carries no data; it only tells the view to reload through reFresh.
        addDisposable(Rxbus1.getInstance().toObservable(RefreshChatEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RefreshChatEvent>() {
                    @Override
                    public void accept(RefreshChatEvent rxbusEvent) throws Exception {
                        if (isViewAttached()) {
                            getView().reFresh();
                        }
                    }
                }));

        // Unlike the two subscriptions above, this one has no observeOn, so updatePhrease runs on
        // whichever thread the bus emits the InfoEditEvent on.
        addDisposable(Rxbus1.getInstance().toObservable(InfoEditEvent.class).subscribe(new Consumer<InfoEditEvent>() {
            @Override
            public void accept(InfoEditEvent event) throws Exception {
                if (isViewAttached()) {
                    getView().updatePhrease(event);
                }
            }
        }));

        // Also without observeOn; only the close reason from the event reaches the view, through
        // toCloseChatRoom.
        addDisposable(Rxbus1.getInstance().toObservable(CloseChatEvent.class).subscribe(new Consumer<CloseChatEvent>() {
            @Override
            public void accept(CloseChatEvent event) throws Exception {
                if (isViewAttached()) {
                    getView().toCloseChatRoom(event.getCloseReason());
                }
            }
        }));


    }

    @Override
    public void getMessages(long isocialId, int pageSize) {
        // Loads up to pageSize stored messages for the given isocialId and hands the list to
        // setMessages; a failure reaches the error consumer, which does nothing, so the view is
        // left as it was.
        addDisposable(DataManager.getInstance().queryChatMessages(isocialId, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IMessageBean>>() {
                               @Override
                               public void accept(List<IMessageBean> messages) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setMessages(messages);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   if (isViewAttached()) {
                                   }
                               }
                           }
                ));
    }

    /**
     * Refreshes the patient and consult info for one IM user; the other getPatient overload also
     * sends a doctor id and shows a dialog first.
     */
    @Override
    public void getPatient(long imUserId) {
        SDLogUtil.i("=laod========================reFresh");
        // No dialog is opened here, yet doFinally still asks the view to cancel one, which closes
        // whatever loading dialog the view is showing at that moment.
        addDisposable(DataManager.getInstance().getImInfoForDoctor(imUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<ChatConsultInfoBean>() {
                               @Override
                               public void accept(ChatConsultInfoBean patient) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setPatient(patient);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   if (isViewAttached()) {
                                   }
                               }
                           }
                ));
    }

    CountDownTimer countDownTimer;
    private void downTime(final long patientId, long exitsTime){
        countDownTimer = new CountDownTimer(exitsTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                getPatient(patientId);
            }
        };
    }


    @Override
    public void getPatient(final long imUserId, int doctorId) {
        // The view is used without an isViewAttached check, so this overload may only be called
        // while the view is attached.
        getView().showDialog();
        // Same flow as getPatient(long), but the request also carries doctorId and failures are
        // reported.
        addDisposable(DataManager.getInstance().getImInfoForDoctor(imUserId, doctorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<ChatConsultInfoBean>() {
                               @Override
                               public void accept(ChatConsultInfoBean patient) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setPatient(patient);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   if (isViewAttached()) {
                                       // A failure shows a toast built by
                                       // AppException.getExceptionMessage, and setPatient is not
                                       // called.
                                       ToastUtil.showToast(AppException.getExceptionMessage(e));
                                   }
                               }
                           }
                ));
    }

    @Override
    public void queryPhraseList() {
        // Fetches the list of quick-reply phrases for setPhraseList; it opens no dialog but
        // cancels one in doFinally, and errors give no feedback.
        addDisposable(DataManager.getInstance().queryPhraseList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<List<PhraseBean>>() {
                               @Override
                               public void accept(List<PhraseBean> phraseBeans) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setPhraseList(phraseBeans);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                               }
                           }
                ));
    }


    @Override
    public void getConfigBasicsInfo() {
        // Opens the loading dialog, fetches the basic config, and passes the close-reason bean
        // from it to setCloseChatReason; errors give no feedback beyond closing the dialog.
        getView().showDialog();
        addDisposable(DataManager.getInstance().getConfigBasicsInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<ChatCloseReasonBean>() {
                               @Override
                               public void accept(ChatCloseReasonBean bean) throws Exception {
                                   if (isViewAttached()) {
                                       getView().setCloseChatReason(bean);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                               }
                           }
                ));
    }

    @Override
    public void closeChatService(String imSessionId, String quitType, String endChatContext) {
        getView().showDialog();
        // Ends the chat session identified by imSessionId; quitType and endChatContext go to
        // DataManager unchanged.
        addDisposable(DataManager.getInstance().closeChatService(imSessionId, quitType, endChatContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<ResponseData>() {
                               @Override
                               public void accept(ResponseData responseData) throws Exception {
                                   if (isViewAttached()) {
                                       // The view closes the chat only when the server reports ok.
                                       // The server's message is toasted in both cases: an
                                       // ok-false reply shows its message and leaves the chat
                                       // open.
                                       if (responseData.getOk()) {
                                           getView().closeChat();
                                       }
                                       ToastUtil.showToast(responseData.getMsg());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   if (isViewAttached()) {
                                       // A transport or parse failure toasts the mapped exception
                                       // text, and the chat stays open.
                                       ToastUtil.showToast(AppException.getExceptionMessage(e));
                                   }
                               }
                           }
                ));
    }


    @Override
    public void reStartChatRoom(String imSessionId, String mgmtId) {
        getView().showDialog();
        addDisposable(DataManager.getInstance().reStartChatRoom(imSessionId, mgmtId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<ResponseData>() {
                               @Override
                               public void accept(ResponseData responseData) throws Exception {
                                   if (isViewAttached()) {
                                       // On ok, the view's own no-argument reStartChatRoom is
                                       // called, not this presenter method; as with closing, the
                                       // server message is toasted either way.
                                       if (responseData.getOk()) {
                                           getView().reStartChatRoom();
                                       }
                                       ToastUtil.showToast(responseData.getMsg());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   if (isViewAttached()) {
                                       ToastUtil.showToast(AppException.getExceptionMessage(e));
                                   }
                               }
                           }
                ));
    }

    @Override
    public void closeChatByDoctor(long imUserId, String closeReason) {
        getView().showDialog();
        addDisposable(DataManager.getInstance().closeChatByDoctor(imUserId, closeReason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<ResponseData>() {
                               @Override
                               public void accept(ResponseData responseData) throws Exception {
                                   if (isViewAttached()) {
                                       // Ends the same way as closeChatService: closeChat only on
                                       // ok, with the message toasted in either case.
                                       if (responseData.getOk()) {
                                           getView().closeChat();
                                       }
                                       ToastUtil.showToast(responseData.getMsg());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   if (isViewAttached()) {
                                       ToastUtil.showToast(AppException.getExceptionMessage(e));
                                   }
                               }
                           }
                ));
    }

}
