package com.renvozo.skin.doctor.base;

/**
 * Presenter层接口
 */
public interface IPresenter<V extends BaseView> {
    /**
     * 绑定生命周期
     */
    void attachView(V view);

    /**
     * 解绑生命周期
     */
    void detachView();


    /**
     * 初始化操作
     */

    void start();


    /**
     * 销毁操作
     */
    void destroy();
}
