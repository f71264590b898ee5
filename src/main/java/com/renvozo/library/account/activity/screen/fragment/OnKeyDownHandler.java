/*
 * Hook that lets a fragment handle a key press, returning true when it consumed it.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.view.KeyEvent;

public interface OnKeyDownHandler {

    boolean onKeyDown(int keyCode, KeyEvent event);
}
