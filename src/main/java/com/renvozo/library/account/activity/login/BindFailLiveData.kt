/*
 * Holds an Int bind-failure choice, one of three constants: cancel, bind another phone number, or
 * log in and unbind.
 */
package com.renvozo.library.account.activity.login

import androidx.lifecycle.MutableLiveData

class BindFailLiveData : MutableLiveData<Int>() {

    companion object {

        /**
         * 取消操作
         */
        const val TYPE_CANCEL = 1

        /**
         * 绑定其他手机号码
         */
        const val TYPE_BIND_ANOTHER_PHONE = 2

        /**
         * 登录并解绑
         */
        const val TYPE_LOGIN_AND_UNBIND = 3
    }
}
