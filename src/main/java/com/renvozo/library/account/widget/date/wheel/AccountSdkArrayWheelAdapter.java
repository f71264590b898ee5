package com.renvozo.library.account.widget.date.wheel;

/**
 * 生日选择器 Adapter。
 *
 */
public class AccountSdkArrayWheelAdapter<T> implements AccountSdkWheelAdapter {
    // items
    private T items[];
    // length
    public static final int DEFAULT_LENGTH = -1;
    // maximum length of text
    private int length;

    /**
     * 构造方法。
     *
     * @param items
     *            the items
     * @param length
     *            the maximum length
     */
    public AccountSdkArrayWheelAdapter(T items[], int length) {
        this.items = items;
        this.length = length;
    }

    /**
     * 构造方法。
     *
     * @param items
     *            the items
     */
    public AccountSdkArrayWheelAdapter(T items[]) {
        this(items, DEFAULT_LENGTH);
    }

    /**
     * Text longer than 5 characters is cut to 5 and "..." is added. An index out of range returns
     * null.
     */
    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            if (items[index].toString().length() > 5) {
                return items[index].toString().substring(0, 5) + "...";
            }
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
