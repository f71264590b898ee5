/*
 * Clickable text span that forwards each click to a listener given at construction.
 */
package com.renvozo.skin.doctor.ui;

import android.text.style.ClickableSpan;
import android.view.View;

public class CustomClickUrlSpan extends ClickableSpan {
    private String url;
    private OnLinkClickListener mListener;

    public CustomClickUrlSpan(String url, OnLinkClickListener mListener){
        this.url = url;
        this.mListener = mListener;
    }
    @Override
    public void onClick(View widget) {
        // The listener receives only the clicked view; with a null listener a click does nothing.
        if (mListener != null) {
            mListener.onLinkClick(widget);
        }
    }

    public interface OnLinkClickListener {
        void onLinkClick(View view);
    }
}
