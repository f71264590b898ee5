package com.renvozo.library.account.widget.date.wheel;

/**
 * 处理生日滚动时元素发生变化的事件。
 *
 */
public interface OnAccountSdkWheelChangedListener {
    /**
     * 滚动之后的回调函数。
     *
     * @param wheel
     *            the wheel view whose state has changed
     * @param oldValue
     *            the old value of current item
     * @param newValue
     *            the new value of current item
     */
    void onChanged(AccountSdkWheelView wheel, int oldValue, int newValue);
}
