/*
 * Feeds the message tab with data. It reads stored conversations through DataManager, fetches
 * patient chat state and the newest system message in the background, and closes a consultation on
 * the doctor's request. Every result returns on the main thread except the conversation read,
 * which keeps the schedulers of its own observable. start must run first, because it subscribes to
 * badge events that trigger the view's loadDatas. Each subscription goes through addDisposable.
 * Every callback checks isViewAttached, so answers that arrive after the view detaches are
 * dropped.
 */
package com.renvozo.skin.doctor.presentation.home;

import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.db.MessageItemBean;
import com.renvozo.skin.doctor.data.event.BadgeEvent;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.model.SystemInfoBean;
import com.renvozo.skin.doctor.data.model.UserStatusBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Presenter of the message tab: conversations from the local database, the patients' chat state
 * and the newest system message from the server.
 */
public class MessagePresenter extends BasePresenter<MessageContract.View> implements MessageContract.Presenter {

    @Override
    public void start() {
        // The base start runs first, before the badge subscription is added.
        super.start();
        // A new or read message changes the badge; the list is read again at the same time.
        addDisposable(Rxbus1.getInstance().toObservable(BadgeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BadgeEvent>() {
                    @Override
                    public void accept(BadgeEvent event) throws Exception {
                        if (isViewAttached()) {
                            getView().loadDatas();
                        }
                    }
                }));
    }

    /**
     * mineId is the doctor's own IM id, the owner of the stored conversations.
     */
    @Override
    public void getMessages(long mineId) {
        // No subscribeOn or observeOn is applied here, so the read and the callback run on
        // whatever threads the DataManager observable itself uses.
        addDisposable(DataManager.getInstance().getMessageItems(mineId)
                .subscribe(new Consumer<List<MessageItemBean>>() {
                    @Override
                    public void accept(List<MessageItemBean> list) throws Exception {
                        if (isViewAttached()) {
                            getView().setMessages(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (isViewAttached()) {
                            // A failed read empties the list rather than leaving stale rows, and
                            // the user gets no error text.
                            getView().setMessages();
                        }
                    }
                }));
    }

    @Override
    public void getPatientListByIds(long[] userIds) {
        // An empty or null id array makes no request at all.
        if (userIds == null || userIds.length == 0) {
            return;
        }
        addDisposable(DataManager.getInstance().getPatientListByIds(userIds).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<UserStatusBean>>() {
                    @Override
                    public void accept(List<UserStatusBean> list) throws Exception {
                        if (isViewAttached()) {
                            getView().setChatList(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored: the rows keep their current state and the user sees
                    // nothing.
                    @Override
                    public void accept(Throwable e) throws Exception {
                    }
                }));
    }

    @Override
    public void closeChatByDoctor(long id, String chatId, final int position) {
        // The dialog is shown without checking isViewAttached, so this method must only be called
        // while the view is attached, as it is from a row's click handler.
        getView().showDialog();
        addDisposable(DataManager.getInstance().closeChatByDoctor(id, chatId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseData>() {
                    @Override
                    public void accept(ResponseData data) throws Exception {
                        if (isViewAttached()) {
                            getView().cancelDialog();
                            // Success is only reported when the response is non-null and ok. The
                            // captured position then tells the view which row to mark ended.
                            if (data != null && data.getOk()) {
                                getView().closeChat(position);
                            } else if (data != null) {
                                ToastUtil.showToast(data.getMsg());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (isViewAttached()) {
                            // On a network or server error the dialog is closed first, then the
                            // error is shown as a toast.
                            getView().cancelDialog();
                            ToastUtil.showToast(AppException.getExceptionMessage(e));
                        }
                    }
                }));
    }

    /**
     * flag true shows errors; a silent refresh (false) keeps the old row.
     */
    @Override
    public void getSystemNewInfo(final boolean flag) {
        // A null or untitled result still reaches the view, which then shows its fallback text.
        addDisposable(DataManager.getInstance().getSystemNewInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SystemInfoBean>() {
                    @Override
                    public void accept(SystemInfoBean bean) throws Exception {
                        if (isViewAttached()) {
                            getView().setSystemInfo(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Failures are shown only when flag is true; a silent refresh leaves the
                        // current row unchanged.
                        if (isViewAttached() && flag) {
                            ToastUtil.showToast(AppException.getExceptionMessage(e));
                        }
                    }
                }));
    }
}
