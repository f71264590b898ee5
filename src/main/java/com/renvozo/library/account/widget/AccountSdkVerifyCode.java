/*
 * A six-box verification-code input backed by one EditText. After each edit, a watcher copies the
 * typed characters one per box into six CursorTextViews and moves the blinking cursor to the first
 * empty box. It then tells the listener whether six characters are present. getInputCode rebuilds
 * the code from the boxes rather than from the EditText.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.renvozo.library.account.R;

/**
 * 验证码输入自定义View
 */
public class AccountSdkVerifyCode extends RelativeLayout {
    /**
     * Must match the array size and the six box ids looked up in the constructor.
     */
    private static final int MAX = 6;

    private CursorTextView[] mCodeViews;
    private EditText mEditText;
    private InputCompleteListener inputCompleteListener;

    public AccountSdkVerifyCode(Context context) {
        this(context, null);
    }

    public AccountSdkVerifyCode(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountSdkVerifyCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.accountsdk_login_verify_code_layout, this);
        mCodeViews = new CursorTextView[MAX];
        mCodeViews[0] = findViewById(R.id.tv_code1);
        mCodeViews[1] = findViewById(R.id.tv_code2);
        mCodeViews[2] = findViewById(R.id.tv_code3);
        mCodeViews[3] = findViewById(R.id.tv_code4);
        mCodeViews[4] = findViewById(R.id.tv_code5);
        mCodeViews[5] = findViewById(R.id.tv_code6);

        // Input starts empty, so the cursor begins in the first box.
        updateCursor(mCodeViews[0], true);
        mEditText = findViewById(R.id.et_input_code);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int length = content.length();
                // Boxes before the text length show their character with no cursor, and only the
                // box at index length gets the cursor; for "12", boxes 0 and 1 show 1 and 2, box 2
                // blinks, and boxes 3 to 5 are blank. At length six or more no box has a cursor,
                // and characters past the sixth are never shown.
                for (int i = 0; i < MAX; i++) {
                    if (i < length) {
                        mCodeViews[i].setText(String.valueOf(content.charAt(i)));
                        updateCursor(mCodeViews[i], false);
                    } else {
                        mCodeViews[i].setText("");
                        updateCursor(mCodeViews[i], i == length);
                    }
                }

                // One of the two callbacks fires on every edit, so the listener sees
                // invalidContent for each shorter text, including after clearing.
                if (length >= MAX) {
                    //完成
                    if (inputCompleteListener != null) {
                        inputCompleteListener.inputComplete();
                    }
                } else {
                    if (inputCompleteListener != null) {
                        inputCompleteListener.invalidContent();
                    }
                }
            }
        });
    }

    /**
     * 光标显示切换
     *
     * @param view    显示光标的View
     * @param visible 是否需要显示
     */
    private static void updateCursor(CursorTextView view, boolean visible) {
        view.updateCursorVisible(visible);
    }

    /**
     * @return 输入的验证码
     */
    public String getInputCode() {
        // Empty boxes are skipped, so the result holds at most the first six characters typed,
        // even if the EditText holds more.
        StringBuilder code = new StringBuilder();
        for (CursorTextView v : mCodeViews) {
            String content = v.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                code.append(content);
            }
        }
        return code.toString();
    }

    /**
     * 清空
     */
    public void clear() {
        // Setting the text fires the watcher above, which blanks the boxes, moves the cursor to
        // box 0 and reports invalidContent; the loop then blanks the boxes again.
        mEditText.setText("");
        for (CursorTextView v : mCodeViews) {
            v.setText("");
        }
    }

    /**
     * 设置验证码输入监听
     *
     * @param inputCompleteListener InputCompleteListener
     */
    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * Returns the live field, so any text set on it also goes through the watcher and updates the
     * boxes.
     */
    public EditText getEditText() {
        return mEditText;
    }

    public interface InputCompleteListener {

        /**
         * Called after any edit that leaves fewer than six characters.
         */
        void invalidContent();

        /**
         * Called after any edit that leaves six or more characters, so it can fire more than once.
         */
        void inputComplete();

    }

}
