package com.renvozo.library.account.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

/**
 * A MutableLiveData that starts with a value, so observers and getValue never see null.
 */
public class NonNullLiveData<T> extends MutableLiveData<T> {

    public NonNullLiveData(@NonNull T value) {
        super(value);
    }

    @NonNull
    @Override
    @SuppressWarnings("ConstantConditions")
    public T getValue() {
        return super.getValue();
    }
}
