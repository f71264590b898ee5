/*
 * Base presenter that holds its view weakly and collects Rx subscriptions in one
 * CompositeDisposable; detachView, which destroy also runs, disposes them and drops the view.
 */
package com.renvozo.skin.doctor.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * Presenter层基类
 */

public class BasePresenter<V extends BaseView> implements IPresenter<V> {


    /**
     * Set to null by detachView, so once detached, addDisposable, removeDisposable and clear
     * silently do nothing.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    public void addDisposable(Disposable d) {
        if (disposable != null && d != null) {
            disposable.add(d);
        }
    }

    public void removeDisposable(Disposable d) {
        if (disposable != null) {
            disposable.remove(d);
        }
    }

    /**
     * Disposes the current subscriptions but, unlike detachView, keeps the container usable.
     */
    public void clear() {
        if (disposable != null) {
            disposable.clear();
        }
    }

    /**
     * View的弱引用
     */
    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    /**
     * Returns null before attachView, after detachView, or once the view has been collected;
     * callers check isViewAttached first.
     */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public final boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void start() {

    }

    @Override
    public void detachView() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void destroy() {
        detachView();
    }
}
