/*
 * Runs the main screen. It listens on the app event bus, switches the tab fragments, and loads
 * user, version and token data from DataManager. start subscribes to bus events and maps them
 * either to view calls or to a logout and reroute. initContentContainer stores the fragment
 * manager and container that selectTab then works on. Network calls run on the io scheduler and
 * report on the main thread, and their callbacks check isViewAttached before touching the view.
 */
package com.renvozo.skin.doctor.presentation.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.skin.doctor.AppContext;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseFragment;
import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.event.AuthenticationEvent;
import com.renvozo.skin.doctor.data.event.BadgeEvent;
import com.renvozo.skin.doctor.data.event.ClearRedDotEvent;
import com.renvozo.skin.doctor.data.event.LoginEvent;
import com.renvozo.skin.doctor.data.event.ReloadDoctorInfoEvent;
import com.renvozo.skin.doctor.data.event.UserEvent;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;
import com.renvozo.skin.doctor.data.model.BannerBeanPush;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.data.model.UserInfoBean;
import com.renvozo.skin.doctor.data.model.VersionInfoParBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.ConsultCacheManager;
import com.renvozo.skin.doctor.utils.GreenDaoUtils;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

    /**
     * Both fields are set only by initContentContainer, and selectTab dereferences
     * mFragmentManager, so that call must come first.
     */
    private FragmentManager mFragmentManager;
    private int containerId;

    @Override
    public void start() {
        super.start();
        // A reload event refetches user info; getUserInfo does its own attach checks.
        addDisposable(Rxbus1.getInstance().toObservable(ReloadDoctorInfoEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ReloadDoctorInfoEvent>() {
            @Override
            public void accept(ReloadDoctorInfoEvent reloadDoctorInfoEvent) throws Exception {
                getUserInfo();
            }
        }));
        // No observeOn is applied here, so waiting runs on whatever thread the bus emits on.
        addDisposable(Rxbus1.getInstance().toObservable(AuthenticationEvent.class).
                subscribe(new Consumer<AuthenticationEvent>() {
                    @Override
                    public void accept(AuthenticationEvent event) throws Exception {
                        if (isViewAttached()) {
                            getView().waiting(event.getStatus());
                        }
                    }
                }));
        // User events are forwarded to the view unchanged, but only while a view is attached.
        addDisposable(Rxbus1.getInstance().toObservable(UserEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserEvent>() {
            @Override
            public void accept(UserEvent event) throws Exception {
                if (isViewAttached()) {
                    getView().UserEvent(event);
                }
            }
        }));
        // A login event clears the logged-in user and the cached doctor, then opens the
        // change-token screen with the application context. Unlike the other handlers, it runs
        // whether or not a view is attached.
        addDisposable(Rxbus1.getInstance().toObservable(LoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LoginEvent>() {
            @Override
            public void accept(LoginEvent event) throws Exception {
                UserManager.getInstance().logout();
                ConsultCacheManager.deleteDoctor();
                AppRouter.toChangeTokenActivity(AppContext.context());
            }
        }));

        addDisposable(Rxbus1.getInstance().toObservable(LoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LoginEvent>() {
            @Override
            public void accept(LoginEvent event) throws Exception {
            }
        }));
        addDisposable(Rxbus1.getInstance().toObservable(BadgeEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BadgeEvent>() {
            @Override
            public void accept(BadgeEvent event) throws Exception {
                if (isViewAttached()) {
                    SDLogUtil.i("setBadgeNumber---event--------" + event.getCount());
                    getView().setBadge(event.getCount());
                }
            }
        }));
        addDisposable(Rxbus1.getInstance().toObservable(ClearRedDotEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ClearRedDotEvent>() {
            @Override
            public void accept(ClearRedDotEvent event) throws Exception {
                // The stored red count for the message is cleared and the badge is reset to 0,
                // both only while a view is attached.
                if (isViewAttached()) {
                    GreenDaoUtils.clearMessageItemRedNum(event.getMsgId());
                    getView().setBadge(0);
                }
            }
        }));

    }

    @Override
    public void initContentContainer(FragmentManager fragmentManager, int containerId) {
        this.mFragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void selectTab(int id) {
        // Fragments are tagged with the tab id as a string, so each tab has at most one fragment
        // and later selections reuse it.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(String.valueOf(id));
        // An id matching none of the three cases adds nothing, and the loop below then hides every
        // existing fragment.
        switch (id) {
            case R.id.nav_workroom:
                // The first selection of a tab creates and adds its fragment; the message tab also
                // sets the nav position at once.
                if (fragment == null) {
                    fragment = WorkroomFragment.newInstance();
                    ft.add(containerId, fragment, String.valueOf(id));
                }
                break;
            case R.id.nav_message:
                if (fragment == null) {
                    fragment = MessageFragment.newInstance();
                    ft.add(containerId, fragment, String.valueOf(id));
                    getView().setNavPosition(id);
                }
                break;
            case R.id.nav_mine:
                if (fragment == null) {
                    fragment = MineFragment.newInstance();
                    ft.add(containerId, fragment, String.valueOf(id));
                }
                break;
        }
        // getFragments reflects committed state, so a fragment added in this transaction is not in
        // the list yet; it still appears because added fragments start shown. An existing fragment
        // with the selected tag is shown and asked to reLoadData, and every other one is hidden.
        // Example: choosing nav_mine a second time finds its fragment by tag, shows and reloads
        // it, and hides the workroom and message fragments. A fragment with the selected tag must
        // be a BaseFragment or the cast throws.
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (null != fragments && fragments.size() > 0) {
            for (Fragment f : fragments) {
                if (String.valueOf(id).equals(f.getTag())) {
                    ft.show(f);
                    ((BaseFragment) f).reLoadData();
                } else {
                    ft.hide(f);
                }
            }
        }
        // commit schedules the transaction to run later, and the nav position is set right after.
        ft.commit();
        getView().setNavPosition(id);
    }

    @Override
    public void getUserInfo() {
        addDisposable(DataManager.getInstance().getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserInfoBean>() {
            @Override
            public void accept(UserInfoBean bean) throws Exception {
                // A non-null bean is cached in ConsultCacheManager before it reaches the view. A
                // null bean and any error both lead to setUserInfo(null).
                if (isViewAttached()) {
                    if (bean != null) {
                        ConsultCacheManager.setUserInfo(bean);
                        getView().setUserInfo(bean);
                        SDLogUtil.i("doctorDetail--------------------------------------------------------main");
                    } else {
                        getView().setUserInfo(null);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (isViewAttached()) {
                    getView().setUserInfo(null);
                }
            }
        }));
    }

    @Override
    public void checkUpdate(String num) {
        // The version string is sent to the server, and every outcome is reduced to one showUpdate
        // call.
        addDisposable(DataManager.getInstance().checkUpdate(num).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VersionInfoParBean>() {
                    @Override
                    public void accept(VersionInfoParBean bean) throws Exception {
                        if (isViewAttached()) {
                            // Only a response whose code equals C.SUCCEEDCODE passes its data on.
                            // A null response, any other code and an error all give
                            // showUpdate(null).
                            if (bean != null && C.SUCCEEDCODE.equals(bean.getCode())) {
                                getView().showUpdate(bean.getData());
                            } else {
                                getView().showUpdate(null);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (isViewAttached()) {
                            getView().showUpdate(null);
                        }
                    }
                }));
    }

    @Override
    public void loginOut(String token) {
        // The dialog opened here is closed in doFinally, which runs after success or error.
        getView().showDialog();
        addDisposable(DataManager.getInstance().loginOut(token).subscribeOn(Schedulers.io())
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

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    @Override
    public void getFestivalSplash(String deviceSize) {
        addDisposable(DataManager.getInstance().getFestivalSplash(deviceSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BannerBeanApi>>() {
                    @Override
                    public void accept(List<BannerBeanApi> list) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    @Override
    public void changeToken(final String token) {
        DataManager.getInstance().mtChangeToken(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                if (isViewAttached()) {
                    if (user != null) {
                        // The token that was sent is written onto the returned user before the
                        // view receives it.
                        user.setAccountToken(token);
                        getView().setUser(user);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // On error the dialog is closed and the exception's message is shown as a toast.
                if (isViewAttached()) {
                    getView().cancelDialog();
                    ToastUtil.showToast(AppException.getExceptionMessage(e));
                }
            }
        });
    }

    @Override
    public void getPopupWindow(int type) {
        addDisposable(DataManager.getInstance().getPopupWindow(type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BannerBeanPush>() {
                    @Override
                    public void accept(BannerBeanPush floatBannerBean) throws Exception {
                        if (isViewAttached()) {
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()) {
                        }
                    }
                }));
    }
}
