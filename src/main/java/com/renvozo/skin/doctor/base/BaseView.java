/*
 * Callbacks a screen gives its presenter: toasts, a Context and a loading dialog.
 */
package com.renvozo.skin.doctor.base;

import android.content.Context;

/**
 * View层基类
 */
public interface BaseView {

    void showToast(String text);

    Context provideContext();

    void showDialog();

    void cancelDialog();
}
