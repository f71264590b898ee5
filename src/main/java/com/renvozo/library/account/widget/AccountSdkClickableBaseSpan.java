/*
 * A ClickableSpan that draws its text in a fixed colour with no underline, shadow or background,
 * and passes each click to an optional listener together with the span itself. OnClickListener is
 * generic over the span type. WeakActivityClickListener is a base listener that holds its activity
 * through a weak reference, so the listener does not keep the activity reachable; getActivity
 * returns null once the activity has been collected.
 */
package com.renvozo.library.account.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 可点击的使用基础 {@link ClickableSpan}
 */
public class AccountSdkClickableBaseSpan extends ClickableSpan {
    private final OnClickListener<AccountSdkClickableBaseSpan> mListener;
    private final int mColor;

    public AccountSdkClickableBaseSpan(int color,
                                       OnClickListener<AccountSdkClickableBaseSpan> listener) {
        super();
        mColor = color;
        mListener = listener;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void updateDrawState(TextPaint ds) {
        // The base styling is applied first, so the colour and the cleared decorations below
        // override it.
        super.updateDrawState(ds);
        ds.setColor(mColor);
        ds.clearShadowLayer();
        ds.setUnderlineText(false);
        // Clears any background colour applied to the span's text.
        ds.bgColor = 0; //背景颜色
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Without a listener, the span shows its colour but does nothing when tapped.
        if (mListener != null) {
            mListener.onClick(widget, this);
        }
    }

    public interface OnClickListener<T extends AccountSdkClickableBaseSpan> {
        /**
         * @param widget base view
         * @param span   the click span
         */
        void onClick(@NonNull View widget, @NonNull T span);
    }

    public static abstract class WeakActivityClickListener<T extends AccountSdkClickableBaseSpan>
            implements OnClickListener<T> {
        private final WeakReference<Activity> mWeakReference;

        public WeakActivityClickListener(@NonNull Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Nullable
        protected Activity getActivity() {
            // May return null; subclasses need to check it before using the activity.
            return mWeakReference.get();
        }
    }
}
