/*
 * An edit text that caps its text at a settable length, 11 by default, by cutting longer text
 * inside a watcher that every constructor registers. An optional listener hears each change.
 */
package com.renvozo.finance.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LimitEditText extends AppCompatEditText {
    /**
     * 文本的最大长度
     */
    private int maxTextCount = 11;

    private TextCountListener textCountListener;

    public LimitEditText(Context context) {
        super(context);
        init(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Takes effect only on the next text change; text already longer than the new cap is not cut
     * until then.
     */
    public void setMaxTextCount(int maxTextCount) {
        this.maxTextCount = maxTextCount;
    }

    private void init(Context context) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (textCountListener != null) {
                    // The flag is true at exactly the cap as well as above it. With a cap of 11,
                    // pasting up to 13 characters calls the listener with those 13 and true.
                    // setText then cuts the text to 11 and runs this watcher again, so the
                    // listener is called a second time with 11 characters and true.
                    textCountListener.updateText(s, length >= maxTextCount);
                }

                if (length > maxTextCount) {
                    setText(s.subSequence(0, maxTextCount));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setTextCountListener(TextCountListener textCountListener) {
        this.textCountListener = textCountListener;
    }

    public interface TextCountListener {
        void updateText(CharSequence charSequence, boolean exceedFormat);
    }
}
