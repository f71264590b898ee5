/*
 * An EditText that catches the back key before the input method sees it. It reports each press to
 * the BackListener given to setBackListener.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class AccountSdkLoginBackEditText extends EditText {

    public interface BackListener {
        void back();
    }

    private BackListener listener;

    public AccountSdkLoginBackEditText(Context context) {
        super(context);
    }


    public AccountSdkLoginBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSdkLoginBackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackListener(BackListener listener) {
        this.listener = listener;
    }

    /**
     * Both the down and up back events are consumed, so neither reaches the input method. back()
     * fires on the up event only, once per press. Every other key goes through normally.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.back();
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
