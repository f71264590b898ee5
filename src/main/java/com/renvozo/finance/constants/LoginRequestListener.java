/*
 * Lets a caller ask for a login and be told through a callback whether it succeeded.
 */
package com.renvozo.finance.constants;

/**
 * 登录或将需要使用到的
 **/
public interface LoginRequestListener {

    void requestLogin(LoginFinishCallBack loginFinishCallBack);

    interface LoginFinishCallBack {

        /**
         * 登录完毕
         *
         * @param success 是否登录成功
         */
        void finish(boolean success);
    }

}
