package com.renvozo.library.account.widget.date.wheel;

/**
 * 生日滚动的事件处理类。
 *
 */
public interface OnAccountSdkWheelScrollListener {
    /**
     * 开始滚动的回调函数。
     *
     * @param wheel
     *            the wheel view
     */
    void onScrollingStarted(AccountSdkWheelView wheel);

    /**
     * 停止滚动的回调函数。
     *
     * @param wheel
     *            the wheel view
     */
    void onScrollingFinished(AccountSdkWheelView wheel);
}
