package com.renvozo.library.account.widget.date.wheel;

/**
 * 定义生日的业务处理接口。
 *
 */
public interface AccountSdkWheelAdapter {
    /**
     * 获取指定index的值。
     */
    public String getItem(int index);

    /**
     * 获取index的总数。
     */
    public int getItemsCount();

    /**
     * 获取wheelview最大的宽度。
     */
    public int getMaximumLength();
}
