package com.renvozo.library.account.open;

/**
 * 实名认证查询回调
 */
public abstract class OnCertificationListener {

    /**
     * 查询成功，isSubmit 表示是否已提交
     */
    public void onSuccess(boolean isSubmit) {

    }

    /**
     * 返回的提交状态未知
     */
    public void onFail() {

    }

    /**
     * 未登录
     */
    public void onNoLogin() {

    }

    /**
     * 异常失败
     */
    public void onException(Exception e) {

    }
}
