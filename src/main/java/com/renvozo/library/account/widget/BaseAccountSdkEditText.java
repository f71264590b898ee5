/*
 * An AppCompatEditText that hardens three common calls: selection offsets are clamped to the text,
 * errors thrown while handling touches are swallowed, and pastes from the context menu insert
 * plain text on API 23 and above. Clamping uses getTextLength, which counts a null Editable as
 * empty.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 处理 {@link EditText} 通用问题类
 *
 */
public class BaseAccountSdkEditText extends AppCompatEditText {

    public BaseAccountSdkEditText(Context context) {
        super(context);
    }

    public BaseAccountSdkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountSdkEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getTextLength() {
        Editable text = getText();
        if (text != null) {
            return text.length();
        }
        return 0;
    }

    @Override
    public void setSelection(int index) {
        // An out-of-range index is moved to the nearest end instead of being passed on. With the
        // text "abc", 10 becomes 3 and -4 becomes 0.
        final int textLength = getTextLength();
        if (index > textLength) {
            index = textLength;
        } else if (index < 0) {
            index = 0;
        }
        super.setSelection(index);
    }

    @Override
    public void setSelection(int start, int stop) {
        // Each end is clamped on its own and the two are never swapped, so (-2, 5) on "abc"
        // becomes (0, 3) and start can still end up greater than stop.
        final int textLength = getTextLength();
        if (start > textLength) {
            start = textLength;
        } else if (start < 0) {
            start = 0;
        }
        if (stop > textLength) {
            stop = textLength;
        } else if (stop < 0) {
            stop = 0;
        }
        super.setSelection(start, stop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any Throwable from the platform's touch handling is dropped, and the event is reported
        // as not consumed.
        try {
            return super.onTouchEvent(event);
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // pasteAsPlainText exists only from Marshmallow, hence the version check; older devices
        // keep the normal paste.
        if (android.R.id.paste == id && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            id = android.R.id.pasteAsPlainText;
        }
        return super.onTextContextMenuItem(id);
    }
}
