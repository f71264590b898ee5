package com.renvozo.library.account.widget.date.wheel;

/**
 * Wheel items for the whole numbers from min to max, optionally formatted (e.g. "%02d").
 */
public class AccountSdkNumericWheelAdapter implements AccountSdkWheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public AccountSdkNumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public AccountSdkNumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int length = Integer.toString(max).length();
        if (minValue < 0) {
            length++;
        }
        return length;
    }
}
