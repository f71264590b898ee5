/*
 * Fragment counterpart of BaseActivity. The presenter is created on first use and detached in
 * onDestroy, and the dialog calls are forwarded to a host that is a BaseView. Visibility arrives
 * from onResume, from onHiddenChanged for show/hide transactions and from setUserVisibleHint for
 * pager pages. All three funnel into dispatchShow, which fires only while a view exists.
 */
package com.renvozo.skin.doctor.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvozo.skin.doctor.data.event.CheckImStatusEvent;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.ToastUtil;

/**
 * Base of the app's fragments: creates the presenter and binds it to this view, and reports each
 * time the fragment comes into sight through onShow, with true the first time.
 */
public abstract class BaseFragment<P extends IPresenter> extends Fragment implements BaseView {

    private P mPresenter;
    /**
     * True between onViewCreated and onDestroyView; dispatchShow ignores changes outside that
     * span.
     */
    protected boolean isViewCreated;
    /**
     * Never set back to true, so a recreated view does not get a first show again.
     */
    protected boolean isFirstShow = true;

    public abstract P createPresenter();

    /** Made and bound to this view at first use, so createPresenter sees what the screen has read by then. */
    public P getPresenter() {
        if (mPresenter == null) {
            mPresenter = createPresenter();
            if (mPresenter != null) {
                mPresenter.attachView(this);
            }
        }
        return mPresenter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume counts only if the fragment is neither hidden by a transaction nor marked
        // invisible by its pager.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            dispatchShow();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // An early hint, before the fragment is resumed, is ignored here; onResume dispatches it
        // later.
        if (isVisibleToUser && isResumed() && !isHidden()) {
            dispatchShow();
        }
    }

    private void dispatchShow() {
        if (!isViewCreated) {
            return;
        }
        // Read and cleared before onShow runs. A resume followed by hide and unhide gives
        // onShow(true), then onShow(false).
        boolean first = isFirstShow;
        isFirstShow = false;
        onShow(first);
    }

    /** The fragment came into sight; isFirstShow is true only the first time. */
    public void onShow(boolean isFirstShow) {
    }

    /** Called when its tab is selected again. */
    public void reLoadData() {
    }

    /** Asks for the IM connection to be checked; the application logs in again when it is down. */
    public void checkSocketStatus() {
        Rxbus1.getInstance().post(new CheckImStatusEvent());
    }

    public void toOperate(int code) {
    }

    public void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean fullScreen) {
        BaseActivity.fitOverStatusBar(popupWindow, fullScreen);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Later visibility callbacks stop dispatching until a new view is created.
        isViewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Detached here and not in onDestroyView, so the presenter outlives a view that is
            // torn down and rebuilt.
            mPresenter.detachView();
        }
    }

    @Override
    public void showToast(String text) {
        ToastUtil.showToast(text);
    }

    @Override
    public Context provideContext() {
        // Null while the fragment is not attached to an activity.
        return getActivity();
    }

    /** The loading dialog of the hosting screen. */
    @Override
    public void showDialog() {
        // instanceof is false for null, so a detached fragment, or a host that is not a BaseView,
        // shows nothing.
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).showDialog();
        }
    }

    @Override
    public void cancelDialog() {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).cancelDialog();
        }
    }
}
